/*
 * Saves a new event from the memo dialog. It picks the memo text, stores memo and photo path on
 * Main's localLog, and starts SaveEventTask with the progress view. It then adds a map marker at
 * once, without waiting for the task, and resets the dialog and the shared static texts.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;
import android.widget.EditText;

import com.obdalix.antphero.Bike.task.SaveEventTask;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.util.GeoPointUtils;

class SaveEventClickListener implements View.OnClickListener {
    final Main owner;
    private final EditText input;

    SaveEventClickListener(Main main, EditText et) {
        owner = main;
        input = et;
    }

    @Override
    public void onClick(View v) {

        String memo = input.getText().toString();
        String image = "";

        // Rules for the memo: with a photo, an empty memo falls back to Main.eventTimeText;
        // without a photo, an empty memo shows a toast and returns, leaving the dialog open. A
        // photo with no text is therefore saved under its event time.
        if (owner.photoUri != null) {
            image = owner.photoUri.toString();

            if (memo == null || memo.length() < 1) {
                memo = Main.eventTimeText;
            }
        } else {
            if (memo == null || memo.length() < 1) {
                owner.toast.setText(R.string.please_enter_text);
                owner.toast.show();
                return;
            }
        }

        owner.localLog.setMemo(memo);
        // The photo path is set only when a photo exists, so an earlier path on localLog is
        // never replaced with an empty string.
        if (owner.photoUri != null) {
            owner.localLog.setPath(image);
        }

        new SaveEventTask(owner, owner.findViewById(R.id.main_progress), owner.localLog).execute(String.valueOf(1));
        owner.addEventMarker(owner.localLog.getTrackId(),
                GeoPointUtils.toGeoPoint(owner.localLog.getLatitude(), owner.localLog.getLongitude()));

        // Everything after the save is cleanup, so the next event starts with an empty field, no
        // memo or time text, and no photo.
        owner.removeDialog(3);

        input.setText("");

        Main.memoText = "";
        Main.eventTimeText = "";
        owner.photoUri = null;

        owner.trackEvent(owner.getScreenName(), "dialog button click", "다이얼로그 이벤트 저장 클릭" + " in "
                + owner.tabTitles[owner.pager.getCurrentItem()], 0);
    }
}
