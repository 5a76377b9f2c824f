/*
 * Gates the upload flow with three checks in order: storage must be mounted, the network available
 * and the user logged in, before dialog 5 replaces dialog 0. A failed storage or network check
 * shows a toast. A failed login check opens an alert whose OK button leads to the login screen
 * through LoginDialogClickListener.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.app.AlertDialog;
import android.view.View;

import com.obdalix.antphero.Bike.LoginChecker;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.util.Utils;

class UploadClickListener implements View.OnClickListener {
		final LocalTabActivity activity;

		UploadClickListener(LocalTabActivity localTabActivity) {
		  this.activity = localTabActivity;
		}

		@Override
		public void onClick(View view) {
			activity.trackEvent(activity.getScreenName(), "click", "업로드 클릭", 0);
			if (!Utils.isStorageMounted()) {
				activity.toast.setText(R.string.toast_external_storage_check);
				activity.toast.show();
			} else {
				if (Utils.isNetworkAvailable(activity)) {
					if(LoginChecker.isLoggedIn(activity)) {
						activity.showDialog(5);
						activity.dismissDialog(0);
					} else {
						new AlertDialog.Builder(activity)
						.setTitle(R.string.dialog_notify_title)
						.setMessage(R.string.dialog_message_need_login)
						.setNegativeButton(android.R.string.cancel, null)
						.setPositiveButton(android.R.string.ok, new LoginDialogClickListener(this))
						.show();
						// Dialog 5 may not be showing here, and dismissDialog throws for a dialog
						// never shown, so the exception is ignored.
						try{
							activity.dismissDialog(5);
						}catch(Exception e){}
					}
				} else {
					activity.toast.setText(R.string.toast_network_not_connected);
					activity.toast.show();
				}
			}
		}
	}
