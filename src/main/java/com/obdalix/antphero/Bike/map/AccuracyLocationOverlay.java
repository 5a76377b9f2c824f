/*
 * Draws the device's position on a map, using the stock MyLocationOverlay drawing until that
 * throws once, and from then on painting its own marker: a blue accuracy circle with a centered
 * icon. drawMyLocation keeps that switch in useFallback, which never resets. It also creates its
 * drawing objects lazily on the first fallback frame. onStatusChanged records the provider state
 * as a small code in status, which getStatus and setStatus also expose.
 */
package com.obdalix.antphero.Bike.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationProvider;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Projection;
import com.obdalix.antphero.Walk.R;

public class AccuracyLocationOverlay extends MyLocationOverlay {
	
	private Point userPoint;
	private Point accuracyPoint;
	private Paint paint;
	private Drawable icon;
	private int iconWidth;
	private int iconHeight;
	/**
	 * Set after the first exception from the stock drawing; once true, every later frame skips
	 * super and uses the custom drawing.
	 */
	private boolean useFallback = false;
	/**
	 * 0 means available, 1 out of service and 2 temporarily unavailable, as mapped in
	 * onStatusChanged.
	 */
	private int status;
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public AccuracyLocationOverlay(Context pContext, MapView pMapView) {
		super(pContext, pMapView);
	}

	@Override
	protected void drawMyLocation(Canvas canvas, MapView mapView, Location location, GeoPoint geopoint, long action) {
		if (useFallback == false) {
			try {
				super.drawMyLocation(canvas, mapView, location, geopoint, action);
				
			} catch (Exception e) {
				useFallback = true;
			}
		}
		if (useFallback == false)
			return;
			
		// Paint, icon and both points are built once, on the first fallback frame, and reused on
		// every later frame.
		if (icon == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2.0f);

			icon = mapView.getContext().getResources().getDrawable(R.drawable.mylocation);
			iconWidth = icon.getIntrinsicWidth();
			iconHeight = icon.getIntrinsicHeight();

			userPoint = new Point();
			accuracyPoint = new Point();
		}

		Projection projection = mapView.getProjection();
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		float accuracy = location.getAccuracy();

		float[] result = new float[1];

		// Gives the meters spanned by one degree of longitude at this latitude, so the accuracy in
		// meters can be turned into degrees.
		Location.distanceBetween(latitude, longitude, latitude, longitude + 1, result);
		float longitudeLineDistance = result[0];

		// The point lies due west of the user by the accuracy radius, in microdegrees. For
		// example, 50 m accuracy where a degree spans 88,900 m gives about 0.000562 degrees, an
		// offset of about 562.
		GeoPoint leftGeo = new GeoPoint((int)(latitude * 1.0E6), (int)((longitude - accuracy / longitudeLineDistance) * 1.0E6));
		projection.toPixels(leftGeo, accuracyPoint);
		projection.toPixels(geopoint, userPoint);
		// The horizontal pixel gap between the two points is the circle radius at the current
		// zoom.
		int radius = userPoint.x - accuracyPoint.x;

		paint.setColor(0xFF6666FF);
		paint.setStyle(Style.STROKE);
		canvas.drawCircle(userPoint.x, userPoint.y, radius, paint);

		// The same blue with low alpha fills the inside of the opaque outline drawn just above.
		paint.setColor(0x186666FF);
		paint.setStyle(Style.FILL);
		canvas.drawCircle(userPoint.x, userPoint.y, radius, paint);

		icon.setBounds(userPoint.x - iconWidth / 2, userPoint.y - iconHeight / 2, userPoint.x + iconWidth / 2, userPoint.y + iconHeight / 2);

		icon.draw(canvas);
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Provider states other than these three leave status unchanged, and the original value is
		// still passed to super.
		switch(status) {
			case LocationProvider.OUT_OF_SERVICE :
				this.status = 1;
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE : 
				this.status = 2;
				break;
			case LocationProvider.AVAILABLE :
				this.status = 0;
				break;
		}
		super.onStatusChanged(provider, status, extras);
	}

}
