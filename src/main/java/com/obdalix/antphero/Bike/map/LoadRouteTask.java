/*
 * Loads a stored track's locations into a route overlay on a background thread, then moves the map
 * or places the overlay on the calling screen. onPreExecute shows the progress view and
 * doInBackground hands the String params to runTask. onPostExecute then hands its String result to
 * applyResult, which hides the view. latitude, longitude and the start coordinates are written
 * while loading and read afterwards, so the last loaded point becomes the map target. params[0]
 * selects task type 0 to 3 and params[1] is the track id.
 */
package com.obdalix.antphero.Bike.map;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.obdalix.antphero.Bike.Activity.FirstPage;
import com.obdalix.antphero.Bike.Activity.Main;
import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.explogs.database.EventDataBean;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.database.TrackDao;
import com.obdalix.explogs.util.GeoPointUtils;

import java.util.ArrayList;

public class LoadRouteTask extends AsyncTask{
	private Context context;	
	private View progressView;
	private int taskType = 0;

	private TrackDao database;
	private com.obdalix.explogs.tracking.RouteOverlay mapOverlay;
	private double latitude;
	private double longitude;
	private double startLatitude;
	private double startLongitude;
	
	/**
	 * Set by onCancelled; loadLocations checks it together with isCancelled() on every loop pass.
	 */
	private boolean cancelled = false;
	/**
	 * Holds the locations whose event flag is 1, handed to showWaypoints for type 2.
	 */
	private ArrayList waypoints = new ArrayList();
	
	public LoadRouteTask(Context context, View progressView, com.obdalix.explogs.tracking.RouteOverlay routeOverlay) {
		this.context = context;
		this.progressView = progressView;
		ExplogsWalkApplication application = (ExplogsWalkApplication)context.getApplicationContext();
		this.database = new TrackDao(application.getDatabase());
		this.mapOverlay = routeOverlay;
		
	}
	
	protected String[] runTask(String... params) {
		// Holds only the type until a case adds the load result as the second element.
		String[] response = new String[] {params[0]};
		
		int type = Integer.parseInt(params[0]);
		this.taskType = type;
		
		// All four types load the same locations; they differ only in the type 3 route call below
		// and in applyResult.
		switch(type) {
		case 0 :
			
		case 1 :
		case 2 :
		case 3 :
			// Loading Locations
			response = new String[] {params[0], loadLocations(Long.parseLong(params[1]))};
			break;

		}
		
		// Failures casting the overlay or querying the track are ignored, which leaves the route
		// unset.
		if(type==3) {
			try {
				((com.obdalix.antphero.Bike.nearsearch.RouteOverlay)mapOverlay).setRoute(database.queryTrack(Long.parseLong(params[1])));
			} catch(Exception e) {
				
			}
		}
		return response;
	}
	
	private String loadLocations(long trackedRouteId) {
		// Run query
		boolean result = true;
		ArrayList locationList;
		locationList = database.queryLocations(trackedRouteId);
		// Having no stored points counts as success: nothing is added, and for type 2 on Main GPS
		// searching is posted.
		if(locationList == null || locationList.size() == 0) {
			if(this.context != null && context instanceof Main) {
				if(taskType == 2) {
					((Main)context).postGpsSearching();
				}
			}
			return String.valueOf(result);
		}
		
		boolean isStartPoint = true;
		if(locationList.size() > 0) {
			waypoints.clear();
		}
		
		for(int i = 0, m = locationList.size(); i < m; i++) {
			// Stops early with "false", so applyResult skips every map update.
			if(cancelled == true || isCancelled()) {
				result = false;
				return String.valueOf(result);
				
			}
			
			LocationDataBean location = (LocationDataBean)locationList.get(i);
			// The first point is kept as the route start; later passes overwrite latitude and
			// longitude, so both end on the last point.
			if(isStartPoint == true) {
				startLatitude = location.getLatitude();
				startLongitude = location.getLongitude();
				isStartPoint = false;	
			}
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			mapOverlay.addPoint(latitude, longitude);
			
			if(location.getEventFlag() == 1) {
				EventDataBean waypoint = new EventDataBean();
				waypoint.setLatitude(latitude);
				waypoint.setLongitude(longitude);
				waypoint.setTrackId(trackedRouteId);
				waypoints.add(waypoint);
			}
		}
		return String.valueOf(result);
	}

	protected void applyResult(String[] response) {
		if(this.progressView != null) {
			this.progressView.setVisibility(View.GONE);
		}
		
		// The response is {type, "true" or "false"} as built by runTask.
		int resultType = Integer.parseInt(response[0]);
		boolean result = Boolean.parseBoolean(response[1]);
		switch(resultType) {
		case 0 :
			if(result == true) {
				((Main)context).animateMapTo(GeoPointUtils.toGeoPoint(latitude, longitude));
			}
			break;
		case 1 :
			break;
		case 2 :
			if(result == true) {
				((Main)context).animateMapTo(GeoPointUtils.toGeoPoint(latitude, longitude));
				((Main)context).showWaypoints(waypoints);
			}
			break;
			
		case 3 :
			if(result == true) {
				((FirstPage)context).addOverlayAt(mapOverlay, GeoPointUtils.toGeoPoint(latitude, longitude));
				try {
					com.obdalix.antphero.Bike.nearsearch.RouteOverlay overlay = (com.obdalix.antphero.Bike.nearsearch.RouteOverlay)mapOverlay;
					overlay.requestPopup();
					// Degrees become microdegrees for GeoPoint; for example, 37.5 becomes
					// 37500000.
					overlay.setStartPoint(new GeoPoint((int)(startLatitude * 1e6),(int)(startLongitude * 1e6)));
					overlay.setEndPoint(new GeoPoint((int)(latitude * 1e6),(int)(longitude * 1e6)));
				} catch(Exception e) {
					
				}
			}
			break;
		}
		super.onPostExecute(response);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return runTask((String[])params);
	}

	@Override
	protected void onCancelled() {
		// Lets the loop in loadLocations stop at its next pass.
		cancelled = true;
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		// The result is the String array built by runTask.
		applyResult((String[])result);
	}

	@Override
	protected void onPreExecute() {
		if(progressView != null) {
			progressView.setVisibility(View.VISIBLE);
		}
		super.onPreExecute();
	}
	
	

}
