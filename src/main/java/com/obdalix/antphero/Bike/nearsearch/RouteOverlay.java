/*
 * Shows one recorded route on the map and opens a details popup in two cases: when the user taps
 * near the route's start or end icon, or on the next draw after requestPopup. The parent class
 * draws the start and stop icons. The MapView is only captured in draw, so showPopup cannot build
 * a popup until at least one draw has run. Taps are tested against square hit boxes centred on the
 * projected start and end pixels.
 */
package com.obdalix.antphero.Bike.nearsearch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.obdalix.explogs.database.TrackRecord;

public class RouteOverlay extends com.obdalix.explogs.tracking.RouteOverlay {
	Context context;
	final int defaultHalfWidth = 20;
	int iconHalfWidth = defaultHalfWidth;
	GeoPoint startPoint;
	GeoPoint endPoint;
	Point touchPoint;
	Point startPixel;
	Point endPixel;
	RoutePopup popup;
	MapView mapView;
	TrackRecord route;
	public boolean pendingPopup = false;
	int tapRadius;
	
	public RouteOverlay(Context context, Drawable routeStartIcon, Drawable routeStopIcon) {
		super(routeStartIcon,routeStopIcon);
		this.context = context;
		touchPoint = new Point();
		startPixel = new Point();
		endPixel = new Point();
		iconHalfWidth = routeStartIcon.getIntrinsicWidth() / 2;
		// The hit box reaches the icon's half width plus 20 px; a 40 px wide icon gives 20 + 20 =
		// 40, so each box is 80 px across.
		tapRadius = iconHalfWidth + defaultHalfWidth;
	}
	public void showPopup(){
		// The popup is built once and keeps the route it was built with, so a later setRoute does
		// not change an existing popup.
		if(popup == null && mapView != null){
			popup = new RoutePopup(this,context, mapView, route);
		}
		if(popup != null){
			pendingPopup = false;
			popup.showAt(0, 0);
		}
	}
	public void setStartPoint(GeoPoint start){
		startPoint = start;
	}
	public void setRoute(TrackRecord route){
		this.route = route;
	}
	public void requestPopup(){
		pendingPopup = true;
	}
	public void setEndPoint(GeoPoint end){
		endPoint = end;
	}
	
	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
			long when) {
		// This is the only place mapView is stored, and showPopup needs it to create the popup.
		this.mapView = mapView;
		// Both the flag and a route are required, so a request made before setRoute waits for a
		// later draw.
		if(pendingPopup && route != null)
			showPopup();
		return super.draw(canvas, mapView, shadow, when);
	}
	
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		if(route != null){
			// The tap and both endpoints are projected with the current projection, so the hit
			// test follows panning and zooming.
			mapView.getProjection().toPixels(point, touchPoint);
			mapView.getProjection().toPixels(startPoint, startPixel);
			mapView.getProjection().toPixels(endPoint, endPixel);
			
			// The comparisons are strict, so a tap exactly tapRadius pixels from an endpoint on
			// either axis misses.
			if((touchPoint.x > startPixel.x - tapRadius && touchPoint.x < startPixel.x + tapRadius 
					&& touchPoint.y > startPixel.y - tapRadius && touchPoint.y < startPixel.y + tapRadius)
				|| (touchPoint.x > endPixel.x - tapRadius && touchPoint.x < endPixel.x + tapRadius 
							&& touchPoint.y > endPixel.y - tapRadius && touchPoint.y < endPixel.y + tapRadius)){
			showPopup();
			return true;
			}
		}
		// Taps outside both boxes, and every tap while no route is set, go to the parent overlay.
		return super.onTap(point, mapView);
	}

	

}
