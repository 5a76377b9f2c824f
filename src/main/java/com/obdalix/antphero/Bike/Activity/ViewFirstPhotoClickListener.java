package com.obdalix.antphero.Bike.Activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;
import java.util.Map;

class ViewFirstPhotoClickListener implements View.OnClickListener {
    final Main owner;
    private final List photos;

    ViewFirstPhotoClickListener(Main main, List photos) {
        owner = main;
        this.photos = photos;
    }

    @Override
    public void onClick(View v) {
        owner.trackEvent(owner.getScreenName(), "dialog button click", "다이얼로그 이벤트보기 사진 클릭" + " in 데이터 1이하일때, "
                + owner.tabTitles[owner.pager.getCurrentItem()], 0);

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // photos must hold at least one entry, and that entry's "path" must be a URI string.
        intent.setDataAndType(Uri.parse((String) ((Map) photos.get(0)).get("path")), "image/*");
        owner.startActivity(intent);
    }
}
