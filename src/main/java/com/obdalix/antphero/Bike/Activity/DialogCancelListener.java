/*
 * When a FirstPage dialog is cancelled, for instance with the back key, FirstPage's dialog 5 is
 * shown in its place.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final FirstPage owner;

    DialogCancelListener(FirstPage main) {
        owner = main;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.showDialog(5);
    }
}
