/*
 * Confirm button of the radius wheel dialog. It leaves course mode, starts a course search around
 * the overlay's last fix within a radius taken from the wheel position, then closes dialog 10.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

import com.obdalix.antphero.Bike.nearsearch.CourseSearchTask;

import kankan.wheel.widget.WheelView;

class WheelConfirmClickListener implements View.OnClickListener {
	final FirstPage page;
	private final WheelView wheelView;
	
	WheelConfirmClickListener(FirstPage firstPage, WheelView wheelview) {
		this.page = firstPage;
		this.wheelView = wheelview;
	}

	@Override
	public void onClick(View v) {
		// Course mode is left before courseSearchTask is replaced by the new task.
		page.stopCourse();
		// getLastFix() must not be null here, or getLatitude throws before any search starts.
		final String lat = String.valueOf(page.myLocationOverlay.getLastFix()
				.getLatitude());
		final String lng = String.valueOf(page.myLocationOverlay.getLastFix()
				.getLongitude());
		// Radius is half the wheel index plus 0.5; the cast makes the division fractional, so
		// index 0 gives 0.5, 1 gives 1.0 and 3 gives 2.0.
		final double radius = (double) wheelView.getCurrentItem() / 2 + 0.5;
		page.courseSearchTask = new CourseSearchTask(page,
				page.mapView, page.courseSearchOverlay);
		page.courseSearchTask.execute(new String[] {
			lat, lng, String.valueOf(radius)
			});
		page.dismissDialog(10);
	}
}
