/*
 * Closes the event-view dialog 4 after logging the tap with the current tab title; its behavior
 * and label match ViewEventCancelListener.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

class ViewEventDismissListener implements View.OnClickListener {
    final Main owner;

    ViewEventDismissListener(Main main) {
        owner = main;
    }

    @Override
    public void onClick(View v) {

        owner.trackEvent(owner.getScreenName(), "dialog button click", "다이얼로그 이벤트보기 취소 클릭" + " in "
                + owner.tabTitles[owner.pager.getCurrentItem()], 0);

        owner.dismissDialog(4);
    }
}
