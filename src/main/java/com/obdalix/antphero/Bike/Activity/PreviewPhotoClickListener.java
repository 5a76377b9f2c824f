package com.obdalix.antphero.Bike.Activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;
import java.util.Map;

class PreviewPhotoClickListener implements View.OnClickListener {
    final Preview owner;
    private final int count;
    private final List photos;

    PreviewPhotoClickListener(Preview preview, int count, List photos) {
        owner = preview;
        this.count = count;
        this.photos = photos;
    }

    @Override
    public void onClick(View v) {
        // Only a count of 1 opens the first photo, and then photos must be non-empty. Every count
        // closes dialog 0 afterwards.
        if (count == 1) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse((String) ((Map) photos.get(0)).get("path")), "image/*");
            owner.startActivity(intent);
        }

        owner.dismissDialog(0);
    }
}
