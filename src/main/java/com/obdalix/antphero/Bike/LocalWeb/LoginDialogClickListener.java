/*
 * Handles the OK button of the login-required alert built by UploadClickListener. It closes the
 * alert, then starts LoginActivityBikeTrack from that listener's activity.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.content.DialogInterface;
import android.content.Intent;

import com.obdalix.antphero.Bike.Login.LoginActivityBikeTrack;

class LoginDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Holds the listener rather than the activity and reaches the activity through it.
     */
    final UploadClickListener clickListener;

    LoginDialogClickListener(UploadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();

        Intent intent = new Intent(clickListener.activity, LoginActivityBikeTrack.class);
        clickListener.activity.startActivity(intent);
    }
}
