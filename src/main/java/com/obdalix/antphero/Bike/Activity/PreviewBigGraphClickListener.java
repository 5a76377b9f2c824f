/*
 * Switches Preview to its graph page: logs the screen path, jumps the view flipper forward by 2,
 * sets the toggle icon to the map image and redraws the route.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

import com.obdalix.antphero.Walk.R;

class PreviewBigGraphClickListener implements View.OnClickListener {
	final Preview preview;

	PreviewBigGraphClickListener(Preview preview) {
		this.preview = preview;
	}

	@Override
    public void onClick(View v) {
        preview.trackScreen("/" + preview.getScreenName() + "/bigGraph");
        preview.viewFlipperController.jumpForward(2);
        preview.switchViewButton.setImageResource(R.drawable.ic_map_48);
        preview.refreshRoute();
    }
}
