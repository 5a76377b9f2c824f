/*
 * Stores the typed memo in Main's static memoText before starting photo capture; both save-event
 * listeners clear that field again.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;
import android.widget.EditText;

class MemoTextListener implements View.OnClickListener {
    final Main owner;

    private final EditText input;

    MemoTextListener(Main walk, EditText et) {
        owner = walk;
        input = et;
    }

    @Override
    public void onClick(View v) {
        Main.memoText = input.getText().toString();

        owner.startPhotoCapture();
    }

}
