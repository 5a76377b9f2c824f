/*
 * Gates licence acceptance on three checkboxes given at construction. A click checks them in a
 * fixed order and toasts about the first one that is unticked. Only when all three are ticked does
 * it record the choice and start the first-run flow on FirstPage.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;
import android.widget.CheckBox;

import com.obdalix.antphero.Walk.R;

class FirstPageEulaAcceptListener implements View.OnClickListener {
	final FirstPage page;
	private final CheckBox eulaBox;
	private final CheckBox privacyBox;
	private final CheckBox lilaBox;

	FirstPageEulaAcceptListener(FirstPage page, CheckBox eulaBox, CheckBox privacyBox, CheckBox lilaBox) {

		this.page = page;
		this.eulaBox = eulaBox;
		this.privacyBox = privacyBox;
		this.lilaBox = lilaBox;

	}

	@Override
    public void onClick(View v) {
        if (!eulaBox.isChecked()) {
            page.toast
                    .setText(R.string.toast_eula_check);
            page.toast.show();
        } else if (!privacyBox.isChecked()) {
            page.toast
                    .setText(R.string.toast_privacy_check);
            page.toast.show();

		} else if (!lilaBox.isChecked()) {
			page.toast
					.setText(R.string.toast_lila_check);
			page.toast.show();
        } else {
        	
        	 // A tracking failure never blocks acceptance: a NullPointerException goes to
        	 // handleTrackerFailure and anything else is dropped.
        	 try {
                 page.tracker.trackEvent("FirstActivity", "Click", "eulaAccept", 31);
        	}catch (NullPointerException e){
				page.handleTrackerFailure();
			}catch (Exception ignored){
			}
            // commit() writes synchronously, so the flag is stored before the version checks and
            // location tracking begin.
            page.preferences.edit().putBoolean("LicenseAgree", true).commit();
            page.checkVersionAndNotices();
            page.startLocationTracking();
            page.dismissDialog(5);

        }
    }
}
