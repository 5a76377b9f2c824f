/*
 * Logs a delete click against the current screen name, then swaps dialogs: dialog 2 is shown
 * before dialog 0 is dismissed.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
		final LocalTabActivity activity;

		DeleteClickListener(LocalTabActivity localTabActivity) {
		  this.activity = localTabActivity;
		}

		@Override
		public void onClick(View view) {
			activity.trackEvent(activity.getScreenName(), "click", "삭제 클릭", 0);
			activity.showDialog(2);
			activity.dismissDialog(0);
		}
	}
