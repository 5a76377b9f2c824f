/*
 * Switches Preview to its dashboard page: logs the screen path, jumps the view flipper forward by
 * 1, sets the toggle icon to the map image and redraws the route.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

import com.obdalix.antphero.Walk.R;

class PreviewDashboardClickListener implements View.OnClickListener {
	final Preview preview;

	PreviewDashboardClickListener(Preview preview) {
		this.preview = preview;
	}

	@Override
    public void onClick(View v) {

        preview.trackScreen("/" + preview.getScreenName() + "/dashboard");
        preview.viewFlipperController.jumpForward(1);
        preview.switchViewButton.setImageResource(R.drawable.ic_map_48);
        preview.refreshRoute();
    }
}
