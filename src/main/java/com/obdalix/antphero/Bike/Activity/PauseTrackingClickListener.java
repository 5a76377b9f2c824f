/*
 * Pauses recording by setting the service's static paused flag, saving it in preferences and
 * refreshing the pause button before closing dialog 1.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

import com.obdalix.antphero.Bike.Service.ExplogsWalkService;

class PauseTrackingClickListener implements View.OnClickListener {
    final Main owner;

    PauseTrackingClickListener(Main bike) {
        owner = bike;
    }

    @Override
    public void onClick(View v) {

        owner.trackEvent(owner.getScreenName(), "dialog button click", "다이얼로그 코스 일시중지 클릭" + " in "
                + owner.tabTitles[owner.pager.getCurrentItem()], 0);

        ExplogsWalkService.paused = true;

        // commit writes the change synchronously; StopRecordClickListener sets the same key back
        // to false when recording stops.
        owner.prefs.edit().putBoolean("IsTrackingPause", true).commit();

        owner.updatePauseButton();
        owner.dismissDialog(1);
    }
}
