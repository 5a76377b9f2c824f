package com.obdalix.antphero.Bike.LocalWeb;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a local track row's child views as the row's tag, so findViewById runs once per
 * inflated row.
 */
class TrackRowHolder {
	TextView titleView;
	TextView distanceView;
	ImageView exportedIcon;
	ImageView uploadedIcon;
	ImageView expandButton;
}
