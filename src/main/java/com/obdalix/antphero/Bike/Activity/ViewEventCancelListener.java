/*
 * Cancel button of the event-view dialog: logs the tap with the current tab title and closes
 * dialog 4. ViewEventDismissListener logs the same label and closes the same dialog.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

class ViewEventCancelListener implements View.OnClickListener {
    final Main owner;

    ViewEventCancelListener(Main main) {
        owner = main;
    }

    @Override
    public void onClick(View v) {
        owner.trackEvent(owner.getScreenName(), "dialog button click", "다이얼로그 이벤트보기 취소 클릭" + " in "
                + owner.tabTitles[owner.pager.getCurrentItem()], 0);
        owner.dismissDialog(4);
    }
}
