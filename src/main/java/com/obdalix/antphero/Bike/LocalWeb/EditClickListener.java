/*
 * Logs an edit click against the current screen name, then replaces dialog 0 with dialog 8,
 * showing the new one before dismissing the old.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.view.View;

class EditClickListener implements View.OnClickListener {
		final LocalTabActivity activity;

		EditClickListener(LocalTabActivity localTabActivity) {
		  this.activity = localTabActivity;
		}

		@Override
		public void onClick(View view) {
			activity.trackEvent(activity.getScreenName(), "click", "수정하기 클릭", 0);
			activity.showDialog(8);
			activity.dismissDialog(0);
		}
	}
