/*
 * Launches an image viewer for the current event's photo, taking the path from the photo list
 * given at construction and the position from the Preview's eventIndex.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;
import java.util.Map;

class NextEventImageListener implements View.OnClickListener {
    final Preview owner;
    private final List photos;

    NextEventImageListener(Preview preview, List photos) {
        owner = preview;
        this.photos = photos;
    }

    @Override
    public void onClick(View v) {
        // Opens the photo of the event shown now, which PreviewNextMemoClickListener steps through.
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // Each photos entry must be a Map whose "path" value is a String parsed as a Uri;
        // eventIndex has to lie within the list.
        intent.setDataAndType(Uri.parse((String) ((Map) photos.get(owner.eventIndex)).get("path")), "image/*");
        owner.startActivity(intent);
    }
}
