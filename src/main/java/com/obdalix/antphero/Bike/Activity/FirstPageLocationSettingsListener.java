/*
 * Dialog button handler that opens the system location source settings screen. FirstPage is not
 * finished, so it stays behind that screen.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class FirstPageLocationSettingsListener implements DialogInterface.OnClickListener {
	final FirstPage page;

	FirstPageLocationSettingsListener(FirstPage page) {
		this.page = page;
	}

	@Override
    public void onClick(DialogInterface paramDialogInterface,
                        int paramInt) {

        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        page.startActivity(intent);

    }

}
