package com.obdalix.antphero.Bike.Activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;
import java.util.Map;

class ViewPhotoClickListener implements View.OnClickListener {
    final Main owner;
    private final List photos;

    ViewPhotoClickListener(Main main, List photos) {
        owner = main;
        this.photos = photos;
    }

    @Override
    public void onClick(View v) {
        owner.trackEvent(owner.getScreenName(), "dialog button click", "다이얼로그 이벤트보기 사진 클릭" + " in "
                + owner.tabTitles[owner.pager.getCurrentItem()], 0);

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // eventCounter is the index NextMemoClickListener advances and wraps, so this opens the
        // photo matching the memo on screen.
        intent.setDataAndType(Uri.parse((String) ((Map) photos.get(owner.eventCounter)).get("path")), "image/*");
        owner.startActivity(intent);
    }
}
