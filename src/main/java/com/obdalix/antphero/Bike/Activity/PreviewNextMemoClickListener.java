/*
 * Steps the Preview event dialog to the next memo, wrapping to the first after the last. Its
 * position is Preview's eventIndex, and each entry's "memo" and "path" keys supply the text and
 * the photo.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdalix.explogs.util.Utils;

import java.util.List;
import java.util.Map;

class PreviewNextMemoClickListener implements View.OnClickListener {
    final Preview owner;
    private final EditText memo;
    private final List memos;
    private final int count;
    private final ImageView photo;

    PreviewNextMemoClickListener(Preview preview, int count, EditText memo, List memos, ImageView photo) {
        owner = preview;
        this.count = count;
        this.memo = memo;
        this.memos = memos;
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {
        owner.eventIndex++;

        // With count 2 and eventIndex 1, the increment gives 2, which exceeds 1, so the index
        // returns to 0.
        if ((count - 1) < owner.eventIndex) {
            owner.eventIndex = 0;
        }

        memo.setText((CharSequence) ((Map) memos.get(owner.eventIndex)).get("memo"));

        // The image is loaded for every entry, since there is no empty-path check here.
        Utils.loadImage(photo, (String) ((Map) memos.get(owner.eventIndex)).get("path"));
    }
}
