/*
 * Handles a tap in the event list dialog by logging it with the current tab title, moving the map
 * to the matching point and closing dialog 2.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.maps.GeoPoint;

class EventListItemClickListener implements AdapterView.OnItemClickListener {
    final Main owner;

    EventListItemClickListener(Main main) {
        owner = main;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        owner.trackEvent(owner.getScreenName(), "dialog button click", "다이얼로그 이벤트 리스트 중 아이템 클릭" + " in "
                + owner.tabTitles[owner.pager.getCurrentItem()], 0);

        // The list position indexes Main's track points directly, so the list must be built in the
        // same order as those points.
        owner.mapView.getController().animateTo((GeoPoint) owner.getTrackPoints().get(position));
        owner.dismissDialog(2);
    }
}
