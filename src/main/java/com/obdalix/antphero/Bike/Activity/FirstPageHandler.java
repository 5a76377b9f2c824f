/*
 * Message handler for FirstPage that acts on three message codes. Code 0 removes the course search
 * overlay and, if a course was picked, stores it and switches to tracking it. Code 1 shows dialog
 * 6. Code 2 recenters and zooms the map on the current location. Any other code goes to the
 * default Handler handling.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class FirstPageHandler extends Handler {
	final FirstPage firstPage;
	
	FirstPageHandler(FirstPage firstPage) {
		super();
		
		this.firstPage = firstPage;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			// The overlay is cleared and removed even when no course was chosen, so a null obj
			// simply ends the search.
			if (firstPage.courseSearchOverlay != null) {
				firstPage.courseSearchOverlay.clearItems();
				firstPage.mapView.getOverlays().remove(firstPage.courseSearchOverlay);
			}
			
			if (msg.obj != null) {
				// msg.obj must be a String array with the course id as a decimal string at index 0
				// and its name at index 1; a non-numeric id throws NumberFormatException.
				final String courseInfo[] = (String[]) msg.obj;
				firstPage.courseTrackingId = Long.parseLong(courseInfo[0]);
				firstPage.courseTrackingName = courseInfo[1];
				// commit() writes synchronously, so CourseTrackId is already stored when
				// handleTrackingIntent runs.
				firstPage.preferences.edit().putLong("CourseTrackId", firstPage.courseTrackingId).commit();
				Intent intent = new Intent();
				intent.setAction("com.obdalix.biketrack.course.tracking");
				firstPage.handleTrackingIntent(intent, true);
			}
			break;
		case 1:
			firstPage.showDialog(6);
			break;
		case 2:
			if (firstPage.myLocationOverlay.getMyLocation() != null) {
				if (!firstPage.courseTracking) {
					firstPage.mapView.getController().animateTo(
							firstPage.myLocationOverlay.getMyLocation());
				}
				// Zoom is set only when a location fix exists. The camera is moved only if
				// courseTracking is off.
				firstPage.mapView.getController().setZoom(16);
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
