/*
 * Closes the Preview activity's dialog 0 when its button is clicked; unlike Main's dialog buttons,
 * it logs nothing.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

class PreviewDismissListener implements View.OnClickListener {
    final Preview owner;

    PreviewDismissListener(Preview preview) {
        owner = preview;
    }

    @Override
    public void onClick(View v) {
        owner.dismissDialog(0);
    }
}
