package com.obdalix.antphero.Bike.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.obdalix.antphero.Bike.AbstractRouteActivity;
import com.obdalix.antphero.Bike.AdBannerLoader;
import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Bike.graph.DistanceRouteView;
import com.obdalix.antphero.Bike.graph.RouteMode;
import com.obdalix.antphero.Bike.graph.TimeRouteView;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.database.EventDataBean;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.database.TrackDao;
import com.obdalix.explogs.chart.RingBuffer;
import com.obdalix.explogs.tracking.RouteOverlay;
import com.obdalix.explogs.util.Utils;
import com.obdalix.explogs.ui.MarkerOverlay;
import com.obdalix.explogs.ui.ViewFlipperController;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Preview screen that replays a stored track on a map and a dashboard, switched by flings or the
 * title button. Playback runs on its own thread and posts what-codes to uiHandler.
 */
public class Preview  extends 
AbstractRouteActivity implements GestureDetector.OnGestureListener {
	/* Handle to access the database of activities/tracks*/
	TrackDao trackDatabase;
	
	/* Task to asynchronously load track data for preview */
	private PreviewLoadTask loadTrackTask;
	/* User preferences */
	private SharedPreferences preferences;
	
	/* Route graphs shown in the drawer and on the dashboard */
	DistanceRouteView distanceRouteView;
	TimeRouteView timeRouteView;
	int playState = 1;
	static boolean enabled = true;
	
	ViewFlipperController viewFlipperController;
	private final int REFRESH_TIME = 1200;
	private final int REFRESH_TIME_SHORT = 300;
	private final int REFRESH_TIME_MID = 600;

	private final int STATE_STOP = 0;
	private final int STATE_PLAYING = 1;
	private final int STATE_PAUSED = 2;

	/**
	 * Starts at REFRESH_TIME, and startPlayback sets it back to that value on every start.
	 */
	int refreshTime = REFRESH_TIME;
	LocationDataBean loc;

	Toast toast;
	TextView playSpeedView;
	ArrayList trackPoints;

	/**
	 * Points loaded for the preview
	 */
	ArrayList routePoints;

	RouteOverlay routeOverlay;
	private MarkerOverlay eventOverlay;	/* Overlay storing the event points*/

	/*
	 * Dashboard metrics
	 */
	private TextView distanceValue;
	private TextView distanceUnit;
	private TextView distanceUnitLabel;
	private TextView distanceDecimal;
	private TextView calorieValue;
	private TextView speedValue;
	private TextView speedUnit;
	private TextView elevationValue;
	private TextView totalElapsedTime;
	private TextView movingTime;
	private TextView movingTimeDecimal;
	TextView startTime;
	private TextView accuracyValue;
	private TextView directionValue;
	private TextView gpsStatus;

	private String[] directionNames;
	
	/*
	 * Dashboard graphs
	 */
	private TextView graphSpeed;
	private TextView graphSpeedUnit;
	private TextView graphElevation;
	private TextView graphElevationMax;
	private TextView graphElevationMin;
	private TextView graphElevationGain;
	private TextView graphGrade;
	private TextView graphSpeedMax;
	private TextView graphSpeedAverage;
	
	private SlidingDrawer dashboardDrawer;
	long trackId ;

	private GestureDetector gestureDetector;
	
	/* Buttons for menu*/
	private Button backButton;
	Button playButton;
	private Button frontButton;
	ImageButton switchViewButton;

	/* Playback controller runnable and thread */
	Runnable updateTask = new PlaybackRunnable(this);
	private Thread playbackThread;
	boolean running = false;
	boolean paused = false;
	boolean active = false;
	/* Set by message 1 until the playback thread takes the step */
	boolean stepPending = false;
	
	/* Map viewing */
	MapView mapView;
	
	/* Main handler to send updates to text and map views*/
	Handler uiHandler = new PreviewHandler(this);
	
	
	private String speedUnitLabel;
	private String distanceUnitText;
	/* Event data shown in the event dialog */
	private EventDataBean eventStore;

	/**
	 * Reset to 0 each time the event dialog is prepared, so paging always begins at the first
	 * entry.
	 */
	int eventIndex = 0;


	/**
	 * altitude filter for moving average of altitude values.
	 */
	private final RingBuffer altitudeFilter = new RingBuffer(25);
	/** speed filter for moving average of speed values */
	private final RingBuffer speedFilter = new RingBuffer(25);
	
	/* Icons for marked places*/
	int[] markerIcons = {R.drawable.ic_position_1, R.drawable.ic_position_2, R.drawable.ic_position_3, R.drawable.ic_position_4, R.drawable.ic_position_5};

	/* Number formats for one and two decimal places */
	private String oneDecimalPattern = "#,##0.0";
	private String twoDecimalPattern = "#,##0.00";
	/**
	 * Both patterns group thousands and follow the default locale: 1234.567 gives "1,234.6" here
	 * and "1,234.57" with twoDecimalFormat.
	 */
	DecimalFormat oneDecimalFormat = new DecimalFormat(oneDecimalPattern);
	DecimalFormat twoDecimalFormat = new DecimalFormat(twoDecimalPattern);
	
	/**
	 * Adds an event marker at the given point
	 * 
	 * @param insert - redraw the map after adding
	 * @param p - position of the marker
	 * @param timeNow - value stored with the marker
	 * @return index of the added marker
	 */
	int addEventMarker(boolean insert, GeoPoint p, long timeNow) {
		// 0 is returned both when no event overlay exists and when the marker lands at index 0, so
		// callers cannot tell the two apart.
		int index = 0;
		
		if (eventOverlay == null) return index;

		index = eventOverlay.addItem(new OverlayItem(p, "", ""), timeNow);
		
		if (insert) mapView.invalidate();
		
		return index;
	}
	
	/**
	 * Loads textural data related to an event into the event dialog
	 * @param index - index of the event marker
	 */
	@SuppressWarnings("unchecked")
	void showEventDetail(int index) {

		// The time stored with the marker is used as the track_id key when querying event
		// pictures.
		long time = eventOverlay.getTime(index);

		eventStore.setTrackId(time);

		// The id is concatenated into the selection string, so it must stay a number.
		ArrayList<EventDataBean> data = (ArrayList<EventDataBean>)trackDatabase.queryEventPictures("track_id=" + time, null);

		Map<String, Object> temp;
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

		if (data != null) for(EventDataBean eBean:data) {
			temp = new HashMap<String, Object>();
			temp.put("memo", eBean.getMemo());
			temp.put("path", eBean.getPath());
			dataList.add(temp);
		}

		// onPrepareDialog reads this "datalist" entry, with its "memo" and "path" keys, back out
		// of eventStore.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("datalist", dataList);
		eventStore.setData(map);
		// The dialog is created once, and onPrepareDialog refills it from eventStore on every
		// show.
		showDialog(0);
	}
	
	/**
	 * Handle intent start based on type of preview
	 * @param intent - Intent originating preview
	 */
	private void handleIntent(Intent intent) {
		// Without an intent there is no track to show, so the screen closes after the toast.
		if (intent == null) {
			Toast.makeText(this, R.string.track_review_error_retry, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			String action = intent.getAction();
			// A null action, or an action other than the local type, loads nothing.
			if (action != null) {
				if (routePoints != null) {
					if ("ActionPreviewTypeLocal".equals(action)) {
						Bundle extras = intent.getExtras();
						// A missing key makes getLong return 0, and that 0 is then passed to the
						// load task.
						long trackId = extras.getLong("PreviewExtraKeyTrackId");

						/* Kick off task to load track points*/
						loadTrackTask.execute(String.valueOf(trackId));
					} else if ("ActionPreviewTypeFile".equals(action)) {
						/* file previews are not loaded here */
					}
				}	
			}
		}
	}
	
	/**
	 * Bind view click listeners for buttons in the title menu
	 * @param view
	 */
	private void bindClickListener(View view) {
		view.setOnClickListener(new PreviewButtonClickListener(this));
	}
	
	/**
	 * Add an overlay to map (if not already present)
	 * @param overlays - List of current overlays
	 * @param overlay - Overlay to possibly add
	 */
	private void addOverlayOnce(List overlays, Overlay overlay) {
		// Adding the same overlay twice would make the map draw it twice.
		if(overlays.contains(overlay)) return;
		overlays.add(overlay);
	}
	
	/**
	 * Feeds altitude and speed into the moving average filters
	 * @return double[0]:total distance in km double[1]: smoothened altitude in meter
	 *         double[2]:average speed in km/h
	 */
	double[] computeStatistics(double totalDist, double altitude, double speed) {
		double[] ret = new double[3];
		altitudeFilter.add(altitude);
		speedFilter.add(speed);
		// Metres to km: 2500 gives 2.5. The two filters were built with size 25 and smooth every
		// value fed to them.
		ret[0] = totalDist/1000;
		ret[1] = altitudeFilter.getAverage();
		// m/s to km/h: 5 m/s gives 18.
		ret[2] = speedFilter.getAverage() * 3.6;
		return ret;
	}
	
	/**
	 * Load speed and distance units from stored parameter in preferences
	 */
	private void loadUnits() {
		// The unit preference is a stored string index into both arrays, so SpeedUnitArray and
		// DistanceUnitArray must list their units in the same order. A non-numeric or out-of-range
		// value throws. The default "0" picks the first entry.
		speedUnitLabel = getResources().getStringArray(R.array.SpeedUnitArray)
		[Integer.valueOf(preferences.getString(getString(R.string.AttributeKeyUnit), "0"))];

		distanceUnitText = getResources().getStringArray(R.array.DistanceUnitArray)
		[Integer.valueOf(preferences.getString(getString(R.string.AttributeKeyUnit), "0"))];
	}
	
	/** 
	 * Starts the playback of currently loaded route (if one has been loaded)
	 */
	final void startPlayback() {

		/* UI:Enable button*/
		active = true;
		uiHandler.sendEmptyMessage(5); 		

		/* Start runnable*/
		running = true;		
		stepPending = false;
		// running is set before the thread starts, and a fresh Thread is created on each start.
		playbackThread = new Thread(updateTask);
		playbackThread.start();

		uiHandler.sendEmptyMessage(2); 		
		// Drops any queued what=1 message so that resumePlayback leaves only one pending.
		uiHandler.removeMessages(1);

		playState = STATE_PLAYING;
		refreshTime = REFRESH_TIME;
		resumePlayback();
	}

	/**
	 * Restores the placeholder end marker that finishPlayback replaced with the finish icon.
	 */
	final void resetPlayback() {
		eventOverlay.clearItems();
		routeOverlay.clearTrack();
		routeOverlay.setEndMarker(getResources().getDrawable(R.drawable.ic_graph));

		distanceRouteView.resetPoints();
		trackPoints.clear();
		altitudeFilter.clear();
		speedFilter.clear();

	}

	final void pausePlayback() {
		running = false;
		paused = true;
		// Cancels pending what=1 messages so none is handled after the pause.
		uiHandler.removeMessages(1);
		uiHandler.sendEmptyMessage(3); 		
	}

	final void finishPlayback() {
		running = false;
		paused = false;
		active = false;
		uiHandler.sendEmptyMessage(3); 		
		// The end marker switches to the finish icon only when playback completes.
		routeOverlay.setEndMarker(getResources().getDrawable(R.drawable.ic_finish_40));
		uiHandler.sendEmptyMessage(4);
	}

	final void resumePlayback() {
		running = true;
		active = true;
		uiHandler.sendEmptyMessage(1); 
		uiHandler.sendEmptyMessage(2); 		
	}

	/* Redraw the route graph of the currently shown view */
	final void refreshRoute() {
		// Page 1 is the numeric dashboard and redraws the drawer graph. Every other page redraws
		// the dashboard graph.
		if (viewFlipperController.getCurrentIndex() == 1) {
			distanceRouteView.resetPoints();
			distanceRouteView.setPoints(trackPoints);
		} else {
			timeRouteView.resetPoints();
			timeRouteView.setPoints(trackPoints);
		}
	}


	private void applyLineColor() {
		/*
		 * Load shared preferences for path color
		 */
		int color = Integer.parseInt(preferences.getString(getString(R.string.AttributeKeyPathLineColor), getString(R.string.DefaultValuePathLineColor)));

		// The null check lets this run even when no route overlay exists.
		if (routeOverlay != null) {
			routeOverlay.setColor(color);
		}
	}


	/** 
	 * Bind route and event drawing overlays to the map
	 */
	private void setupOverlays() {
		/*
		 * Add the route overlay
		 */
		List overlays = mapView.getOverlays();
		// Clearing first means only the two overlays built below stay on the map.
		overlays.clear();

		Drawable iconStart = getResources().getDrawable(R.drawable.ic_start_40);
		Drawable endMarker = getResources().getDrawable(R.drawable.ic_graph);	/* placeholder end marker */
		routeOverlay = new RouteOverlay(iconStart, endMarker);
		routeOverlay.setVisible(true);
		routeOverlay.setShowDirection(true);
		// The width is stored as an integer string resource, so it must parse as an int.
		routeOverlay.setLineWidth(Integer.parseInt(getString(R.string.line_default_width)));

		Drawable eventIcon = getResources().getDrawable(R.drawable.ic_event_40);
		eventOverlay = new MarkerOverlay(eventIcon, uiHandler, 0);

		// The route is added before the events so that event markers are drawn above the line.
		addOverlayOnce(overlays, routeOverlay);
		addOverlayOnce(overlays, eventOverlay);

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.google.android.maps.MapActivity#isRouteDisplayed()
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/* ===================    dashboard code start    ===================	 */
	private void bindViews() {

		/* Dashboard Front*/
		distanceUnitLabel = (TextView) findViewById(R.id.new_dashboard_bike_front_center_distance_unit);
		distanceValue = (TextView) findViewById(R.id.new_dashbord_bike_front_center_distance);
		distanceUnit = (TextView) findViewById(R.id.new_dashboard_bike_front_center_distance_unit);
		distanceDecimal = (TextView) findViewById(R.id.new_dashboard_bike_front_center_distance_under_points);
		calorieValue = (TextView) findViewById(R.id.dashboard_calorie);
		speedValue = (TextView) findViewById(R.id.dashboard_speed);
		speedUnit = (TextView) findViewById(R.id.dashboard_speed_unit);
		elevationValue = (TextView) findViewById(R.id.dashboard_elevation);
		totalElapsedTime = (TextView) findViewById(R.id.dashboard_total_elapsed_time);
		movingTime = (TextView) findViewById(R.id.new_dashbord_bike_front_center_moving_time);
		movingTimeDecimal = (TextView) findViewById(R.id.new_dashboard_bike_front_center_moving_time_under_point);
		startTime = (TextView) findViewById(R.id.dashboard_start_time);
		accuracyValue = (TextView) findViewById(R.id.dashboard_accuracy);
		directionValue = (TextView) findViewById(R.id.dashboard_direction);
		gpsStatus = (TextView) findViewById(R.id.dashboard_gps_status);

		directionNames = this.getResources().getStringArray(R.array.direction);

		/* Dashboard Right*/
		distanceUnitLabel = (TextView) findViewById(R.id.new_dashboard_bike_front_center_distance_unit);

		
		/*Dashboard Left*/
		graphElevation = (TextView) findViewById(R.id.dashboard_graph_elevation);
		graphElevationMax = (TextView) findViewById(R.id.dashboard_graph_elevation_max);
		graphElevationMin = (TextView) findViewById(R.id.dashboard_graph_elevation_min);
		graphElevationGain = (TextView) findViewById(R.id.dashboard_graph_elevation_gain);
		graphGrade = (TextView) findViewById(R.id.dashboard_graph_grade);
		graphSpeed = (TextView) findViewById(R.id.dashboard_graph_speed);
		graphSpeedUnit = (TextView) findViewById(R.id.dashboard_graph_speed_unit);
		graphSpeedMax = (TextView) findViewById(R.id.dashboard_graph_speed_max);
		graphSpeedAverage = (TextView) findViewById(R.id.dashboard_graph_speed_average );
	}


	
	/* Toggle between map and dashboard on a left-to-right fling */
	private void swipeLeftToggle() {
		// From page 1 or higher this returns to the map (page 0). The button icon then shows the
		// view the user is not on.
		if (viewFlipperController.getCurrentIndex() >= 1) {
			trackEvent(getScreenName(), "fling", "\uc67c\ucabd \ud50c\ub9c1\uc73c\ub85c \ud654\uba74 \ub9f5\uc73c\ub85c", 0);
			viewFlipperController.jumpBackward(0);
			switchViewButton.setImageResource(R.drawable.ic_dashboard_48);
		} else {
			trackEvent(getScreenName(), "fling", "\uc67c\ucabd \ud50c\ub9c1\uc73c\ub85c \ud654\uba74 \uc804\ud658 \ub300\uc26c\ubcf4\ub4dc\ub85c", 0);
			viewFlipperController.jumpBackward(1);
			switchViewButton.setImageResource(R.drawable.ic_map_48);	
		}

	}

	private void swipeRightToggle() {
		if (viewFlipperController.getCurrentIndex() >= 1 ) {
			viewFlipperController.jumpForward(0);
			switchViewButton.setImageResource(R.drawable.ic_dashboard_48);
			trackEvent(getScreenName(), "fling", "\uc624\ub978\ucabd \ud50c\ub9c1\uc73c\ub85c \ud654\uba74 \uc804\ud658 \ub9f5\uc73c\ub85c ", 0);
		} else {
			trackEvent(getScreenName(), "fling", "\uc624\ub978\ucabd \ud50c\ub9c1\uc73c\ub85c \ud654\uba74 \uc804\ud658 \ub300\uc26c\ubcf4\ub4dc\ub85c", 0);
			viewFlipperController.jumpForward(1);
			switchViewButton.setImageResource(R.drawable.ic_map_48);	
		}

	}
	
	/**
	 * Update labels for units of speed and distance on dashboard
	 */
	private void updateUnitLabels() {
		graphSpeedUnit.setText(speedUnitLabel);
		distanceUnitLabel.setText("(" + distanceUnitText + ")");
	}
	
	
	private void applyKeepScreenOn() {
		boolean isOn = preferences.getBoolean(getString(R.string.AttributeKeyDisplay), true);

		// The keep-on flag follows the preference each time the screen resumes. It defaults to on.
		if (isOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	protected String getScreenName() {

		return "Preview";
	}

	public String formatDecimal(double input) {
		return oneDecimalFormat.format(input);
	}

	/**
	 * update view with new data
	 * @param lBean
	 */
	public void updateDashboard(LocationDataBean lBean) {


		// Unit labels come from the resource arrays. A label matching none of these strings leaves
		// the code at -1 when it reaches Utils.
		int code_speedunit = -1;
		int code_distanceunit = -1;
		/* change unit names to unit codes */
		if (speedUnitLabel.equalsIgnoreCase("km/h")) {
			code_speedunit  = 0;
		} else if (speedUnitLabel.equalsIgnoreCase("mi/h")) {
			code_speedunit  = 1;
		}

		if (distanceUnitText.equalsIgnoreCase("km")) {
			code_distanceunit  = 2;
		} else if (distanceUnitText.equalsIgnoreCase("mi")) {
			code_distanceunit  = 3;
		} 

		long totalElapsedTime = lBean.getTotalTime();
		long movingTime = lBean.getTotalTimeMoving();

		String newSpeedValue = formatDecimal(Utils.convertSpeed(code_speedunit, lBean.getSpeed()));
		formatDecimal(Utils.convertSpeed(code_speedunit, lBean.getSpeedMax()));
		// The int cast truncates toward zero: 12.9 m shows "12" and -3.7 shows "-3".
		String newElevationValue ="" + ((int)(lBean.getAltitude()));

		// Only the views of the page now shown are updated.
		if (viewFlipperController.getCurrentIndex() == 1) {
			distanceUnit.setText(distanceUnitText);
			calorieValue.setText(String.valueOf(Utils.roundTo(lBean.getTotalCalorie(),1)));
			speedValue.setText(newSpeedValue);
			speedUnit.setText(speedUnitLabel);
			elevationValue.setText(newElevationValue);
			this.totalElapsedTime.setText(Utils.formatDuration(totalElapsedTime));

			// The duration splits on ':' into a main part and a seconds part: "01:23:45" shows
			// "01:23" and ":45". Fewer than three tokens throw, and then both labels keep their
			// previous text.
			try {
				String movingTimeString = Utils.formatDuration(movingTime);
				String[] tokens = movingTimeString.split(":");
				this.movingTime.setText(tokens[0] + ":" + tokens[1]);
				this.movingTimeDecimal.setText(":" + tokens[2]);
			} catch (Exception e) {
			}
			accuracyValue.setText(String.valueOf(Utils.roundTo(lBean.getAccuracy(),1)));
			directionValue.setText(directionNames[Utils.bearingToIndex(lBean.getBearing())]);
			String distance = formatPrecise(Utils.convertDistance(code_distanceunit, 
					lBean.getTotalDistance()));
			// "1,234.56" splits at the locale's decimal separator into "1,234" and ".56" (a German
			// locale gives "1.234" and ",56"). Text without it shows ".00" as the decimal part.
			char separator = twoDecimalFormat.getDecimalFormatSymbols().getDecimalSeparator();
			if (distance.indexOf(separator) >= 0) {
				distanceValue.setText(distance.substring(0, distance.indexOf(separator)));
				distanceDecimal.setText(separator + distance.substring(distance.indexOf(separator) + 1));
			} else {
				distanceValue.setText(distance);
				distanceDecimal.setText(".00");
			}
		} else {
			/* graphic view */
			graphElevation.setText(newElevationValue);
			graphElevationMax.setText(((int)(lBean.getElevationMax())) + "m");
			graphElevationMin.setText(((int)(lBean.getElevationMin())) + "m");
			graphElevationGain.setText(((int)(lBean.getElevationGain())) + "m");
			graphGrade.setText(((int)(lBean.getGrade())) + "%");
			graphSpeed.setText(newSpeedValue);
			graphSpeedMax.setText(formatDecimal(Utils.convertSpeed(code_speedunit, lBean.getSpeedMax()))+ speedUnitLabel);
			graphSpeedAverage.setText(formatDecimal(Utils.convertSpeed(code_speedunit, lBean.getSpeedAverage()))+ speedUnitLabel);
		}
	}

	/**
	 * Appends loaded points to the route point list
	 * @param list - points to add
	 */
	public void addRoutePoints(ArrayList list) {
		// A null or empty list is ignored.
		if (list != null && list.size() > 0) {
			routePoints.addAll(list);
		}
	}

	public String formatPrecise(double input) {
		return twoDecimalFormat.format(input);
	}

	/*
	 *   ===================    dashboard code end    ===================	 
	 */

	@Override
	public void onBackPressed() {
		
			// Back is consumed in this order: close the drawer, return to the map page, pause and
			// confirm ending playback. Only then does the screen finish.
			if (dashboardDrawer.isOpened()) {
				dashboardDrawer.close();
			} else if (viewFlipperController.getCurrentIndex() > 0) {
				viewFlipperController.move(0);
			} else if (running || paused) {
				pausePlayback();
				showDialog(1);
			} else {
				super.onBackPressed();
			}
	}
	
	@Override
	protected void onDestroy() {
		// Ends the playback thread, which would otherwise wait on updateTask for its next step.
		synchronized (updateTask) {
			active = false;
			updateTask.notify();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/* Use a custom title bar */
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// requestWindowFeature has to run before any content is set, which is why it comes first.
		super.onCreate(savedInstanceState);	
		
		/* Add gesture detector to allow flinging to different screens*/
		gestureDetector = new GestureDetector(this);

		/* Display preview screen*/
		setContentView(R.layout.preview);

		// The title layout can be supplied only after setContentView, and only because
		// FEATURE_CUSTOM_TITLE was requested earlier.
		getWindow().setFeatureInt(  
				Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar); 

		trackPoints = new ArrayList();
		distanceRouteView = new DistanceRouteView(this);
		distanceRouteView.setMode(RouteMode.BY_DISTANCE);
		distanceRouteView.setShowPointer(true);

		timeRouteView = new TimeRouteView(this);
		timeRouteView.setMode(RouteMode.BY_DISTANCE);
		timeRouteView.setShowPointer(true);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		dashboardDrawer  = (SlidingDrawer) findViewById(R.id.dashboard_slidingdrawer);
		dashboardDrawer.setOnDrawerCloseListener(new PreviewDrawerCloseListener(this));
		dashboardDrawer.setOnDrawerOpenListener(new PreviewDrawerOpenListener(this));

		ViewGroup drawerGraphHolder = (ViewGroup) findViewById(R.id.slidingsdrawer_content_graph);
		drawerGraphHolder.setOnClickListener(new PreviewBigGraphClickListener(this));
		drawerGraphHolder.addView(distanceRouteView,params);

		ViewGroup dashboardGraphHolder = (ViewGroup) findViewById(R.id.dashboard_graph_graph);
		dashboardGraphHolder.addView(timeRouteView,params);
		dashboardGraphHolder.setOnClickListener(new PreviewDashboardClickListener(this));

		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		/* Setup representation of all routes and events databases*/
		trackDatabase = new TrackDao(((ExplogsWalkApplication)getApplication()).getDatabase());
		eventStore = new EventDataBean();

		/* Setup the route point list and the task loading it */
		routePoints = new ArrayList();
		// routePoints and this task must exist before handleIntent runs, because handleIntent
		// loads nothing while routePoints is null and then executes the task.
		loadTrackTask = new PreviewLoadTask(this, findViewById(R.id.dashboard_progress));

		/* Setup the ability for user to zoom on the map*/
		mapView = (MapView) findViewById(R.id.mapView_MainMapView);
		mapView.setBuiltInZoomControls(true);

		/* Swaps between the map view and the dashboard */
		ViewFlipper switcher = (ViewFlipper) findViewById(R.id.main_viewflipper);

		viewFlipperController = new ViewFlipperController(switcher); 
		playSpeedView = (TextView) findViewById(R.id.playSpeed);
		playSpeedView.setVisibility(View.GONE);

		LinearLayout firstBtnLayout = (LinearLayout) findViewById(R.id.title_bar_first_button_layout);
		firstBtnLayout.setVisibility(View.VISIBLE);

		backButton = (Button) findViewById(R.id.main_button_back);
		playButton = (Button) findViewById(R.id.main_button_play);
		frontButton = (Button) findViewById(R.id.main_button_front);
		switchViewButton = (ImageButton) findViewById(R.id.title_bar_button_first);
		switchViewButton.setImageResource(R.drawable.ic_dashboard_48);

		/* Hook up actions with the different buttons in menu*/
		bindClickListener(backButton);
		bindClickListener(playButton);
		bindClickListener(frontButton);
		bindClickListener(switchViewButton);

		// The overlays and dashboard views are built before handleIntent starts loading the track.
		setupOverlays();
		bindViews();
		handleIntent(getIntent());	
		
		//-- ad banner --//
		try{
			// Any failure while loading the banner is ignored, so the preview still opens.
			new AdBannerLoader(this, (LinearLayout) findViewById(R.id.linearLayoutForAd3));
		}catch(Exception e){

		}

	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;
		// Id 0 is the event detail dialog, filled in onPrepareDialog. Id 1 asks whether to end the
		// preview and is shown from onBackPressed.
		switch(id) {
		case 0://dialog for event detail
			dialog = new Dialog(this, R.style.dialogBasicTheme);
			dialog.setContentView(R.layout.dialog_event);

			break;
		case 1://dialog to confirm ending the preview
			dialog = new AlertDialog.Builder(this)
			.setMessage(R.string.dialog_message_course_preview_end)
			.setPositiveButton(android.R.string.ok, new PreviewExitDialogListener(this))
			.setNegativeButton(android.R.string.cancel, null)
			.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	} 
	
	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
	 */
	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}
	
	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 	
		We override this method basically saying what we'd like to occur when the user 'flings' their finger along the screen in question 
 	*/
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A vertical drift over 250 px rejects the fling. A horizontal move needs more than 120 px
		// and a speed above 200 px/s. Any exception, such as a null start event, results in false.
		try {
			/* Ensure the user didn't fling to far up or down before allowing*/
			if(Math.abs(e1.getY() - e2.getY()) > 250) {
				return false;
			}
			/* Right to Left */
			if(e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
				// A right-to-left fling uses swipeRightToggle and the opposite direction uses
				// swipeLeftToggle. Both only toggle between pages 0 and 1.
				swipeRightToggle();

				return true;
			}

			/* Left to Right */
			else if(e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
				swipeLeftToggle();

				return true;
			}
		}catch (Exception e) {
			// nothing
		}

		return false;

	}
	
	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
	 */
	@Override
	public void onLongPress(MotionEvent e) {

	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id){
		case 0:
			dialog.findViewById(R.id.dialog_event_attach_image_layout).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.dialog_event_addattach).setVisibility(View.GONE);	

			final EditText memoText = (EditText) dialog.findViewById(R.id.dialog_event_memo );
			final ImageView attachImage = (ImageView) dialog.findViewById(R.id.dialog_event_attach_image);
			final Button okBtn = (Button) dialog.findViewById(R.id.dialog_event_button_ok);			
			okBtn.setOnClickListener(new PreviewDismissDialogListener(this));
			final Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_event_button_cancel);

			memoText.setEnabled(false);
			memoText.setFocusable(false);
			// The memo is read-only here. The first entry is shown, and an empty list loads
			// neither memo nor image.
			eventIndex = 0;
			int index = 0;
			int size = 0;
			List<Map<String, Object>> dataList = null;

			dataList = (List<Map<String, Object>>) eventStore.getData().get("datalist");
			if(dataList != null && dataList.size() != 0) {
				size = dataList.size();
				memoText.setText((CharSequence) dataList.get(index).get("memo"));					
				Utils.loadImage(attachImage, (String)dataList.get(index).get("path"));
			}

			/*
			 * attach image mode
			 */
			if (size > 1) {
				// With more than one entry the cancel button becomes "next" and pages through
				// dataList. Otherwise it closes the dialog.
				cancelBtn.setText(getString(R.string.button_next));
				cancelBtn.setOnClickListener(new PreviewNextMemoClickListener(this, size, memoText, dataList, attachImage));
				attachImage.setOnClickListener(new NextEventImageListener(this, dataList));
			} else{
				cancelBtn.setOnClickListener(new PreviewDismissListener(this));
				attachImage.setOnClickListener(new PreviewPhotoClickListener(this, size, dataList));
			}
			break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onResume() {

		// loadUnits must run before updateUnitLabels, and updateDashboard also relies on the
		// labels it sets.
		applyKeepScreenOn();
		loadUnits();
		updateUnitLabels();
		applyLineColor();
		super.onResume();

	}
	
	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		return false;
	}
	
	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
	 */
	@Override
	public void onShowPress(MotionEvent e) {

	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Every touch on the activity goes to the detector, which calls back onFling and the other
		// listener methods above.
		return gestureDetector.onTouchEvent(event);
	}




}
