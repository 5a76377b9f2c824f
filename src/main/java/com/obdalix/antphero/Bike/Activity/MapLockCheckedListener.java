/*
 * Toggles the map lock: it logs the new state, then hands touch input to either the map or the
 * pager, never to both.
 */
package com.obdalix.antphero.Bike.Activity;

import android.widget.CompoundButton;

class MapLockCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final Main owner;

    MapLockCheckedListener(Main main) {
        owner = main;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean mapLock) {
        if (mapLock) {
            owner.trackEvent(owner.getScreenName(), "toggle button", "맵 스크롤 잠금", 0);
        } else {
            owner.trackEvent(owner.getScreenName(), "toggle button", "맵 스크롤  해제", 0);
        }

        // Map input and pager swiping are set to opposite values: locked means the map ignores
        // touches and zoom, and the pager takes the swipes.
        owner.mapView.setEnabled(!mapLock);
        owner.mapView.setClickable(!mapLock);
        owner.mapView.setBuiltInZoomControls(!mapLock);
        owner.pager.setTouchEnable(mapLock);
    }

}
