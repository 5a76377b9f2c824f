/*
 * Abandons a new event: logs the cancel, discards dialog 3, clears the memo field and the static
 * memo and time texts, then deletes the photo file captured for the event.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;
import android.widget.EditText;

import java.io.File;

class SaveEventCancelListener implements View.OnClickListener {
    final Main owner;
    private final EditText input;

    SaveEventCancelListener(Main main, EditText et) {
        owner = main;
        input = et;
    }

    @Override
    public void onClick(View v) {

        owner.trackEvent(owner.getScreenName(), "dialog button click", "다이얼로그 이벤트 저장 취소 클릭" + " in "
                + owner.tabTitles[owner.pager.getCurrentItem()], 0);

        // removeDialog discards the dialog instead of hiding it, so it is created again the next
        // time it is shown.
        owner.removeDialog(3);
        input.setText("");
        Main.memoText = "";
        Main.eventTimeText = "";

        // The file is deleted using the URI's encoded path, and photoUri is cleared so a later
        // save cannot attach a deleted photo.
        if (owner.photoUri != null) {
            File file = new File(owner.photoUri.getEncodedPath());
            file.delete();
            owner.photoUri = null;
        }
    }
}
