/*
 * Serves as Preview's message hub for playback. Code 1 releases the waiting PlaybackRunnable for
 * one more point, 0 shows the event detail for arg1, and 4 redraws the map. Codes 2 and 3 switch
 * the play button between pause and play and show or hide the speed label, and 5 resets playback.
 */
package com.obdalix.antphero.Bike.Activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obdalix.antphero.Walk.R;

class PreviewHandler extends Handler {
    final Preview owner;

    PreviewHandler(Preview preview) {
        owner = preview;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            try {
                synchronized (owner.updateTask) {
                    // The flag is set before notify, so a step is not lost if the playback thread
                    // has not yet reached wait.
                    owner.stepPending = true;
                    owner.updateTask.notify();
                }
            } catch (Exception e) {
            }
            break;

        case 0:
            owner.showEventDetail(message.arg1);

            break;

        case 4:
            owner.mapView.invalidate();
            break;

        case 2:
            owner.playSpeedView.setVisibility(View.VISIBLE);
            owner.playButton.setBackgroundResource(R.drawable.btn_preview_pause);
            // For example, a playState of 2 shows the play_speed string followed by "2 X".
            owner.playSpeedView.setText(owner.getString(R.string.play_speed) + owner.playState + " X");
            break;

        case 3:
            owner.playSpeedView.setVisibility(View.GONE);
            owner.playButton.setBackgroundResource(R.drawable.btn_preview_play);
            break;

        case 5:
            owner.resetPlayback();
            break;

        default:
            break;
        }
    }
}
