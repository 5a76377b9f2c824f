/*
 * Cancel button of the stop dialog: clears both pending and stopRequested so a later stop request
 * is accepted, logs the tap and closes dialog 0.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

class StopRecordCancelListener implements View.OnClickListener {
    final Main owner;

    StopRecordCancelListener(Main bike) {
        owner = bike;
    }

    @Override
    public void onClick(View v) {

        owner.pending = false;

        owner.stopRequested = false;

        owner.trackEvent(owner.getScreenName(), "dialog button click", "다이얼로그 코스 종료하기 취소 클릭" + " in "
                + owner.tabTitles[owner.pager.getCurrentItem()], 0);

        owner.dismissDialog(0);
    }
}
