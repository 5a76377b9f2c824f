/*
 * Cancel button of the pause dialog: logs the tap with the current tab title and closes dialog 1,
 * leaving the tracking state unchanged.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

class PauseTrackingCancelListener implements View.OnClickListener {
    final Main owner;

    PauseTrackingCancelListener(Main bike) {
        owner = bike;
    }

    @Override
    public void onClick(View v) {
        owner.trackEvent(owner.getScreenName(), "dialog button click", "다이얼로그 코스 일시중지 취소 클릭" + " in "
                + owner.tabTitles[owner.pager.getCurrentItem()], 0);
        owner.dismissDialog(1);
    }
}
