/*
 * Runs a paged tracking screen whose map, dashboard and graph pages are indexed 0, 1 and 2, and
 * keeps it in step with the recording service. It reads static fields on ExplogsWalkService and
 * receives callbacks such as onLocationChanged, updateDashboard and onGpsStatusUpdate. onCreate
 * binds views and builds the map overlays first, then either acts on the launching intent's action
 * or reloads stored track data; both paths end in loadRoute, which fills the course or path
 * overlay through LoadRouteTask. Course following is switched by sending on and off actions to the
 * service and by adding or removing the course overlay, with visibility kept on the application
 * object. Events (a memo plus an optional camera photo) are entered and browsed through numbered
 * managed dialogs whose views are wired in onPrepareDialog, and the preference keys CourseTrackId,
 * LastUsedTrackId and CourseRunning tie the pieces together.
 */
package com.obdalix.antphero.Bike.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.obdalix.antphero.Bike.AbstractRouteActivity;
import com.obdalix.antphero.Bike.AdBannerLoader;
import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Bike.Service.ExplogsWalkService;
import com.obdalix.antphero.Bike.graph.ElevationGraph;
import com.obdalix.antphero.Bike.graph.SpeedGraph;
import com.obdalix.antphero.Bike.task.SaveEventTask;
import com.obdalix.antphero.Bike.map.AccuracyLocationOverlay;
import com.obdalix.antphero.Bike.map.LoadRouteTask;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.StorageDirs;
import com.obdalix.explogs.tracking.RouteOverlay;
import com.obdalix.explogs.database.EventDataBean;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.database.TrackDao;
import com.obdalix.explogs.ui.MarkerOverlay;
import com.obdalix.explogs.util.GeoPointUtils;
import com.obdalix.explogs.util.Utils;
import com.obdalix.util.ImageUtils;
import com.obdalix.widget.CustomViewPager;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Main extends AbstractRouteActivity implements GestureDetector.OnGestureListener, View.OnClickListener,
		StorageDirs {

	/**
	 * Set to this activity in onResume and cleared in onPause and onDestroy, so it holds an
	 * instance only between a resume and the next pause.
	 */
	public static Main currentInstance;

	private static boolean initialized = true;

	/**
	 * Shared one-decimal formatter behind formatDecimal. With grouping, 1234.56 formats as
	 * "1,234.6" in an English locale; the separators follow the default locale in effect when the
	 * class loads.
	 */
	static final DecimalFormat oneDecimalFormat;
	static {
		oneDecimalFormat = new DecimalFormat("#,##0.0");
	}

	/**
	 * Static, so the memo draft and the event time text outlive one activity instance.
	 * onPrepareDialog pre-fills the memo field from memoText and rebuilds eventTimeText each time
	 * the event dialog opens.
	 */
	static String memoText = "";
	static String eventTimeText = "";
	LocationManager locationManager;
	AccuracyLocationOverlay myLocationOverlay;
	private MarkerOverlay eventOverlay;
	EventDataBean localLog;
	Toast toast;
	MapView mapView;
	ToggleButton mapScrollToggle;
	SharedPreferences prefs;

	/**
	 * Reset to 0 whenever the event viewer dialog (id 4) is prepared, before its listeners are
	 * attached.
	 */
	int eventCounter;

	/**
	 * Created in the constructor and handed to the event MarkerOverlay in setupOverlays.
	 */
	private Handler handler;
	/**
	 * Receives message 6, delayed by scheduleGpsIdle, and message 5 from postGpsSearching.
	 */
	Handler messageHandler;

	// Views for bike front layout
	private TextView frontDistanceUnitView;
	private TextView frontMaxSpeedView;
	private TextView frontKcalView;

	// Views for dashboard
	private TextView distanceValueView;
	private TextView distanceUnitView;
	private TextView distanceDecimalView;
	private TextView elevationView;
	private TextView calorieView;
	private TextView speedView;
	private TextView speedUnitView;
	private TextView elapsedTimeView;
	private TextView movingTimeView;
	private TextView movingTimeDecimalView;
	private TextView startTimeView;
	private TextView sunriseView;
	private TextView sunsetView;
	private TextView accuracyView;
	private TextView directionView;
	private TextView gpsStatusView;

	// Views for graph
	private ImageView paceImageView;
	private TextView graphElevationView;
	private TextView graphElevationMaxView;
	private TextView graphElevationMinView;
	private TextView graphElevationGainView;
	private TextView graphGradeView;
	private TextView graphSpeedView;
	private TextView graphSpeedUnitView;
	private TextView graphSpeedMaxView;
	private TextView graphSpeedAverageView;
	private TextView mapVelocityValueView;
	private TextView mapVelocityUnitView;
	private TextView mapDistanceValueView;
	private TextView mapDistanceUnitView;
	private ElevationGraph elevationGraph;
	private SpeedGraph speedGraph;

	private TrackDao trackDatabase;
	private Button pauseButton;
	private RouteOverlay courseOverlay;
	private RouteOverlay pathOverlay;

	// units
	private String distanceUnit;
	private String speedUnit;
	private String temperatureUnit;
	/**
	 * Read only when decimalFormat is built at field initialisation, so assigning a new pattern
	 * later does not change the formatter.
	 */
	private String decimalPattern = "#,##0.00";
	/**
	 * Compass labels from R.array.direction, indexed by Utils.bearingToIndex in updateDashboard.
	 */
	private String[] directionNames;
	/**
	 * Formats distances for the dashboard and the map page with two decimals. updateDashboard
	 * splits its output at this formatter's decimal separator.
	 */
	DecimalFormat decimalFormat = new DecimalFormat(decimalPattern);
	private SlidingDrawer dashboardDrawer;
	/**
	 * False until updateSunTimes has run once, so the first dashboard update with a valid fix
	 * always computes sunrise and sunset.
	 */
	private boolean timeZoneSet = false;
	/**
	 * Copied from the CourseRunning preference in onResume. onPrepareOptionsMenu uses it to decide
	 * whether the course show and hide items appear.
	 */
	boolean courseRunning = false;
	/**
	 * Set on the first stop-button press. While it stays true, later taps do not request the stop
	 * dialog again.
	 */
	boolean stopRequested = false;
	/**
	 * GNSS status callback, registered in enableMyLocation and unregistered in disableMyLocation
	 * against the same locationManager.
	 */
	private GnssStatus.Callback gpsStatusListener = new GpsStatusListener(this);
	boolean pending = false;
	int gpsSatelliteCounter;

	CustomViewPager pager;
	/**
	 * Page indexes of the pager. The fling, back-button, graph and dashboard logic compare
	 * getCurrentItem against these values.
	 */
	final private int tabMap = 0;
	final private int tabDashboard = 1;
	final private int tabGraph = 2;
	/**
	 * Indexed by the current page to build analytics labels and screen names.
	 */
	String[] tabTitles = { "맵", "대쉬보드", "그래프", "날씨정보" };

	int selectedIndex;
	/**
	 * File URI the camera app writes into. It is saved in onSaveInstanceState and restored in
	 * onCreate, and null means no photo is attached to the event being edited.
	 */
	Uri photoUri;
	private ImageButton thirdButton;

	int[] positionIcons = { R.drawable.ic_position_1, R.drawable.ic_position_2, R.drawable.ic_position_3,
			R.drawable.ic_position_4, R.drawable.ic_position_5 };
	/**
	 * Map pace icons indexed by the track's activity level in updateDashboard, so that level has
	 * to lie between 0 and 4.
	 */
	int[] positionMapIcons = { R.drawable.ic_position_map_1, R.drawable.ic_position_map_2,
			R.drawable.ic_position_map_3, R.drawable.ic_position_map_4, R.drawable.ic_position_map_5 };

	/**
	 * The handlers are made at construction, before onCreate runs, so setupOverlays can pass
	 * handler straight to the marker overlay.
	 */
	public Main() {
		handler = new EventMarkerHandler(this);
		messageHandler = new MainStatusHandler(this);
	}

	/**
	 * Sets the searching text on the title-bar status label and makes the label visible.
	 */
	final void showGpsSearching() {
		((TextView) findViewById(R.id.textViewGpsStatus))
				.setText(R.string.text_finding_gps);
		findViewById(R.id.textViewGpsStatus).setVisibility(View.VISIBLE);
	}

	private void showGpsIdle() {
		((TextView) findViewById(R.id.textViewGpsStatus))
				.setText(R.string.text_find_gps);
	}

	/**
	 * Shows the idle text at once and posts message 6 to messageHandler 1.5 seconds later.
	 * onLocationChanged calls this on every fix, so each fix queues another delayed message.
	 */
	private void scheduleGpsIdle() {
		showGpsIdle();
		messageHandler.sendEmptyMessageDelayed(6, 1500);
	}

	/**
	 * Returns the index the marker overlay assigned, or 0 when no event overlay exists yet. The
	 * long stored with the marker here is the event time. Pass invalidate as false to add several
	 * markers before one redraw.
	 */
	private int addWaypointOverlay(boolean invalidate, GeoPoint geoPoint, long eventTime) {
		int eventIndex = 0;
		if (this.eventOverlay != null) {
			eventIndex = this.eventOverlay.addItem(new OverlayItem(geoPoint, "", ""), eventTime);
			if (invalidate)
				this.mapView.invalidate();
		}

		return eventIndex;
	}

	/**
	 * Inflates the shared dialog_default layout, sets its icon, title and message, and wires its
	 * OK and cancel buttons to the given listeners. onCreateDialog uses it for the stop (0) and
	 * pause (1) confirmations.
	 */
	private Dialog createDefaultDialog(int iconResId, int titleResId,
			int messageResId,
			android.view.View.OnClickListener positiveListener,
			android.view.View.OnClickListener negativeListener) {

		View v = View.inflate(this, R.layout.dialog_default, null);
		Dialog dialog = new Dialog(this, R.style.dialogBasicTheme);
		dialog.setContentView(v);
		((ImageView) v.findViewById(R.id.dialog_default_title_icon))
				.setImageResource(iconResId);
		((TextView) v.findViewById(R.id.dialog_default_title))
				.setText(titleResId);
		((TextView) v.findViewById(R.id.dialog_default_message))
				.setText(messageResId);
		((Button) v.findViewById(R.id.dialog_default_button_ok))
				.setOnClickListener(positiveListener);
		((Button) v.findViewById(R.id.dialog_default_button_cancel))
				.setOnClickListener(negativeListener);

		return dialog;
	}

	public static String formatDecimal(double num) {
		return oneDecimalFormat.format(num);
	}

	/**
	 * Parses the text as a number and converts it: "212" gives (212 - 32) / 1.8 = 100, returned as
	 * "100.0". Text that does not parse yields an empty string instead of an exception.
	 */
	public static String fahrenheitToCelsius(String strFahrenheit) {
		String strCelsius = "";
		try {
			double fahrenheit = Double.valueOf(strFahrenheit);
			strCelsius = formatDecimal((fahrenheit - 32) / 1.8);
		} catch (Exception e) {
		}

		return strCelsius;
	}

	// Collects memo and photo path of every event stored for the marker's track and shows them
	void showEventDialog(int index) {
		// The long stored with the tapped marker is read as a track id; showWaypoints stores each
		// event's track id in that slot.
		long trackId = this.eventOverlay.getTime(index);
		this.localLog.setTrackId(trackId);
		List eventList = new ArrayList();
		// A null result ends the method without opening the dialog.
		ArrayList events = this.trackDatabase.queryEventPictures("track_id=" + trackId, null);
		if (events == null)
			return;
		for (EventDataBean event : (ArrayList<EventDataBean>) events) {
			// Each event becomes a map with "memo" and "path" entries, the keys the viewer dialog
			// reads back.
			Map eventData = new HashMap();
			eventData.put("memo", event.getMemo());
			eventData.put("path", event.getPath());
			eventList.add(eventData);
		}
		HashMap data = new HashMap();
		data.put("datalist", eventList);
		this.localLog.setData(data);
		// Dialog 4's onPrepareDialog reads the "datalist" entry set just above, so the data has to
		// be stored before showDialog runs.
		showDialog(4);
	}

	/**
	 * Any overlay may still be null before setupOverlays has run, hence a check on each one.
	 */
	private void clearOverlays() {
		if (courseOverlay != null) {
			courseOverlay.clearTrack();
		}

		if (pathOverlay != null) {
			pathOverlay.clearTrack();
		}

		if (eventOverlay != null) {
			eventOverlay.clearItems();
		}
	}

	private void resetOverlays() {
		clearOverlays();
	}

	final long getServiceStartTime() {
		return ExplogsWalkService.elapsedTime;
	}

	/**
	 * Creates the image directory and an empty JPEG named with a timestamp, then asks the camera
	 * app to write into it. Request code 0 routes the result to the photo case in
	 * onActivityResult. A failed createNewFile is ignored and the capture still starts.
	 */
	final void startPhotoCapture() {
		File imageDir = new File(StorageDirs.imageDir);

		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}

		File imageFile = new File(imageDir, "explogs_img_"
				+ Utils.formatFileTimestamp(System.currentTimeMillis())
				+ ".jpg");

		if (!imageFile.exists()) {
			try {
				imageFile.createNewFile();
			} catch (IOException e) {
			}
		}

		trackEvent(getScreenName(), "call activity", "사진 찍기 시작 in "
				+ tabTitles[pager.getCurrentItem()], 0);

		// Kept in a field, and saved with instance state, because onActivityResult needs the URI
		// to find or delete the file.
		photoUri = Uri.fromFile(imageFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, 0);
	}

	/**
	 * Loads the last used track's locations that have location_event_flag=1 and converts each one
	 * to a GeoPoint. A null query result gives an empty list.
	 */
	final ArrayList getTrackPoints() {
		ArrayList geoPoints = new ArrayList();
		ArrayList locations = this.trackDatabase.queryLocationsFiltered("track_id=" + getLastUsedTrackId()
				+ " and location_event_flag=1", null);
		if (locations != null) {
			LocationDataBean location;
			// The loop body only fetches the next location. The update clause then converts that
			// same location and appends it, so each row adds exactly one point.
			for (Iterator iterator = locations.iterator(); iterator.hasNext(); geoPoints.add(GeoPointUtils.toGeoPoint(
					location.getLatitude(), location.getLongitude()))) {
				location = (LocationDataBean) iterator.next();
			}

		}

		return geoPoints;
	}

	/**
	 * Both track ids live in preferences and default to 0 when nothing has been stored.
	 */
	private long getCourseTrackId() {
		return prefs.getLong("CourseTrackId", 0);
	}

	private long getLastUsedTrackId() {
		return prefs.getLong("LastUsedTrackId", 0);
	}

	private boolean isPaused() {
		return isServicePaused();
	}

	private boolean isServicePaused() {
		return ExplogsWalkService.paused;
	}

	/**
	 * Called from onResume after loadUnits, because it reads the unit strings that loadUnits sets.
	 */
	private void showUnitLabels() {

		this.graphSpeedUnitView.setText(this.speedUnit);
		this.frontDistanceUnitView.setText("(" + this.distanceUnit + ")");
		this.mapVelocityUnitView.setText(this.speedUnit);
		this.mapDistanceUnitView.setText(this.distanceUnit);
	}

	/**
	 * From the dashboard or any later page this moves to the map, and from the map to the
	 * dashboard. The analytics label names the page before the move; the screen name uses the page
	 * after it.
	 */
	private void flingLeft() {
		trackEvent(getScreenName(), "fling left", "오른쪽에서 왼쪽 플링 in "
				+ tabTitles[pager.getCurrentItem()], 0);

		if (pager.getCurrentItem() >= tabDashboard) {
			pager.setCurrentItem(tabMap);
		} else {
			pager.setCurrentItem(tabDashboard);
		}

		trackScreen(getScreenName() + "/" + tabTitles[pager.getCurrentItem()]);
	}

	/**
	 * Uses the same page choice as flingLeft, so a swipe in either direction switches between the
	 * map and dashboard pages.
	 */
	private void flingRight() {
		trackEvent(getScreenName(), "fling right", "왼쪽에서 오른쪽 플링 in "
				+ tabTitles[pager.getCurrentItem()], 0);

		if (pager.getCurrentItem() >= tabDashboard) {
			pager.setCurrentItem(tabMap);
		} else {
			pager.setCurrentItem(tabDashboard);
		}

		trackScreen(getScreenName() + "/" + tabTitles[pager.getCurrentItem()]);
	}

	/**
	 * Flips the application-level course visibility. To match, it sends the course on or off
	 * action to the service and adds or removes the course overlay.
	 */
	private void toggleCourse() {
		if (((ExplogsWalkApplication) getApplication()).isCourseVisible()) {
			((ExplogsWalkApplication) getApplication()).setCourseVisible(false);
			onTrackingChanged();
			stopCourseService();
			hideCourseOverlay();
		} else {
			((ExplogsWalkApplication) getApplication()).setCourseVisible(true);
			onTrackingChanged();
			startCourseService();
			showCourseOverlay();
		}
	}

	private void setPage(int page, boolean state) {
		pager.setCurrentItem(page);
	}

	/**
	 * Acts on the launch action only when the service is not already following a course. Normal
	 * tracking reloads the path, follow also starts the course service and loads the course, and
	 * recovery rebuilds both from preferences.
	 */
	private void handleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		String action = intent.getAction();

		if ((action != null) && (!isServiceTracking())) {

			if (action
					.equals("com.obdalix.explogs.tracking.normal")) {
				// Falls back to the LastUsedTrackId preference when the intent carries no trackId
				// extra.
				loadRoute(2, extras.getLong(
						"trackId", getLastUsedTrackId()));
				onTrackingState(false);
				resetOverlays();
				trackEvent(getScreenName(), "start", "일반적인 트래킹 시작됨", 0);
			} else if (action.equals("com.obdalix.explogs.tracking.follow")) {
				loadRoute(2, extras.getLong(
						"trackId", getLastUsedTrackId()));
				trackEvent(getScreenName(), "start", "코스 따라기기 시작됨", 0);
				onTrackingState(true);
				resetOverlays();

				// The followed course comes from the CourseTrackId preference, not from the intent
				// extras.
				startCourseTracking(getCourseTrackId());
				((ExplogsWalkApplication) getApplication()).setCourseVisible(true);

			} else if (action.equals("com.obdalix.explogs.recovery")) {
				recoverAbnormalStop();
				trackEvent(getScreenName(), "start", "비정상 종료 복구 시작됨", 0);
			}

		}

		// Clears the action on this intent whether or not it was acted on, so later reads of its
		// action see null.
		intent.setAction(null);
	}

	/**
	 * Sends the course-on action, then loads the course as type 0, which makes it visible with
	 * direction arrows.
	 */
	private void startCourseTracking(long trackId) {
		Intent i = new Intent(Main.this, getServiceClass(true));
		i.setAction("com.obdalix.explogs.course.on");
		this.startService(i);
		this.loadRoute(0, trackId);
	}

	/**
	 * Events with a non-positive time or without a location add no marker.
	 */
	void addEventMarker(long eventTime, GeoPoint geoPoint) {
		if ((eventTime > 0) && (geoPoint != null)) {
			addWaypointOverlay(true, geoPoint, eventTime);
		}
	}

	/**
	 * List.contains compares with equals, so an overlay already present is not added twice.
	 */
	private void addOverlayOnce(List overlayList, Overlay overlay) {
		if (overlayList.contains(overlay)) {
			return;
		}
		overlayList.add(overlay);
	}

	private void onTrackingChanged() {
	}

	private void onTrackingState(boolean isOn) {

	}

	/**
	 * Every caller gets the same service class, whatever the flag.
	 */
	private Class getServiceClass(boolean mapActivity) {
		return ExplogsWalkService.class;
	}

	/**
	 * Parses the text and converts it: "100" gives 100 * 1.8 + 32 = 212, returned as "212.0". Text
	 * that does not parse gives an empty string.
	 */
	public static String celsiusToFahrenheit(String strCelsius) {
		String strFahrenheit = "";
		try {
			double celsius = Double.valueOf(strCelsius);
			strFahrenheit = formatDecimal(celsius * 1.8 + 32);
		} catch (Exception e) {
		}
		return strFahrenheit;
	}

	/**
	 * Maps strength 1 to 14 to very weak, 15 to 19 to weak, 20 to 24 to usual, 25 to 29 to good
	 * and 30 or more to very good; 0 or less shows unknown. For 22 the first two tests fail and "<
	 * 25" matches.
	 */
	void updateGpsStrength(int strength) {
		if (1 <= strength)
			if (strength < 15) {
				this.gpsStatusView
						.setText(R.string.gps_status_very_weakness);
			} else if (strength < 20) {
				this.gpsStatusView.setText(R.string.gps_status_weakness);
			} else if (strength < 25) {
				this.gpsStatusView.setText(R.string.gps_status_usually);
			} else if (strength < 30) {
				this.gpsStatusView.setText(R.string.gps_status_good);
			} else {
				this.gpsStatusView.setText(R.string.gps_status_very_good);
			}
		else
			this.gpsStatusView.setText(R.string.gps_status_unknown);
	}

	/**
	 * Picks a time zone id for the sunrise calculator: Asia/Seoul for the Korean locale, otherwise
	 * the first id sharing the device's current UTC offset, keeping the initial value only when
	 * the id array is null. The computed times go to the dashboard's sunrise and sunset views.
	 */
	private void updateSunTimes(Location location) {

		String timeZone = "America/New_York";
		// getOffset includes any daylight saving in effect now; a zone at UTC+9 gives 32,400,000
		// ms.
		int timezoneOffset = TimeZone.getDefault().getOffset(
				System.currentTimeMillis());
		String[] timeZoneIds = TimeZone
				.getAvailableIDs(timezoneOffset);

		Locale locale = Locale.getDefault();
		if (locale.equals(Locale.KOREA)) {
			timeZone = "Asia/Seoul";
		} else if (null != timeZoneIds) {
			timeZone = timeZoneIds[0];
		}

		com.luckycatlabs.sunrisesunset.dto.Location coordinate = new com.luckycatlabs.sunrisesunset.dto.Location(
				String.valueOf(location.getLatitude()),
				String.valueOf(location.getLongitude()));
		SunriseSunsetCalculator sunTimeCalculator = new SunriseSunsetCalculator(
				coordinate, timeZone);
		Calendar calendar = Calendar.getInstance(locale);
		String sunrise = sunTimeCalculator.getOfficialSunriseForDate(calendar);
		String sunset = sunTimeCalculator.getOfficialSunsetForDate(calendar);

		this.sunriseView.setText(sunrise);
		this.sunsetView.setText(sunset);
		// Once set, updateDashboard recomputes the times only on its periodic test instead of on
		// every update.
		this.timeZoneSet = true;
	}

	/**
	 * Both of these read static flags on the service class, so they report process-wide service
	 * state rather than anything this activity holds.
	 */
	private boolean isServiceRunning() {
		return ExplogsWalkService.routeServiceOn;
	}

	private boolean isServiceTracking()
	{
		return ExplogsWalkService.courseRunning;
	}

	private int getCurrentPage() {
		return this.pager.getCurrentItem();
	}

	/**
	 * Rebuilds every overlay from scratch and stacks them as location, course, path and events.
	 * showCourseOverlay relies on the course overlay belonging at index 1.
	 */
	private void setupOverlays() {
		List overlays = this.mapView.getOverlays();
		overlays.clear();

		this.myLocationOverlay = new AccuracyLocationOverlay(this, this.mapView);
		// Enabling location here also registers the GNSS callback and schedules the first-fix
		// runnable.
		enableMyLocation();

		Drawable start = getResources().getDrawable(R.drawable.btn_map_start);
		Drawable finish = getResources()
				.getDrawable(R.drawable.btn_map_finish);

		this.courseOverlay = new RouteOverlay(start, finish);
		this.pathOverlay = new RouteOverlay(start, finish);

		// The line width comes from a string resource and has to parse as an integer.
		int lineWidth = Integer.parseInt(getString(R.string.line_default_width));
		pathOverlay.setLineWidth(lineWidth);
		courseOverlay.setLineWidth(lineWidth);


		// Colours are applied after both route overlays exist, because applyLineColors skips
		// overlays that are still null.
		applyLineColors();
		Drawable event = getResources().getDrawable(R.drawable.btn_map_event);
		eventOverlay = new MarkerOverlay(event, this.handler, 1);
		addOverlayOnce(overlays, this.myLocationOverlay);
		addOverlayOnce(overlays, this.courseOverlay);
		addOverlayOnce(overlays, this.pathOverlay);
		addOverlayOnce(overlays, this.eventOverlay);
	}

	/**
	 * Both colours are stored as decimal text in preferences, so a non-numeric value throws
	 * NumberFormatException. onResume calls this again to pick up changed settings.
	 */
	private void applyLineColors() {
		int courseColor = Integer
				.parseInt(this.prefs
						.getString(
								getString(R.string.AttributeKeyCourseLineColor),
								getString(R.string.DefaultValueCourseLineColor)));

		int pathColor = Integer.parseInt(this.prefs
				.getString(getString(R.string.AttributeKeyPathLineColor),
						getString(R.string.DefaultValuePathLineColor)));

		if (this.courseOverlay != null) {
			this.courseOverlay.setColor(courseColor);
		}

		if (this.pathOverlay != null) {
			this.pathOverlay.setColor(pathColor);
		}
	}

	private void enableMyLocation() {
		if (this.myLocationOverlay != null) {
			this.myLocationOverlay.enableMyLocation();
			waitForFirstFix();
		}

		if ((this.locationManager != null) && (this.gpsStatusListener != null)) {
			this.locationManager.registerGnssStatusCallback(this.gpsStatusListener);
		}
	}

	/**
	 * Stops location updates and also removes the location overlay from the map, so only
	 * setupOverlays adds it back. The GNSS callback is unregistered as well.
	 */
	private void disableMyLocation() {
		if (this.myLocationOverlay != null) {
			this.myLocationOverlay.disableMyLocation();
			if (this.mapView.getOverlays().contains(this.myLocationOverlay)) {
				this.mapView.getOverlays().remove(this.myLocationOverlay);
			}
		}

		if ((this.locationManager != null) && (this.gpsStatusListener != null)) {
			this.locationManager
					.unregisterGnssStatusCallback(this.gpsStatusListener);
		}
	}

	/**
	 * Schedules the first-fix runnable only while location updates are enabled on the overlay.
	 */
	private void waitForFirstFix() {
		if (!this.myLocationOverlay.isMyLocationEnabled()) {
			return;
		}

		this.myLocationOverlay.runOnFirstFix(new MainFirstFixRunnable(this));
	}

	/**
	 * Inserting at index 1 restores the list position setupOverlays gives the course, just after
	 * the location overlay. The map is redrawn even when nothing changed.
	 */
	private void showCourseOverlay() {
		if ((this.courseOverlay != null)
				&& (!this.mapView.getOverlays().contains(this.courseOverlay))) {
			this.mapView.getOverlays().add(1, this.courseOverlay);
		}
		this.mapView.invalidate();
	}

	/**
	 * Removes the course overlay if present and redraws; the overlay object is kept, so
	 * showCourseOverlay can put it back.
	 */
	private void hideCourseOverlay() {
		if ((this.courseOverlay != null)
				&& (this.mapView.getOverlays().contains(this.courseOverlay))) {
			this.mapView.getOverlays().remove(this.courseOverlay);
		}
		this.mapView.invalidate();
	}

	/**
	 * The label follows the service's static paused flag.
	 */
	final void updatePauseButton() {
		if (isPaused()) {
			this.pauseButton.setText("RESUME");
		} else {
			this.pauseButton.setText("PAUSE");
		}
	}

	/**
	 * Course on and off are both sent through startService with different actions, so the running
	 * service receives them as commands.
	 */
	private void stopCourseService() {
		Intent intent = new Intent(this, getServiceClass(true));
		intent.setAction("com.obdalix.explogs.course.off");
		this.startService(intent);
	}

	private void startCourseService() {
		Intent intent = new Intent(this, getServiceClass(true));
		intent.setAction("com.obdalix.explogs.course.on");
		this.startService(intent);
	}

	/**
	 * The display preference defaults to true, so the screen stays on unless the user turned the
	 * setting off.
	 */
	private void applyKeepScreenOn() {
		if (this.prefs.getBoolean(getString(R.string.AttributeKeyDisplay), true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	private void setServicePaused(boolean paused) {
		ExplogsWalkService.paused = paused;
	}

	/**
	 * Reloads the last track's path. When the CourseRunning preference survived the stop, it also
	 * restarts course following and reloads the course as visible.
	 */
	private void recoverAbnormalStop() {
		loadRoute(2, getLastUsedTrackId());
		if (this.prefs.getBoolean("CourseRunning", false)) {
			this.onTrackingState(true);
			startCourseService();
			((ExplogsWalkApplication) getApplication()).setCourseVisible(true);
			this.loadRoute(0, getCourseTrackId());
		}
	}

	/**
	 * On the dashboard page the speed graph in the sliding drawer refreshes; on any other page the
	 * elevation graph does. Either graph is created if it does not exist yet, then pointed at the
	 * last used track.
	 */
	final void updateGraph() {
		if (this.pager.getCurrentItem() == tabDashboard) {
			if (null == this.speedGraph) {
				ViewGroup holder = (ViewGroup) findViewById(R.id.slidingsdrawer_content_graph);
				this.speedGraph = new SpeedGraph(this, holder);
			}

			this.speedGraph.setTrackId(getLastUsedTrackId());
			this.speedGraph.refresh();
		} else {

			if (null == this.elevationGraph) {
				ViewGroup holder = (ViewGroup) findViewById(R.id.dashboard_graph_graph);
				this.elevationGraph = new ElevationGraph(this, holder);
			}

			this.elevationGraph.setTrackId(getLastUsedTrackId());
			this.elevationGraph.refresh();
		}
	}

	/**
	 * Clears the overlays, then reloads the course if the service flag or the CourseRunning
	 * preference says one is running: type 0 when it should be visible, type 1 with the overlay
	 * removed when not.
	 */
	private void loadTrackData() {
		clearOverlays();
		boolean courseRunning = this.prefs.getBoolean("CourseRunning", false);
		if ((isServiceTracking()) || (courseRunning)) {
			if (((ExplogsWalkApplication) getApplication()).isCourseVisible()) {
				loadRoute(0, getCourseTrackId());
			} else {
				hideCourseOverlay();
				loadRoute(1, getCourseTrackId());
			}
		}

		long lastTrackId = getLastUsedTrackId();
		// The last track's path is loaded as type 2 in every case, and SaveEventTask then runs
		// with the same track id and both graphs.
		this.loadRoute(2, lastTrackId);

		SaveEventTask task = new SaveEventTask(this, findViewById(R.id.main_progress), elevationGraph, speedGraph);
		task.execute(new String[] { String.valueOf(0), String.valueOf(lastTrackId) });
	}

	/**
	 * Clears the record state and the CourseRunning preference, which recoverAbnormalStop and
	 * loadTrackData read, then sends the course-off action and stops the service. A failure while
	 * logging the stop time is swallowed.
	 */
	final void stopTracking() {
		((ExplogsWalkApplication) getApplication()).setRecordState(0);
		this.prefs.edit().putBoolean("CourseRunning", false).commit();
		stopCourseService();
		Intent stopIntent = new Intent(this, getServiceClass(true));
		stopService(stopIntent);
		try {
			String timeLog = new Date(System.currentTimeMillis()).toGMTString();
			trackAnalytics(1, "트래킹 종료(세이브전)", timeLog, 1);
		} catch (Exception e) {
		}
	}

	/**
	 * distanceUnitView and frontDistanceUnitView are looked up by the same id and so refer to one
	 * view. showUnitLabels writes the unit in parentheses, and updateDashboard writes it bare on
	 * the dashboard page.
	 */
	private void bindViews() {
		this.distanceValueView = (TextView) findViewById(R.id.new_dashbord_bike_front_center_distance);
		this.distanceUnitView = (TextView) findViewById(R.id.new_dashboard_bike_front_center_distance_unit);
		this.distanceDecimalView = (TextView) findViewById(R.id.new_dashboard_bike_front_center_distance_under_points);
		this.calorieView = (TextView) findViewById(R.id.dashboard_calorie);
		this.speedView = (TextView) findViewById(R.id.dashboard_speed);
		this.speedUnitView = (TextView) findViewById(R.id.dashboard_speed_unit);
		this.elevationView = (TextView) findViewById(R.id.dashboard_elevation);
		this.elapsedTimeView = (TextView) findViewById(R.id.dashboard_total_elapsed_time);
		this.movingTimeView = (TextView) findViewById(R.id.new_dashbord_bike_front_center_moving_time);
		this.movingTimeDecimalView = (TextView) findViewById(R.id.new_dashboard_bike_front_center_moving_time_under_point);
		this.startTimeView = (TextView) findViewById(R.id.dashboard_start_time);
		this.accuracyView = (TextView) findViewById(R.id.dashboard_accuracy);
		this.directionView = (TextView) findViewById(R.id.dashboard_direction);
		this.gpsStatusView = (TextView) findViewById(R.id.dashboard_gps_status);

		this.directionNames = getResources().getStringArray(R.array.direction);

		this.frontDistanceUnitView = (TextView) findViewById(R.id.new_dashboard_bike_front_center_distance_unit);

		this.graphElevationView = (TextView) findViewById(R.id.dashboard_graph_elevation);
		this.graphElevationMaxView = (TextView) findViewById(R.id.dashboard_graph_elevation_max);
		this.graphElevationMinView = (TextView) findViewById(R.id.dashboard_graph_elevation_min);
		this.graphElevationGainView = (TextView) findViewById(R.id.dashboard_graph_elevation_gain);
		this.graphGradeView = (TextView) findViewById(R.id.dashboard_graph_grade);
		this.graphSpeedView = (TextView) findViewById(R.id.dashboard_graph_speed);
		this.graphSpeedUnitView = (TextView) findViewById(R.id.dashboard_graph_speed_unit);
		this.graphSpeedMaxView = (TextView) findViewById(R.id.dashboard_graph_speed_max);
		this.graphSpeedAverageView = (TextView) findViewById(R.id.dashboard_graph_speed_average);
		this.sunriseView = (TextView) findViewById(R.id.dashboard_sunrise_time);
		this.sunsetView = (TextView) findViewById(R.id.dashboard_sunset_time);

		this.frontKcalView = (TextView) findViewById(R.id.new_dashbord_bike_front_bottom_kcal);
		this.frontMaxSpeedView = (TextView) findViewById(R.id.new_dashbord_bike_front_bottom_max_speed);

		this.paceImageView = (ImageView) findViewById(R.id.mapview_pace_image);
		this.mapVelocityValueView = (TextView) findViewById(R.id.mapview_velocity_value);
		this.mapVelocityUnitView = (TextView) findViewById(R.id.mapview_velocity_unit);
		this.mapDistanceValueView = (TextView) findViewById(R.id.mapview_distance_value);
		this.mapDistanceUnitView = (TextView) findViewById(R.id.mapview_distance_unit);

		// Each of the three ad layouts gets its own banner loader.
		new AdBannerLoader(this, (LinearLayout) findViewById(R.id.linearLayoutForAd3));
		new AdBannerLoader(this, (LinearLayout) findViewById(R.id.linearLayoutForAd));
		new AdBannerLoader(this, (LinearLayout) findViewById(R.id.linearLayoutForAd2));
	}

	private void loadCourseRunning() {
		this.courseRunning = this.prefs.getBoolean("CourseRunning", false);
	}

	/**
	 * One unit preference indexes both arrays: "1" picks the second speed entry and the second
	 * distance entry, and the default "0" picks the first of each. A value outside the arrays
	 * throws.
	 */
	private void loadUnits() {
		this.speedUnit = getResources().getStringArray(R.array.SpeedUnitArray)[Integer
				.valueOf(this.prefs.getString(getString(R.string.AttributeKeyUnit), "0"))
				.intValue()];
		this.distanceUnit = getResources().getStringArray(
				R.array.DistanceUnitArray)[Integer.valueOf(this.prefs
				.getString(getString(R.string.AttributeKeyUnit), "0"))
				.intValue()];
		this.temperatureUnit = this.prefs.getString(
				getString(R.string.AttributeKeyTemperatureUnit),
				getString(R.string.DefaultValueTemperatureUnit));
	}

	@Override
	protected String getScreenName() {
		return "Main";
	}

	/**
	 * Types 0 and 1 both fill the course overlay with direction arrows and pass the type on to
	 * LoadRouteTask. Type 2 fills the path overlay without arrows, and any other value does
	 * nothing. The overlays have to exist, so setupOverlays must run first.
	 */
	public void loadRoute(int tracksType, long trackId) {
		switch (tracksType) {
		case 0:
			this.courseOverlay.setVisible(true);
			this.courseOverlay.setShowDirection(true);
			(new LoadRouteTask(this, findViewById(R.id.main_progress), this.courseOverlay)).execute(new String[] {
					String.valueOf(0), String.valueOf(trackId) });
			break;

		case 1:
			this.courseOverlay.setVisible(true);
			this.courseOverlay.setShowDirection(true);
			(new LoadRouteTask(this, findViewById(R.id.main_progress), this.courseOverlay)).execute(new String[] {
					String.valueOf(1), String.valueOf(trackId) });
			break;

		case 2:
			this.pathOverlay.setVisible(true);
			this.pathOverlay.setShowDirection(false);
			(new LoadRouteTask(this, findViewById(R.id.main_progress), this.pathOverlay)).execute(new String[] {
					String.valueOf(2), String.valueOf(trackId) });
			break;
		}
	}

	/**
	 * Each fix refreshes the GPS idle message, appends the location to the path overlay and
	 * recentres the map on it.
	 */
	public void onLocationChanged(Location location) {
		scheduleGpsIdle();
		if (null == this.pathOverlay) {
			Drawable start = getResources().getDrawable(R.drawable.btn_map_start);
			Drawable finish = getResources().getDrawable(R.drawable.btn_map_finish);
			this.pathOverlay = new RouteOverlay(start, finish);
		}

		if (null != this.pathOverlay) {
			this.pathOverlay.addLocation(location);
			centerOnLocation(location);
		}
	}

	public void animateMapTo(GeoPoint geoPoint) {
		this.mapView.getController().animateTo(geoPoint);
		this.mapView.invalidate();
	}

	/**
	 * Turns the unit strings into numeric codes for Utils: 0 for km/h, 1 for mi/h, 2 for km, 3 for
	 * mi, and -1 for any other text. It fills the dashboard views when that page shows and the
	 * graph and map views otherwise. The front max-speed and calorie views refresh on every call.
	 */
	public void updateDashboard(LocationDataBean trackData) {
		long milliSecond;
		long elapsedTime;
		String[] durationText;
		String speedText;
		String maxSpeedText;
		String altitudeText;
		int unitNumber_Speedunit = -1;
		int unitNumber_Distanceunit = -1;
		if (this.speedUnit.equalsIgnoreCase("km/h")) {
			unitNumber_Speedunit = 0;
		} else if (this.speedUnit.equalsIgnoreCase("mi/h")) {
			unitNumber_Speedunit = 1;
		}

		if (this.distanceUnit.equalsIgnoreCase("km")) {
			unitNumber_Distanceunit = 2;
		} else if (this.distanceUnit.equalsIgnoreCase("mi")) {
			unitNumber_Distanceunit = 3;
		}

		milliSecond = trackData.getTotalTime();
		elapsedTime = trackData.getTotalTimeMoving();
		speedText = formatDecimal(Utils.convertSpeed(unitNumber_Speedunit,
				trackData.getSpeed()));
		maxSpeedText = formatDecimal(Utils.convertSpeed(unitNumber_Speedunit,
				trackData.getSpeedMax()));
		altitudeText = String.valueOf((int) trackData.getAltitude());

		// Dashboard-page views are touched only while that page is current.
		if (pager.getCurrentItem() == tabDashboard) {
			this.distanceUnitView.setText(this.distanceUnit);
			this.calorieView.setText(String.valueOf(Utils.roundTo(trackData.getTotalCalorie(), 1.0d)));

			this.speedView.setText(speedText);
			this.speedUnitView.setText(this.speedUnit);
			this.elevationView.setText(altitudeText);
			this.elapsedTimeView.setText(Utils.formatDuration(milliSecond));

			try {
				// A moving time of zero or less shows placeholders. Otherwise the formatted
				// duration is split on colons, the first two fields going to the large view and
				// the third to the small one: "01:23:45" shows as "01:23" and ":45". Fewer fields
				// throw, and the catch leaves the previous text.
				if (elapsedTime <= 0) {
					this.movingTimeView.setText("00:00");
					this.movingTimeDecimalView.setText(":00");
				} else {
					durationText = Utils.formatDuration(elapsedTime).split(":");

					this.movingTimeView.setText(durationText[0] + ":"
							+ durationText[1]);
					this.movingTimeDecimalView.setText(":" + durationText[2]);
				}
			} catch (Exception e) {
			}

			this.startTimeView
					.setText(Utils.formatClock(ExplogsWalkService.lastTrackTime));
			this.accuracyView.setText(String.valueOf(Utils.roundTo(
					trackData.getAccuracy(), 1.0d)));
			// bearingToIndex has to return a valid index into directionNames.
			this.directionView.setText(this.directionNames[Utils
					.bearingToIndex(trackData.getBearing())]);

			// Sun times need a valid last fix from the location overlay; without one they are left
			// as they are.
			if (GeoPointUtils.isValid(this.myLocationOverlay
					.getLastFix())) {
				if (this.timeZoneSet) {
					// After the first computation, sun times are recomputed only when the total
					// time is an exact multiple of 1800, for example 3600 but not 3601.
					if (milliSecond % 1800L == 0L) {
						updateSunTimes(this.myLocationOverlay.getLastFix());
					}
				} else {
					updateSunTimes(this.myLocationOverlay.getLastFix());
				}
			}

			String distance = formatDecimalString(Utils.convertDistance(unitNumber_Distanceunit, trackData.getTotalDistance()));
			// The distance is split at the locale's decimal separator so the whole part and the
			// fraction can use separate views. With the "#,##0.00" pattern, 1234.5 becomes
			// "1,234.50" and shows as "1,234" plus ".50" (a German locale gives "1.234" plus ",50").
			// Text with no separator is shown whole, with ".00" as the fraction.
			char separator = decimalFormat.getDecimalFormatSymbols().getDecimalSeparator();
			if (distance.indexOf(separator) >= 0) {
				this.distanceValueView.setText(distance.substring(0, distance.indexOf(separator)));
				this.distanceDecimalView.setText(separator + distance.substring(distance.indexOf(separator) + 1));
			} else {
				this.distanceValueView.setText(distance);
				this.distanceDecimalView.setText(".00");
			}

		} else {
			// Every page other than the dashboard, the map included, updates the graph views and
			// the map's speed and distance readouts.
			this.graphElevationView.setText(altitudeText);
			this.graphElevationMaxView
					.setText(new StringBuilder(String.valueOf(String
							.valueOf((int) trackData.getElevationMax())))
							.append("m").toString());
			this.graphElevationMinView
					.setText(new StringBuilder(String.valueOf(String
							.valueOf((int) trackData.getElevationMin())))
							.append("m").toString());
			this.graphElevationGainView
					.setText(new StringBuilder(String.valueOf(String
							.valueOf((int) trackData.getElevationGain())))
							.append("m").toString());
			this.graphGradeView.setText(new StringBuilder(String
					.valueOf(String.valueOf((int) trackData.getGrade())))
					.append("%").toString());
			this.graphSpeedView.setText(speedText);

			this.mapVelocityValueView.setText(speedText);
			this.mapDistanceValueView.setText(formatDecimalString(Utils.convertDistance(
					unitNumber_Distanceunit, trackData.getTotalDistance())));
			this.graphSpeedMaxView.setText(new StringBuilder(String
					.valueOf(formatDecimal(Utils.convertSpeed(
							unitNumber_Speedunit,
							trackData.getSpeedMax()))))
					.append(this.speedUnit).toString());
			this.graphSpeedAverageView.setText(new StringBuilder(String
					.valueOf(formatDecimal(Utils.convertSpeed(
							unitNumber_Speedunit,
							trackData.getSpeedAverage()))))
					.append(this.speedUnit).toString());
			// The activity level picks one of the five map pace icons.
			this.paceImageView.setImageResource(this.positionMapIcons[trackData.getActivityLevel()]);

		}

		// Graphs refresh only while the speed is positive and the total time is a multiple of 10,
		// for example 120 but not 125.
		if ((0.0F < trackData.getSpeed())
				&& ((milliSecond % 10L) == 0L)) {
			updateGraph();
		}

		this.frontMaxSpeedView.setText(formatDecimal(Utils.convertSpeed(unitNumber_Speedunit,trackData.getSpeedMax())));
		this.frontKcalView.setText(String.valueOf(Utils.roundTo(trackData.getTotalCalorie(), 1.0d)));
	}

	/**
	 * Statuses 0 and 2 show the strength bucket, 1 shows unknown, and any other code changes
	 * nothing. The network provider shows its own label, and a null or any other provider is
	 * ignored.
	 */
	public void onGpsStatusUpdate(String provider, int status, int strength) {
		if (provider != null) {
			if (provider.equals(LocationManager.GPS_PROVIDER)) {
				switch (status) {
				case 0:
					updateGpsStrength(strength);
					break;
				case 1:
					this.gpsStatusView
							.setText(R.string.gps_status_unknown);
					break;
				case 2:
					updateGpsStrength(strength);
					break;
				}
			} else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
				this.gpsStatusView.setText(R.string.gps_status_network);
			}
		}
	}

	/**
	 * Adds one marker per event and redraws once at the end. The event's track id is stored as the
	 * marker's long value, which showEventDialog reads back. A null or empty list, or a missing
	 * overlay, does nothing.
	 */
	public void showWaypoints(ArrayList waypoints) {
		if ((waypoints != null) && (waypoints.size() >= 1) && (this.eventOverlay != null)) {

			for (Iterator iterator = waypoints.iterator(); iterator
					.hasNext();) {
				EventDataBean event = (EventDataBean) iterator.next();
				this.eventOverlay.addItem(new OverlayItem(
						GeoPointUtils
								.toGeoPoint(event.getLatitude(), event.getLongitude()), "", ""),
						event.getTrackId());
			}

			this.mapView.invalidate();
			return;
		}
	}

	/**
	 * Request code 0 is the camera capture. On success the photo is kept only if its file exists,
	 * and the event dialog (3) opens either way. On any other result the file created beforehand
	 * is deleted and the URI dropped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				trackEvent(getScreenName(), "activity result", "사진 찍고 저장 선택 후 돌아옴 in "
						+ tabTitles[pager.getCurrentItem()], 0);

				try {
					// The file is located from the URI's encoded path.
					final File file = new File(Uri.parse(photoUri.getEncodedPath())+"");
					if (file == null || !file.exists())
						photoUri = null;

					showDialog(3);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		} else {
			if (photoUri != null) {
				trackEvent(getScreenName(), "activity result", "사진 찍고 취소 선택 후 돌아옴 in "
						  + tabTitles[pager.getCurrentItem()], 0);

				final File file = new File(Uri.parse(photoUri.getEncodedPath())+"");
				file.delete();
				photoUri = null;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back moves from the graph page to the dashboard. On the dashboard it closes an open drawer,
	 * or else moves to the map, and only on the map does it leave the activity.
	 */
	@Override
	public void onBackPressed() {
		if (getCurrentPage() > tabDashboard) {
			trackScreen(getScreenName() + "/" + tabTitles[tabDashboard]);
			setPage(tabDashboard, false);
		} else if (getCurrentPage() == tabDashboard) {
			if (dashboardDrawer.isOpened())
				dashboardDrawer.close();
			else {
				trackScreen(getScreenName() + "/" + tabTitles[tabMap]);
				setPage(tabMap, false);
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_button_second:
			trackEvent(getScreenName(), "click", "액션바 경로표시 토글 클릭 in "
					+ tabTitles[pager.getCurrentItem()], 0);
			toggleCourse();
			break;
		case R.id.title_bar_button_third:
			// Starting a new event clears the photo, memo and path left from a previous one.
			photoUri = null;
			localLog.setMemo("");
			localLog.setPath("");
			trackEvent(getScreenName(), "click", "액션바 이벤트 작성 클릭 in "
					+ tabTitles[pager.getCurrentItem()], 0);

			long trackId = getLastUsedTrackId();

			// The event is placed at the last recorded location of the last used track. With no
			// such location a toast explains it and no dialog opens.
			LocationDataBean local = trackDatabase.findLastLocation(trackId);
			if (null != local) {
				localLog.setLatitude(local.getLatitude());
				localLog.setLongitude(local.getLongitude());
				localLog.setLocationId(local.getLocationId());
				localLog.setTrackId(trackId);
				localLog.setSaveDate(System.currentTimeMillis());
				localLog.setType(0);

				try {
					showDialog(3);
				} catch (Exception e) {
				}
			} else {
				this.toast.setText(R.string.toast_location_uncertain);
				this.toast.show();
			}
			break;
		case R.id.main_button_stop:
			// Only the first press shows the stop confirmation; later presses do nothing while
			// stopRequested stays true.
			if (!stopRequested) {
				stopRequested = true;
				trackEvent(getScreenName(), "click", "트래킹 종료 버튼 클릭", 0);
				try {
					showDialog(0);
				} catch (Exception e) {
				}
			}
			break;
		case R.id.main_button_pause:
			// Resuming happens at once by clearing the static paused flag and the IsTrackingPause
			// preference; pausing goes through confirmation dialog 1.
			if (isPaused()) {
				trackEvent(getScreenName(), "click", "트래킹 재시작 클릭", 0);
				setServicePaused(false);
				this.prefs.edit().putBoolean("IsTrackingPause", false).commit();
				updatePauseButton();
			} else {
				trackEvent(getScreenName(), "click", "트래킹 일시중지 클릭", 0);
				try {
					showDialog(1);
				} catch (Exception e) {
				}
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features have to be requested before content is set, so this runs ahead of
		// super.onCreate and setContentView; setFeatureInt then installs the custom title bar
		// layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		// The camera app may outlive this screen; the photo's URI comes back with its state.
		if (savedInstanceState != null)
			photoUri = savedInstanceState.getParcelable("photoUri");
		setContentView(R.layout.main);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar);
		((LinearLayout) findViewById(R.id.title_bar_third_button_layout)).setVisibility(View.VISIBLE);
		this.thirdButton = ((ImageButton) findViewById(R.id.title_bar_button_third));
		this.thirdButton.setImageResource(R.drawable.ic_addevent_48);
		this.thirdButton.setOnClickListener(this);

		// The track DAO wraps the database owned by the application object.
		this.trackDatabase = new TrackDao(((ExplogsWalkApplication) getApplication()).getDatabase());

		this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		this.localLog = new EventDataBean();
		this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		this.mapView = ((MapView) findViewById(R.id.mapView_MainMapView));
		// The map itself takes no clicks or zoom controls. Scrolling is tied to a toggle with its
		// own listener, checked at start.
		this.mapView.setEnabled(false);
		this.mapView.setClickable(false);
		this.mapView.setBuiltInZoomControls(false);

		this.pager = ((CustomViewPager) findViewById(R.id.main_viewflipper));
		this.mapScrollToggle = ((ToggleButton) findViewById(R.id.toggleMapScroll));
		this.mapScrollToggle.setOnCheckedChangeListener(new MapLockCheckedListener(this));
		this.mapScrollToggle.setChecked(true);

		this.dashboardDrawer = ((SlidingDrawer) findViewById(R.id.dashboard_slidingdrawer));
		this.dashboardDrawer.setOnDrawerCloseListener(new DashboardDrawerCloseListener(this));
		this.dashboardDrawer.setOnDrawerOpenListener(new DashboardDrawerOpenListener(this));

		ViewGroup drawerGraphHolder = (ViewGroup) findViewById(R.id.slidingsdrawer_content_graph);
		drawerGraphHolder.setOnClickListener(new ThirdTabClickListener(this));
		// Both graphs are built here on their holders, so updateGraph and loadTrackData normally
		// find them already present.
		this.speedGraph = new SpeedGraph(this, drawerGraphHolder);

		ViewGroup dashboardGraphHolder = (ViewGroup) findViewById(R.id.dashboard_graph_graph);
		this.elevationGraph = new ElevationGraph(this, dashboardGraphHolder);
		dashboardGraphHolder.setOnClickListener(new SecondTabClickListener(this));

		LinearLayout pageIndicator = (LinearLayout) findViewById(R.id.page_indicator);
		this.pager.setOnPageChangeListener(new DotIndicatorPageListener(this, pageIndicator));
		findViewById(R.id.main_button_stop).setOnClickListener(this);

		this.pauseButton = ((Button) findViewById(R.id.main_button_pause));
		this.pauseButton.setOnClickListener(this);

		// When the service is already running, it is sent the data-update action.
		if (isServiceRunning()) {
			Intent intent = new Intent(this, getServiceClass(true));
			intent.setAction("com.obdalix.explogs.service.data.update");
			startService(intent);
		}

		// Views and overlays are set up before the intent is handled or track data is loaded. Both
		// of those paths call loadRoute, which dereferences the overlays.
		bindViews();
		setupOverlays();
		if (getIntent().getAction() != null) {
			handleIntent(getIntent());
		} else {
			loadTrackData();
		}
	}

	/**
	 * Managed dialogs are created once per id and reused; onPrepareDialog fills them on every
	 * showing. Id 0 confirms stop, 1 confirms pause, 2 lists waypoints, 3 enters an event and 4
	 * views events, with 3 and 4 sharing one layout.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 0:
			dialog = createDefaultDialog(R.drawable.ic_notification_40, R.string.dialog_notification, R.string.dialog_record_stop_message, new StopRecordClickListener(this), new StopRecordCancelListener(this));
			break;
		case 1:
			dialog = createDefaultDialog(R.drawable.ic_notification_40, R.string.dialog_notification, R.string.dialog_record_pause_message, new PauseTrackingClickListener(this), new PauseTrackingCancelListener(this));
			break;
		case 2:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_menu_waypoint_title)
					.setView(View.inflate(this, R.layout.dialog_menu_waypoint, null))
					.create();
			// Installs the list view now, since onPrepareDialog looks it up.
			dialog.create();
			break;
		case 3:
			dialog = new Dialog(this, R.style.dialogBasicTheme);
			dialog.setContentView(R.layout.dialog_event);
			break;
		case 4:
			dialog = new Dialog(this, R.style.dialogBasicTheme);
			dialog.setContentView(R.layout.dialog_event);
			break;
		}
		return dialog;
	}

	/**
	 * Item ids 0, 1, 2, 4 and 5 match the cases in onMenuItemSelected, and onPrepareOptionsMenu
	 * finds items 1, 4 and 5 by these ids.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0,
				R.string.menu_mylocation).setIcon(R.drawable.ic_position);
		menu.add(0, 1, 0,
				R.string.menu_satellite_mode).setIcon(R.drawable.ic_map);
		menu.addSubMenu(0, 2, 0,
				R.string.menu_waypoint).setIcon(R.drawable.ic_point);
		menu.add(0,
				4, 0,
				R.string.string_course_show).setIcon(R.drawable.ic_on);
		menu.add(0,
				5, 0,
				R.string.string_course_hide).setIcon(R.drawable.ic_off);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the photo URI across recreation while the camera app is in front.
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	protected void onDestroy() {
		currentInstance = null;
		disableMyLocation();
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Ignores swipes with more than 250 px of vertical travel. Otherwise more than 60 px of
	 * horizontal travel at over 200 px/s changes page: a start x of 400, an end x of 300 and a
	 * velocity of -800 gives 100 > 60, so flingLeft runs. Any exception returns false.
	 */
	@Override
	public boolean onFling(MotionEvent start, MotionEvent end, float velocityX,
			float velocityY) {
		boolean result = false;
		try {
			if (Math.abs(start.getY() - end.getY()) > 250)
				return result;
			if ((start.getX() - end.getX() > 60) && (Math.abs(velocityX) > 200)) {
				flingLeft();
				result = true;
			} else if ((end.getX() - start.getX() > 60)
					&& (Math.abs(velocityX) > 200)) {
				flingRight();
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			trackEvent(getScreenName(), "menu click", "메뉴 내 위치 클릭 in "
					+ tabTitles[pager.getCurrentItem()], 0);
			// Moves to the overlay's current location when there is one; otherwise a toast reports
			// that the location is uncertain.
			if (this.myLocationOverlay.getMyLocation() != null) {
				this.mapView.getController().animateTo(this.myLocationOverlay.getMyLocation());
				break;
			}

			this.toast.setText(R.string.toast_location_uncertain);
			this.toast.show();
			break;

		case 1:
			SharedPreferences.Editor editor = this.prefs.edit();
			// Flips the MapModeChanged preference, commits it, then applies the stored value to
			// the map's satellite mode.
			if (this.prefs.getBoolean("MapModeChanged", false)) {
				trackEvent(getScreenName(), "menu click", "메뉴 지도모드 일반 클릭 in "
						+ tabTitles[pager.getCurrentItem()], 0);
				editor.putBoolean("MapModeChanged", false);
			} else {
				trackEvent(getScreenName(), "menu click", "메뉴 지도모드 위성 클릭 in "
						+ tabTitles[pager.getCurrentItem()], 0);
				editor.putBoolean("MapModeChanged", true);
			}

			editor.commit();
			this.mapView.setSatellite(this.prefs.getBoolean("MapModeChanged", false));
			this.mapView.invalidate();
			break;

		case 2:
			trackEvent(getScreenName(), "menu click", "메뉴 이벤트 클릭 in "
					+ tabTitles[pager.getCurrentItem()], 0);
			showDialog(2);
			break;

		case 4:
			trackEvent(getScreenName(), "menu click", "메뉴 따라가는 코스 보이기 클릭 in "
					+ tabTitles[pager.getCurrentItem()], 0);
			((ExplogsWalkApplication) getApplication()).setCourseVisible(true);
			startCourseService();
			showCourseOverlay();
			break;

		case 5:
			trackEvent(getScreenName(), "menu click", "메뉴 따라가는 코스 숨기기 클릭 in "
					+ tabTitles[pager.getCurrentItem()], 0);
			((ExplogsWalkApplication) getApplication()).setCourseVisible(false);
			stopCourseService();
			hideCourseOverlay();
			break;

		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onPause() {
		currentInstance = null;
		super.onPause();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 2:
			ListView v = (ListView) dialog.findViewById(R.id.ListView_DialogMenuWaypoint_List);
			TextView emptyMsg = (TextView) dialog.findViewById(R.id.TextView_DialogMenuWaypoint_EmptyMessage);
			// One numbered row is built per flagged track point: 3 points give "[ 1 ] waypoint."
			// through "[ 3 ] waypoint.". With none, the list hides and the empty message shows.
			int size = getTrackPoints().size();
			if (size > 0) {
				v.setVisibility(View.VISIBLE);
				emptyMsg.setVisibility(View.GONE);
				ArrayList items = new ArrayList();
				for (int i = 1; i < size + 1; i++) {
					items.add("[ " + i + " ] waypoint.");
				}
				v.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, items));
				v.setOnItemClickListener(new EventListItemClickListener(this));
			} else {
				v.setVisibility(View.GONE);
				emptyMsg.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			LinearLayout photoLayout = (LinearLayout) dialog.findViewById(R.id.dialog_event_attach_image_layout);
			ImageButton addBtn = (ImageButton) dialog.findViewById(R.id.dialog_event_addattach);
			EditText memoEdit = (EditText) dialog.findViewById(R.id.dialog_event_memo);
			ImageView photo = (ImageView) dialog.findViewById(R.id.dialog_event_attach_image);

			Calendar calendar = new GregorianCalendar();
			if ((this.localLog != null) && (this.localLog.getSaveDate() > 0))
				calendar.setTimeInMillis(this.localLog.getSaveDate());
			else
				calendar.setTimeInMillis(System.currentTimeMillis());
			// MONTH is zero-based, hence the +1. Nothing is zero-padded, so 9:05 renders as "9:5".
			eventTimeText = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DATE) + ", " + calendar.get(Calendar.HOUR_OF_DAY) + ":"
					+ calendar.get(Calendar.MINUTE);

			// A memo kept from earlier is put back only when it is non-empty.
			final String memoTextL = memoText;
			if (0 < memoTextL.length()) {
				memoEdit.setText(memoTextL);
			}
			// With a photo attached, the memo hint shows the event time.
			if (photoUri != null) {
				memoEdit.setHint(eventTimeText);
			}


			// Without a photo the attach button is wired to MemoTextListener; with one, a 60 dp
			// thumbnail of the captured image is shown instead.
			if (photoUri == null) {
				photoLayout.setVisibility(View.GONE);
				addBtn.setOnClickListener(new MemoTextListener(this, memoEdit));
			} else {
				photoLayout.setVisibility(View.VISIBLE);
				ImageUtils.loadImageUri(photo, photoUri, ImageUtils.dpToPx(getApplicationContext(), 60),
						ImageUtils.dpToPx(getApplicationContext(), 60));
			}

			Button okBtn = (Button) dialog.findViewById(R.id.dialog_event_button_ok);
			okBtn.setOnClickListener(new SaveEventClickListener(this, memoEdit));
			Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_event_button_cancel);
			cancelBtn.setOnClickListener(new SaveEventCancelListener(this, memoEdit));
			break;
		case 4:
			LinearLayout photoLayout2 = (LinearLayout) dialog.findViewById(R.id.dialog_event_attach_image_layout);
			ImageButton addBtn2 = (ImageButton) dialog.findViewById(R.id.dialog_event_addattach);
			addBtn2.setVisibility(View.GONE);

			EditText memoEdit2 = (EditText) dialog.findViewById(R.id.dialog_event_memo);
			ImageView photo2 = (ImageView) dialog.findViewById(R.id.dialog_event_attach_image);

			// In the viewer, the OK button closes the dialog and the cancel button is reused as
			// the next or close button.
			Button cancelBtn2 = (Button) dialog.findViewById(R.id.dialog_event_button_ok);
			cancelBtn2.setOnClickListener(new ViewEventCancelListener(this));

			Button nextBtn = (Button) dialog.findViewById(R.id.dialog_event_button_cancel);
			memoEdit2.setEnabled(false);
			memoEdit2.setFocusable(false);

			// The first event's memo and photo show first. With more than one event the second
			// button becomes "next" and steps through the list; otherwise it dismisses the dialog.
			eventCounter = 0;
			List eventList = (List) localLog.getData().get("datalist");
			int eventSize = eventList.size();
			memoEdit2.setText((CharSequence) ((Map) eventList.get(0)).get("memo"));
			String path = (String)((Map) eventList.get(0)).get("path");
			if (null != path && path.length() > 0) {
				photoLayout2.setVisibility(View.VISIBLE);
				ImageUtils.loadImage(photo2, path, ImageUtils.dpToPx(getApplicationContext(), 60),
						ImageUtils.dpToPx(getApplicationContext(), 60));
			} else {
				photoLayout2.setVisibility(View.GONE);
			}

			if (1 < eventSize) {
				nextBtn.setText(getString(R.string.button_next));
				nextBtn.setOnClickListener(new NextMemoClickListener(this, eventSize, memoEdit2, eventList,
						photoLayout2, photo2));
				photo2.setOnClickListener(new ViewPhotoClickListener(this, eventList));
			} else {
				nextBtn.setOnClickListener(new ViewEventDismissListener(this));
				photo2.setOnClickListener(new ViewFirstPhotoClickListener(this, eventList));
			}
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Item 1's title changes with the MapModeChanged preference.
		MenuItem item = menu.findItem(1);
		if (this.prefs.getBoolean("MapModeChanged", false))
			item.setTitle(R.string.menu_map_mode);
		else {
			item.setTitle(R.string.menu_satellite_mode);
		}

		// While a course runs, exactly one of items 4 and 5 shows: hide when the course is
		// visible, show when it is hidden. Otherwise both are hidden.
		if (this.courseRunning) {
			menu.findItem(5).setVisible(
					((ExplogsWalkApplication) getApplication()).isCourseVisible());
			menu.findItem(4).setVisible(
					!((ExplogsWalkApplication) getApplication()).isCourseVisible());
		} else {
			menu.findItem(5).setVisible(false);
			menu.findItem(4).setVisible(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Restarting reloads track data, so overlays catch up with anything recorded while the
		// screen was stopped.
		loadTrackData();
	}

	@Override
	protected void onResume() {
		// Units are loaded before their labels are shown; line colours, the pause label and the
		// graph are refreshed to reflect settings or service state changed elsewhere.
		currentInstance = this;
		super.onResume();
		applyKeepScreenOn();
		loadUnits();
		showUnitLabels();
		updatePauseButton();
		loadCourseRunning();
		onTrackingChanged();
		applyLineColors();
		updateGraph();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent v) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent v) {
		return false;
	}

	/**
	 * Moves the map to the location and redraws it.
	 */
	public void centerOnLocation(Location location) {
		mapView.getController().animateTo(GeoPointUtils.toGeoPoint(location));
		mapView.invalidate();
	}

	/**
	 * Posts message 5 to messageHandler without delay.
	 */
	public void postGpsSearching() {
		this.messageHandler.sendEmptyMessage(5);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Uses the two-decimal decimalFormat; in an English locale 1234.5 gives "1,234.50".
	 */
	public String formatDecimalString(double num) {
		return decimalFormat.format(num);
	}


}
