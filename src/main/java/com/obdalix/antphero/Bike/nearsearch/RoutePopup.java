/*
 * Fills a popup with a summary of one recorded track: title, start and end time, level, activity
 * type, description, moving time, calories, distance and average speed. The constructor inflates
 * the layout and fills every field once, using the TrackRecord and the track's last location row
 * read through TrackDao. showAt places the popup relative to the owner's map view. The class reads
 * the owner's context and mapView fields, so the owner must have been drawn before showAt runs.
 */
package com.obdalix.antphero.Bike.nearsearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.database.TrackDao;
import com.obdalix.explogs.database.TrackRecord;
import com.obdalix.explogs.util.Utils;

class RoutePopup extends BasePopup {
	final RouteOverlay owner;
	
	public RoutePopup(RouteOverlay owner, Context context, View anchorWhenLoaded, TrackRecord route) {
		super(anchorWhenLoaded);
		this.owner = owner;
		contentView = View.inflate(context, R.layout.popup_window2, null);
		setContentView(contentView);
		// fillFields looks up views in the content view, so the layout has to be set before this
		// call.
		fillFields(route);
	}
	
	public void showAt(int anchorOffsetX, int anchorOffsetY){
		configure();
		// x is the map's horizontal centre and y is 100 px above the popup's own height from the
		// map bottom; a map bottom of 800 and a popup height of 200 give y = 500.
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
				(owner.mapView.getWidth()/2),
				owner.mapView.getBottom() - popupWindow.getHeight() - 100);
	}
	
	

	
	public void fillFields(TrackRecord record){
		TrackDao trackDao = new TrackDao(((ExplogsWalkApplication)owner.context.getApplicationContext()).getDatabase());
		// This row's cumulative totals feed the moving time, distance, speed and calorie fields;
		// it can be null, which the code below handles.
		LocationDataBean lastLocation = trackDao.findLastLocation(record.getTrackId());
		
		// setup
		String titleOfKml = record.getTitle();
		String kmlDescription = record.getDescription();		
		
		long time = 0;
		double distanceTotal = 0;
		double averageSpeed = 0;
		String distanceUnit;
		String speedUnit;
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(owner.context);
		String[] units = owner.context.getResources().getStringArray(R.array.DistanceUnitArray);
		// The preference stores an index as a string, and the default "0" selects the first entry.
		// The speed array below is indexed with the same key, so the two arrays must line up entry
		// for entry.
		distanceUnit = units[Integer.valueOf(sp.getString(owner.context.getString(R.string.AttributeKeyUnit), "0"))];
		
		units = owner.context.getResources().getStringArray(R.array.SpeedUnitArray);
		speedUnit = units[Integer.valueOf(sp.getString(owner.context.getString(R.string.AttributeKeyUnit), "0"))];
		int unit = -1;
		int unitspeed = -1;
		
		// Turns the speed label into the code passed to Utils.convertSpeed: km/h gives 0, mi/h
		// gives 1, and any other label leaves -1.
		if (speedUnit.equalsIgnoreCase("km/h")) {
			unitspeed = 0;
		}else if (speedUnit.equalsIgnoreCase("mi/h")) {
			unitspeed = 1;
		}

		// The distance codes are 2 for km and 3 for mi, with -1 for any other label.
		if (distanceUnit.equalsIgnoreCase("km")) {
			unit = 2;
		}else if (distanceUnit.equalsIgnoreCase("mi")) {
			unit = 3;
		}
		
		// db conversions
		if(lastLocation != null){
			time = lastLocation.getTotalTimeMoving();
			distanceTotal = Utils.convertDistance(unit, lastLocation.getTotalDistance());
			averageSpeed = Utils.convertSpeed(unitspeed, lastLocation.getSpeedAverage());
		}
		
		String course;
		try{
			// A numeric level selects a label from courselevel; text that is not a number, or an
			// index out of range, falls back to the raw level string.
			int level=Integer.parseInt(record.getLevel());			
			String[] courselevel = owner.context.getResources().getStringArray(R.array.courselevel);
			course = courselevel[level];
		}catch(Exception e){
			course = record.getLevel();
		}
		
		int activityIndex=0;
		try{
			String[] ActivitySetEntryValueFull = owner.context.getResources().getStringArray(R.array.ActivitySetEntryValueFull);
			// The loop does not break, so the last matching entry wins; with no match the index
			// stays 0, the first label.
			for(int j=0;j < ActivitySetEntryValueFull.length;j++){
				if(ActivitySetEntryValueFull[j].equals(record.getType())) activityIndex=j;
			}
		}catch(Exception e){
			activityIndex=0;
		}
		// This label is kept only if reading the entries array fails.
		String ActivityStr = "일반";
		try{
			ActivityStr = owner.context.getResources().getStringArray(R.array.ActivitySetEntriesFull)[activityIndex];
		}catch(Exception e){
			// keep the default activity label
		}
		
		long startTime = record.getStartTime();
		long endTime = record.getStopTime();
		String none = owner.context.getString(R.string.kmllst_item_no_info_logged);
		// An empty description or level is shown as the no-info string rather than as a blank
		// after the prefix.
		if(kmlDescription.length()<1)kmlDescription=none;
		if(course.length()<1)course=none;
			
		// apply
		((TextView)getContentView().findViewById(R.id.popup_window_title)).setText(titleOfKml);
		((TextView)getContentView().findViewById(R.id.popup_window_startpoint)).setText(owner.context.getString(R.string.near_search_start)+" "+Utils.formatDateTime(startTime));
		((TextView)getContentView().findViewById(R.id.popup_window_endpoint)).setText(owner.context.getString(R.string.near_search_end)+" "+Utils.formatDateTime(endTime));	
		((TextView)getContentView().findViewById(R.id.popup_window_level)).setText(owner.context.getString(R.string.near_search_level)+" "+course);
		((TextView)getContentView().findViewById(R.id.popup_window_type)).setText(owner.context.getString(R.string.near_search_type)+" "+ActivityStr);
		((TextView)getContentView().findViewById(R.id.popup_window_description)).setText(owner.context.getString(R.string.near_search_description)+" "+kmlDescription);
		((TextView)getContentView().findViewById(R.id.popup_window_total_movingtime)).setText(owner.context.getString(R.string.near_search_movingtime)+" "+Utils.formatDuration(time));
		// With no location row lastLocation is null, and the catch shows 0 kcal.
		try{
			((TextView)getContentView().findViewById(R.id.popup_window_calories)).setText(owner.context.getString(R.string.near_search_calorie)+" "+Utils.roundTo(lastLocation.getTotalCalorie(),2.0)+" kcal");
		} catch (Exception e) {
			((TextView)getContentView().findViewById(R.id.popup_window_calories)).setText(owner.context.getString(R.string.near_search_calorie)+" "+0+" kcal");
		}
		((TextView)getContentView().findViewById(R.id.popup_window_total_distance)).setText(owner.context.getString(R.string.near_search_distance)+" "+Utils.roundTo(distanceTotal,2.0) + " "+(distanceUnit));
		((TextView)getContentView().findViewById(R.id.popup_window_average_speed)).setText(owner.context.getString(R.string.near_search_averagespeed)+" "+Utils.roundTo(averageSpeed,2.0)+" "+(distanceUnit) + "/h");
		
		// These checks run after the texts are set, so a time below 1 replaces the whole line,
		// prefix included, with only the no-info string.
		if(startTime < 1)((TextView)getContentView().findViewById(R.id.popup_window_startpoint)).setText(none);
		if(endTime < 1)((TextView)getContentView().findViewById(R.id.popup_window_endpoint)).setText(none);
		if(time < 1)((TextView)getContentView().findViewById(R.id.popup_window_total_movingtime)).setText(none);
	}
}
