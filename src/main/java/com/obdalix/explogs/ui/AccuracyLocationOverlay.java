package com.obdalix.explogs.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Projection;

import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link MyLocationOverlay} that draws the current location on the
 * {@link MapView}.
 * <p>
 * The overlay first tries the default drawing in its
 * {@link #drawMyLocation(Canvas, MapView, Location, GeoPoint, long)} method.
 * If that fails, it falls back to drawing the location itself: a circle
 * showing the accuracy and a drawable centered on the location.
 */
public class AccuracyLocationOverlay extends MyLocationOverlay {
	private Point markerPoint, accuracyPoint;
	private Paint paint;
	private int iconWidth, iconHeight;
	private Drawable icon;
	private boolean fallbackMode = false; 

	public AccuracyLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
	}
	
	@Override
	protected void drawMyLocation(Canvas canvas, MapView mapView,
			Location lastFix, GeoPoint myLocation, long when) {
		
		// Once the default drawing throws, fallbackMode stays true, so the default is never tried
		// again for this overlay.
		if (!fallbackMode) {
			try {
				super.drawMyLocation(canvas, mapView, lastFix, myLocation, when);
			} catch (Exception e) {
				fallbackMode = true;
			}
		}
		
		if (fallbackMode) {
			// Initialize variables if not already
			if (icon == null) {
				paint = new Paint();
				paint.setAntiAlias(true);
				paint.setStrokeWidth(2.0f);
				
				try {
					InputStream stream = mapView.getContext().getAssets().open("img/ic_mylocation.png");
					icon = Drawable.createFromStream(stream, null);
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				iconWidth = icon.getIntrinsicWidth();
				iconHeight = icon.getIntrinsicHeight();
				markerPoint = new Point();
				accuracyPoint = new Point();
			}
			// Calculate vals
			Projection proj = mapView.getProjection();
			final double latitude = lastFix.getLatitude();
			final double longitude = lastFix.getLongitude();			
			final float accuracy = lastFix.getAccuracy();
			// Distance in meters of one degree of longitude at this latitude
			final float[] result = new float[1];
			Location.distanceBetween(latitude, longitude, latitude, longitude + 1, result);
			final float longitudeLineDistance = result[0];			
			// Accuracy in metres divided by the metres per degree gives the longitude offset in
			// degrees. For example, 50 m at the equator (about 111,320 m per degree) is about
			// 0.00045 degrees. GeoPoint takes microdegrees, hence the factor of 1000000.
			final GeoPoint leftGeo = new GeoPoint((int)(latitude * 1000000.0d), (int)((longitude - accuracy / longitudeLineDistance) * 1000000));
			proj.toPixels(leftGeo, accuracyPoint);
			proj.toPixels(myLocation, markerPoint);
			// The horizontal pixel gap between the fix and the offset point is the circle's radius
			// at the current zoom.
			final int pixelAccuracy = markerPoint.x - accuracyPoint.x;
			// Draw accuracy circle
			paint.setColor(0xFF6666FF);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(markerPoint.x, markerPoint.y, pixelAccuracy, paint);
			// The fill reuses the outline colour at alpha 0x18 (24 of 255), so the map shows
			// through.
			paint.setColor(0x186666FF);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(markerPoint.x, markerPoint.y, pixelAccuracy, paint);
			// Draw location icon
			icon.setBounds(
		            markerPoint.x - iconWidth /2,
		            markerPoint.y - iconHeight /2,
		            markerPoint.x + iconWidth /2,
		            markerPoint.y + iconHeight /2
			);
	        icon.draw(canvas);	        
		}
	}
}
