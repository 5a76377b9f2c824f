/*
 * Exit button for Preview: stops playback and finishes the activity.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.DialogInterface;

class PreviewExitDialogListener implements DialogInterface.OnClickListener {
	final Preview preview;

	PreviewExitDialogListener(Preview preview) {
		this.preview = preview;
	}

	@Override
    public void onClick(DialogInterface dialog, int whichButton) {
        try {
            preview.active = false;
            preview.pausePlayback();
            // notify() requires holding updateTask's monitor; it wakes one thread waiting there,
            // which can then see that active is cleared. Any error is ignored, so finish() still
            // runs.
            synchronized (preview.updateTask) {
                preview.updateTask.notify();
            }
        } catch (Exception ignored) {
        }
        preview.finish();
    }
}
