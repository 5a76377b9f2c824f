/*
 * Replaces dialog 0 with dialog 6 when this option is chosen, then logs the click.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.content.DialogInterface;

class ShowSendDialogClickListener implements DialogInterface.OnClickListener {
	final LocalTabActivity activity;
    
    /* package */ ShowSendDialogClickListener(LocalTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
	public void onClick(DialogInterface dialog, int which) {
		// Dialog 6 is shown before dialog 0 is dismissed, so a dialog stays up during the swap.
		activity.showDialog(6);
		activity.dismissDialog(0);
		activity.trackEvent(activity.getScreenName(), "click", "내보내기 클릭", 0);
	}
}
