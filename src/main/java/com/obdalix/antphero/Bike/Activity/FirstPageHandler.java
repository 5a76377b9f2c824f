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
		// Clears and removes any existing search overlay first, so that it leaves the map even
		// when no course is given.
		case 0:
			if (firstPage.searchOverlay != null) {
				firstPage.searchOverlay.clear();
				firstPage.mapView.getOverlays().remove(firstPage.searchOverlay);
			}
			
			if (msg.obj != null) {
				// obj is expected as {track id, course name}. A non-numeric id makes
				// Long.parseLong throw NumberFormatException.
				final String courseInfo[] = (String[]) msg.obj;
				firstPage.courseTrackId = Long.parseLong(courseInfo[0]);
				firstPage.courseName = courseInfo[1];
				// commit writes synchronously, so the id is stored before tracking starts.
				firstPage.prefs.edit().putLong("CourseTrackId", firstPage.courseTrackId).commit();
				Intent intent = new Intent();
				intent.setAction("com.obdalix.biketrack.course.tracking");
				firstPage.startCourseTracking(intent, true);
			}
			break;
		case 1:
			firstPage.showDialog(6);
			break;
		case 2:
			if (firstPage.myLocationOverlay.getMyLocation() != null) {
				if (!firstPage.autoCenter) {
					firstPage.mapView.getController().animateTo(
							firstPage.myLocationOverlay.getMyLocation());
				}
				// Zoom is set only when a location fix exists. The camera is moved only if
				// autoCenter is off.
				firstPage.mapView.getController().setZoom(16);
			}
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
