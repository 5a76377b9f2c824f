/*
 * Closes the dialog it was built with whenever the view it listens to is clicked; the notice model
 * passed in is only kept in a field.
 */
package com.obdalix.checker;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    private final Dialog dialog;
    final NoticeModel model;

    DismissClickListener(NoticeModel modelInfo, Dialog dialog) {
        model = modelInfo;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
