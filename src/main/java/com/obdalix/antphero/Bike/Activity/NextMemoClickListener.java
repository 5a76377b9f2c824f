/*
 * Steps the event-view dialog to the next memo, wrapping to the first after the last. The position
 * is kept in Main's eventCounter, which ViewPhotoClickListener also reads, so a photo tap opens
 * the photo of the memo currently shown. Each entry is a Map whose "memo" and "path" keys supply
 * the text and the photo.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdalix.util.ImageUtils;

import java.util.List;
import java.util.Map;

class NextMemoClickListener implements View.OnClickListener {
    final Main owner;
    private final EditText memo;
    private final List memos;
    /**
     * Number of entries to cycle through; it must not be larger than the size of memos.
     */
    private final int count;
    private final LinearLayout container;
    private final ImageView photo;

    NextMemoClickListener(Main main, int count, EditText memo, List memos, LinearLayout container, ImageView photo) {
        owner = main;
        this.count = count;
        this.memo = memo;
        this.memos = memos;
        this.container = container;
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {

        owner.trackEvent(owner.getScreenName(), "dialog button click", "다이얼로그 이벤트보기 다음 클릭" + " in "
                + owner.tabTitles[owner.pager.getCurrentItem()], 0);

        // Wrap example: with count 3 and eventCounter 2, the increment gives 3, which is greater
        // than 2, so the counter returns to 0.
        owner.eventCounter++;

        if ((count - 1) < owner.eventCounter) {
            owner.eventCounter = 0;
        }

        memo.setText((CharSequence) ((Map) memos.get(owner.eventCounter)).get("memo"));

        String photoPath = (String) ((Map) memos.get(owner.eventCounter)).get("path");
        // A null or empty path hides the photo container; any other path loads a thumbnail of 60
        // by 60 dp.
        if (photoPath != null && photoPath.length() > 0) {
            container.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(photo, photoPath, ImageUtils.dpToPx(owner.getApplicationContext(), 60),
                    ImageUtils.dpToPx(owner.getApplicationContext(), 60));
        } else {
            container.setVisibility(View.GONE);
        }
    }
}
