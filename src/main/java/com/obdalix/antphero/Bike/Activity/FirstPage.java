/*
 * Runs the start screen of the track recorder: a map with the user's position and course overlays,
 * the license and GPS dialogs, and the launch of the recording service. Startup is split between
 * onCreate, which builds views and overlays, and onResume, which either opens the login screen or
 * runs notices, location updates and course loading. Tracking begins in handleIntent. Without a
 * GPS fix, the intent is parked in pendingIntent behind a wait dialog. With a fix, startTracking
 * creates a track row, records its id in preferences and starts ExplogsWalkService. Dialog ids 0
 * to 14 are created in onCreateDialog. Listener objects built with this activity reach back into
 * its package-private fields and methods.
 */
package com.obdalix.antphero.Bike.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.obdalix.antphero.Bike.AbstractRouteActivity;
import com.obdalix.antphero.Bike.AdBannerLoader;
import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Bike.LoginChecker;
import com.obdalix.antphero.Bike.Login.LoginActivityBikeTrack;
import com.obdalix.antphero.Bike.Service.ExplogsWalkService;
import com.obdalix.antphero.Bike.Setting.SettingActivity;
import com.obdalix.antphero.Bike.map.LoadRouteTask;
import com.obdalix.antphero.Bike.nearsearch.CourseOverlay;
import com.obdalix.antphero.Bike.nearsearch.CourseSearchTask;
import com.obdalix.antphero.Bike.nearsearch.RouteOverlay;
import com.obdalix.checker.NoticeDao;
import com.obdalix.checker.NoticeModel;
import com.obdalix.checker.UpdateInfo;
import com.obdalix.explogs.StorageDirs;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.database.TrackDao;
import com.obdalix.explogs.database.TrackRecord;
import com.obdalix.explogs.ui.AccuracyLocationOverlay;
import com.obdalix.util.DateFormatter;
import com.obdalix.util.LicenseText;

import java.util.ArrayList;
import java.util.Locale;

import kankan.wheel.widget.WheelView;

/**
 * Package-private fields are shared with the listener, handler and receiver objects created with
 * this activity, which read and change them directly.
 */
public class FirstPage extends AbstractRouteActivity implements StorageDirs {
	MapView mapView;
	CourseOverlay courseSearchOverlay;
	CourseSearchTask courseSearchTask;

	AccuracyLocationOverlay myLocationOverlay;
	LocationManager locationManager;
	Toast toast;

	SharedPreferences preferences;

	Handler handler = new Handler();
	/**
	 * Handed to CourseOverlay in onCreate, so course-search results come back through
	 * FirstPageHandler on the main thread.
	 */
	Handler trackingHandler = new FirstPageHandler(this);

	NoticeDao checkerManager;

	private TrackDao trackDatabase;

	private Button startButton;
	private Button followButton;
	private Button justStartButton;

	private LinearLayout bottomButtonLayout;
	private LinearLayout titleBarLogoLayout;
	private TextView titleBarTitle;
	private ImageButton titleBarFirstButton;
	private ImageButton titleBarSecondButton;

	/**
	 * Read from the FROM_LOAD intent extra in onCreate.
	 */
	boolean fromLoad = false;
	/**
	 * Id and name of the course being followed, read from the launching intent's extras in
	 * handleTrackingIntent; the id is also sent to LoadRouteTask.
	 */
	long courseTrackingId = 0L;
	String courseTrackingName = "";
	boolean courseTracking = false;
	private RouteOverlay courseOverlay;
	private LoadRouteTask courseProgressTask;
	/**
	 * Registered for GPS updates in startLocationTracking and removed in every
	 * stopLocationTracking call.
	 */
	private LocationListener locationListener = new FirstPageLocationListener(
			this);

	boolean initialized = false;
	/**
	 * Lower bound handed to the radius wheel adapter each time dialog 10 is prepared; the upper
	 * bound passed there is 1000.0.
	 */
	private double defaultRadius = 0.5;
	private View.OnClickListener nearSearchButtonClickListener = new NearSearchClickListener(
			this);
	private View.OnClickListener startClickListener = new NormalTrackingClickListener(
			this);
	private View.OnClickListener followClickListener = new FollowTrackingClickListener(
			this);
	private View.OnClickListener justStartClickListener = new NormalTrackingStartClickListener(
			this);
	private View.OnClickListener storageButtonClickListener = new LocalWebClickListener(
			this);
	private DialogInterface.OnCancelListener licenseCancelListener = new FinishOnCancelListener(
			this);
	private DialogInterface.OnCancelListener eulaCancelListener = new ShowDialogOnCancelListener(
			this);
	private DialogInterface.OnCancelListener lilaCancelListener = new DialogCancelListener(
			this);
	boolean firstRun = false;
	/**
	 * Static, so it holds for the whole process rather than one activity instance; this class only
	 * ever clears it, after opening the login screen.
	 */
	public static boolean loginPromptAllowed = true;
	/**
	 * Passed to stopLocationTracking from onPause; while true, a pause keeps the GNSS callback,
	 * the my-location overlay and the receiver active.
	 */
	boolean stopOnPause = false;
	/**
	 * Intent prepared for the tracking screen; startTracking fills in a default when it is null
	 * and adds the new track id.
	 */
	Intent pendingIntent;
	Location lastFix;

	boolean gpsWaiting = false;
	boolean restartPending = false;
	/**
	 * Static, so the value is shared by all instances of this activity.
	 */
	static boolean stopRequested = false;

	private GnssStatus.Callback gpsStatusListener = new FirstPageGpsListener(
			this);
	boolean courseLoaded = false;
	int satelliteCounter;

	boolean checkVersion = true;

	/**
	 * Guards startTracking against starting twice; it is reset only in onCreate and onDestroy, so
	 * one activity instance starts at most one track.
	 */
	private boolean trackStarting = false;

	@Override
	protected String getScreenName() {
		return "FirstPage";
	}

	/**
	 * Adds the overlay, centres the map on the point with animation, and redraws.
	 */
	public void addOverlayAt(Overlay overlay, GeoPoint point) {
		mapView.getOverlays().add(overlay);
		mapView.getController().animateTo(point);
		mapView.invalidate();
	}

	/**
	 * Nothing happens until the license is agreed, and checkVersion then makes the check run once
	 * per activity instance, even though onResume calls this on every resume. Notices are shown
	 * before update information. A NameNotFoundException for this app's own package is ignored,
	 * and the update step is skipped.
	 */
	final void checkVersionAndNotices() {
		if (checkLicenseAgreed() && checkVersion) {
			checkVersion = false;

			ArrayList<NoticeModel> notices = checkerManager.queryNotices(0L, 0L,
					0, true, true);
			showNotices(notices);
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				ArrayList<UpdateInfo> infoList = checkerManager
						.loadUpdates(packageInfo.versionCode);
				processCheckers(infoList);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

	}

	/**
	 * When the LicenseAgree preference is false, this also opens the agreement dialog (id 5), so
	 * callers only need the returned flag.
	 */
	private boolean checkLicenseAgreed() {
		boolean agreed = preferences.getBoolean("LicenseAgree", false);
		if (!agreed) {
			showDialog(5);
		}
		return agreed;
	}

	/**
	 * The track is named from the string_tmp resource, an underscore and the formatted current
	 * time. Its first point is stored only if the fix came from the GPS provider; fixes from other
	 * providers or a null location give a track with no points. The id goes to LastUsedTrackId
	 * with a synchronous commit, and hasUnfinishedTrack later reads it to offer recovery after an
	 * abnormal exit.
	 */
	private long createTrack(Location location) {
		String trackName = getString(com.obdalix.antphero.Walk.R.string.string_tmp) + "_"
				+ DateFormatter.formatDate(System.currentTimeMillis());
		long trackId = trackDatabase.insertTrack(trackName, null, null, null,
				0, System.currentTimeMillis(), 0L, false, false);
		if (location != null) {
			if (location.getProvider() != null
					&& location.getProvider().equals(
							LocationManager.GPS_PROVIDER)) {
				LocationDataBean dataBean = new LocationDataBean("");
				dataBean.set(location);
				dataBean.setElevationMin(location.getAltitude());
				dataBean.setElevationMax(location.getAltitude());
				dataBean.setTime(System.currentTimeMillis());
				dataBean.setTrackId(trackId);
				trackDatabase.insertLocation(dataBean);
			}
		}
		preferences.edit().putLong("LastUsedTrackId", trackId)
				.commit();
		return trackId;
	}

	@Override
	public void onBackPressed() {
		// While a course is followed, Back only leaves course mode; otherwise it asks whether to
		// exit (dialog 2).
		if (courseTracking) {
			stopCourse();
		} else {
			showDialog(2);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature has to be requested before setContentView, and the title layout
		// set after it; a different order makes the platform throw.
		super.onCreate(savedInstanceState);
		trackStarting = false;
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(com.obdalix.antphero.Walk.R.layout.first);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				com.obdalix.antphero.Walk.R.layout.title_bar);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// If the service is already recording, control passes to Main and the activity finishes;
		// the rest of onCreate still runs on this instance.
		if (isServiceRunning()) {
			startActivity(new Intent(this, Main.class));
			finish();
		}
		fromLoad = getIntent().getBooleanExtra("FROM_LOAD", false);

		// Set before any views or overlays exist.
		initialized = true;

		mapView = (MapView) findViewById(com.obdalix.antphero.Walk.R.id.first_mapview);
		mapView.setBuiltInZoomControls(true);

		myLocationOverlay = new AccuracyLocationOverlay(this, mapView);

		// Get the LocationManager
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		// A single toast is reused for the short messages in onOptionsItemSelected, so a new
		// message replaces the one on screen instead of queuing behind it.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		// Set the button
		startButton = (Button) findViewById(com.obdalix.antphero.Walk.R.id.first_button_start);
		startButton.setOnClickListener(startClickListener);
		followButton = (Button) findViewById(com.obdalix.antphero.Walk.R.id.first_button_follow);
		followButton.setOnClickListener(followClickListener);
		justStartButton = (Button) findViewById(com.obdalix.antphero.Walk.R.id.first_button_just_start);
		justStartButton.setOnClickListener(justStartClickListener);
		// This button is hidden at start. The two buttons that stay visible are swapped by
		// updateButtonVisibility according to course mode.
		justStartButton.setVisibility(View.GONE);
		bottomButtonLayout = (LinearLayout) findViewById(com.obdalix.antphero.Walk.R.id.first_bottom_button_set);
		titleBarLogoLayout = (LinearLayout) findViewById(com.obdalix.antphero.Walk.R.id.title_bar_logo);
		titleBarTitle = (TextView) findViewById(com.obdalix.antphero.Walk.R.id.title_bar_title);
		((LinearLayout) findViewById(com.obdalix.antphero.Walk.R.id.title_bar_first_button_layout))
				.setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(com.obdalix.antphero.Walk.R.id.title_bar_second_button_layout))
				.setVisibility(View.VISIBLE);

		titleBarFirstButton = (ImageButton) findViewById(com.obdalix.antphero.Walk.R.id.title_bar_button_first);
		titleBarSecondButton = (ImageButton) findViewById(com.obdalix.antphero.Walk.R.id.title_bar_button_second);
		titleBarFirstButton
				.setImageResource(com.obdalix.antphero.Walk.R.drawable.ic_storage_48);
		titleBarSecondButton
				.setImageResource(com.obdalix.antphero.Walk.R.drawable.ic_aroundsearch_48);

		titleBarSecondButton.setOnClickListener(nearSearchButtonClickListener);
		titleBarFirstButton.setOnClickListener(storageButtonClickListener);

		// The DAO wraps the database owned by the application object, so every screen works on the
		// same store.
		trackDatabase = new TrackDao(((ExplogsWalkApplication) getApplication())
				.getDatabase());

		Drawable marker = getResources().getDrawable(
				com.obdalix.antphero.Walk.R.drawable.btn_map_course_search);
		courseSearchOverlay = new CourseOverlay(marker, this, trackingHandler);

		// This overlay is removed again by the overlay clear at the start of onResume's main
		// branch, and startLocationTracking re-adds only the location overlay.
		mapView.getOverlays().add(courseSearchOverlay);

		findViewById(com.obdalix.antphero.Walk.R.id.textViewGpsStatus).setVisibility(View.INVISIBLE);

		findViewById(com.obdalix.antphero.Walk.R.id.textViewGpsStatus).setOnClickListener(
				new FirstPageShowDialogEightListener(this));

		new AdBannerLoader(
				this,
				(LinearLayout) findViewById(com.obdalix.antphero.Walk.R.id.linearLayoutForAd));
		checkerManager = ((ExplogsWalkApplication) getApplication())
				.getNoticeDao();
		// Runs only while logged in; the saved token is sent to ServerCheckTask off the main
		// thread.
		refreshLoginToken();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 5: {
			View view = View.inflate(this, com.obdalix.antphero.Walk.R.layout.dialog_eula,
					null);
			final CheckBox agreeEula = (CheckBox) view
					.findViewById(com.obdalix.antphero.Walk.R.id.checkbox_eula);
			final CheckBox agreeLila = (CheckBox) view
					.findViewById(com.obdalix.antphero.Walk.R.id.checkbox_lila);
			final CheckBox agreeKoreanLila = (CheckBox) view
					.findViewById(com.obdalix.antphero.Walk.R.id.checkbox_korean_lila);
			// Locale.equals needs an exact match, so only the default locale ko_KR shows the
			// Korean section; a bare Korean language locale does not.
			if (Locale.getDefault().equals(Locale.KOREA
					)) {
				view.findViewById(com.obdalix.antphero.Walk.R.id.wrap_korean_lila).setVisibility(
						View.VISIBLE);
			} else {
				view.findViewById(com.obdalix.antphero.Walk.R.id.wrap_korean_lila).setVisibility(
						View.GONE);
				// Outside the Korean locale the hidden box is pre-checked, so the accept listener
				// always receives three boxes and two of them are left to the user.
				agreeKoreanLila.setChecked(true);
			}
			TextView viewEula = (TextView) view
					.findViewById(com.obdalix.antphero.Walk.R.id.textview_eula);
			TextView viewLila = (TextView) view
					.findViewById(com.obdalix.antphero.Walk.R.id.textview_lila);
			TextView viewKoreanLila = (TextView) view
					.findViewById(com.obdalix.antphero.Walk.R.id.textview_korean_lila);
			Button button = (Button) view
					.findViewById(com.obdalix.antphero.Walk.R.id.button_eula_accept);
			Button button2 = (Button) view
					.findViewById(com.obdalix.antphero.Walk.R.id.button_eula_decline);
			viewEula.setOnClickListener(new FirstPageEulaCheckListener(this));
			viewLila.setOnClickListener(new FirstPageLocationCheckListener(
					this));
			viewKoreanLila.setOnClickListener(new FirstPageDialogThreeListener(
					this));
			// The accept listener receives all three checkboxes and reads their state when
			// pressed.
			button.setOnClickListener(new FirstPageEulaAcceptListener(this,
					agreeEula, agreeLila, agreeKoreanLila));
			button2.setOnClickListener(new FirstPageEulaDeclineListener(this));
			dialog = new AlertDialog.Builder(this)
					.setTitle(
							com.obdalix.antphero.Walk.R.string.dialog_license_agreement_title)
					.setView(view).setOnCancelListener(licenseCancelListener)
					.create();
			break;
		}
		case 1: {
			TextView textView = new TextView(this);
			textView.setText(LicenseText.getEulaText(this));
			ScrollView scrollView = new ScrollView(this);
			scrollView.addView(textView);
			scrollView.setPadding(5, 3, 5, 3);
			dialog = new AlertDialog.Builder(this)
					.setTitle(com.obdalix.antphero.Walk.R.string.dialog_eula_title)
					.setView(scrollView)
					.setPositiveButton(com.obdalix.antphero.Walk.R.string.button_ok,
							new FirstPageShowDialogFiveListener(this))
					.setOnCancelListener(eulaCancelListener).create();
			break;
		}
		case 3: {
			// The Korean locale gets the longer text from LicenseText; other locales get the
			// string resource.
			String lilaString = Locale.getDefault().equals(Locale.KOREA)
					? LicenseText.getKoreanLilaText(this).toString()
					: getString(com.obdalix.antphero.Walk.R.string.dialog_lila_message);

			TextView textView = new TextView(this);
			textView.setText(lilaString);
			ScrollView scrollView = new ScrollView(this);
			scrollView.addView(textView);
			scrollView.setPadding(5, 3, 5, 3);
			dialog = new AlertDialog.Builder(this)
					.setTitle(com.obdalix.antphero.Walk.R.string.dialog_lila_title)
					.setView(scrollView)
					.setPositiveButton(com.obdalix.antphero.Walk.R.string.button_ok,
							new FirstPageShowDialogFiveAltListener(this))
					.setOnCancelListener(lilaCancelListener).create();
			break;
		}
		case 2: {
			// Exit confirmation built on the shared custom layout: OK goes to
			// FirstPageExitListener and cancel to FirstPageDismissDialogListener.
			dialog = createDefaultDialog(com.obdalix.antphero.Walk.R.drawable.ic_notification_40,
					com.obdalix.antphero.Walk.R.string.dialog_notification,
					com.obdalix.antphero.Walk.R.string.dialog_application_exit_message,
					new FirstPageExitListener(this),
					new FirstPageDismissDialogListener(this));
			break;
		}
		case 9: {
			// Shown by handleIntent while no fix has arrived. One button keeps waiting, the other
			// starts without GPS, and a key listener handles key presses while the dialog is open.
			dialog = new AlertDialog.Builder(this)
					.setTitle(
							com.obdalix.antphero.Walk.R.string.dialog_not_connect_gps_location_title)
					.setMessage(
							com.obdalix.antphero.Walk.R.string.dialog_not_connect_gps_location_message)
					.setNegativeButton(
							com.obdalix.antphero.Walk.R.string.dialog_button_waitgps,
							new GpsWaitClickListener(this))
					.setOnKeyListener(new GpsDialogKeyListener(this))
					.setPositiveButton(
							com.obdalix.antphero.Walk.R.string.dialog_button_juststart,
							new GpsRetryClickListener(this)).create();
			break;
		}

		case 8: {
			// A second wait dialog with a button that retries starting the track and one that
			// stops waiting.
			dialog = new AlertDialog.Builder(this)
					.setTitle(
							com.obdalix.antphero.Walk.R.string.dialog_wait_gps_location_title)
					.setMessage(
							com.obdalix.antphero.Walk.R.string.dialog_wait_gps_location_textviewtouch_message)
					.setPositiveButton(
							com.obdalix.antphero.Walk.R.string.dialog_button_juststart,
							new FirstPageRetryTrackingListener(this))
					.setNegativeButton(
							com.obdalix.antphero.Walk.R.string.dialog_button_cancelwait,
							new GpsOffClickListener(this)).create();
			break;
		}
		case 7: {
			View layout = View.inflate(this,
					com.obdalix.antphero.Walk.R.layout.dialog_wait_gps_info, null);
			final CheckBox nomoreCheck = (CheckBox) layout
					.findViewById(com.obdalix.antphero.Walk.R.id.checkbox_nomore_show);

			// The "don't show again" checkbox is given to the OK listener, which reads it when the
			// button is pressed.
			dialog = new AlertDialog.Builder(this)
					.setView(layout)
					.setTitle(
							com.obdalix.antphero.Walk.R.string.dialog_wait_gps_location_title)
					.setPositiveButton(
							com.obdalix.antphero.Walk.R.string.button_ok,
							new FirstPageGpsWaitDialogListener(this,
									nomoreCheck)).create();
			break;
		}
		case 6: {
			dialog = new AlertDialog.Builder(this)
					.setTitle(com.obdalix.antphero.Walk.R.string.dialog_notification)
					.setMessage(
							com.obdalix.antphero.Walk.R.string.dialog_gps_disabled)
					.setPositiveButton(com.obdalix.antphero.Walk.R.string.button_yes,
							new FirstPageLocationSettingsListener(this))
					.setNegativeButton(com.obdalix.antphero.Walk.R.string.button_no, null)
					.create();
			break;
		}
		case 0: {
			// Offered by onResume when the last used track has no stop time. OK goes to
			// FirstPageRetryListener; cancel goes to FirstPageResetTrackListener.
			dialog = createDefaultDialog(com.obdalix.antphero.Walk.R.drawable.ic_notification_40,
					com.obdalix.antphero.Walk.R.string.dialog_notification,
					com.obdalix.antphero.Walk.R.string.dialog_abnormal_exit_message,
					new FirstPageRetryListener(this),
					new FirstPageResetTrackListener(this));
			break;
		}
		case 10: {
			// Only the layout is set here; the wheel adapter and button listeners are attached in
			// onPrepareDialog.
			dialog = new Dialog(this,
					com.obdalix.antphero.Walk.R.style.dialogBasicTheme);
			View view = View
					.inflate(
							this,
							com.obdalix.antphero.Walk.R.layout.dialog_radius_select_with_wheelview,
							null);
			dialog.setContentView(view);
			break;
		}
		case 13: {
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			// The dialog is not dismissed by touches outside it, but setCanceledOnTouchOutside
			// does not block the Back key.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog
					.setMessage(getString(com.obdalix.antphero.Walk.R.string.progress_dialog_import_address));
			break;
		}
		case 14: {
			TextView textView = new TextView(this);
			textView.setText(LicenseText.getPrivacyText(this));
			ScrollView scrollView = new ScrollView(this);
			scrollView.addView(textView);
			scrollView.setPadding(5, 3, 5, 3);
			// This dialog reuses the cancel listener of the location-information dialog (id 3).
			dialog = new AlertDialog.Builder(this)
					.setTitle(
							com.obdalix.antphero.Walk.R.string.string_privacy_policy)
					.setView(scrollView)
					.setPositiveButton(com.obdalix.antphero.Walk.R.string.button_ok,
							new FirstPageReopenDialogListener(this))
					.setOnCancelListener(lilaCancelListener).create();
			break;
		}
		case 11: {
			View view = View.inflate(this,
					com.obdalix.antphero.Walk.R.layout.dialog_test1, null);
			dialog = new Dialog(this, com.obdalix.antphero.Walk.R.style.dialogBasicTheme);
			dialog.setContentView(view);
			break;
		}
		case 12: {
			View view = View.inflate(this,
					com.obdalix.antphero.Walk.R.layout.dialog_test1, null);
			Button button = ((Button) view
					.findViewById(com.obdalix.antphero.Walk.R.id.buttonClose));
			button.setOnClickListener(new CancelDialogClickListener(this));
			dialog = new Dialog(this, com.obdalix.antphero.Walk.R.style.dialogBasicTheme);
			// Unlike dialog 11, this one closes on an outside touch and has a close button wired
			// to CancelDialogClickListener.
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(view);
			break;
		}
		default: {
			dialog = super.onCreateDialog(id);
			break;
		}
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu ids 0, 1 and 2 are the cases handled in onOptionsItemSelected; item 1 is also
		// looked up in onPrepareOptionsMenu to retitle it.
		menu.add(0, 0, 0, com.obdalix.antphero.Walk.R.string.menu_mylocation).setIcon(
				com.obdalix.antphero.Walk.R.drawable.ic_position);
		menu.add(0, 1, 0, com.obdalix.antphero.Walk.R.string.menu_satellite_mode).setIcon(
				com.obdalix.antphero.Walk.R.drawable.ic_map);
		menu.add(0, 2, 0, com.obdalix.antphero.Walk.R.string.menu_setting).setIcon(
				com.obdalix.antphero.Walk.R.drawable.ic_setting);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Builds a dialog from the shared dialog_default layout with the basic theme. The icon, title
	 * and message are resource ids, and the two listeners go to the OK and cancel buttons.
	 */
	private Dialog createDefaultDialog(int iconId, int titleId,
			int messageId, View.OnClickListener okClickListener,
			View.OnClickListener cancelClickListener) {
		View layout = View.inflate(this,
				com.obdalix.antphero.Walk.R.layout.dialog_default, null);
		Dialog dialog = new Dialog(this,
				com.obdalix.antphero.Walk.R.style.dialogBasicTheme);
		dialog.setContentView(layout);

		((ImageView) layout
				.findViewById(com.obdalix.antphero.Walk.R.id.dialog_default_title_icon))
				.setImageResource(iconId);
		((TextView) layout
				.findViewById(com.obdalix.antphero.Walk.R.id.dialog_default_title))
				.setText(titleId);
		((TextView) layout
				.findViewById(com.obdalix.antphero.Walk.R.id.dialog_default_message))
				.setText(messageId);
		((Button) layout
				.findViewById(com.obdalix.antphero.Walk.R.id.dialog_default_button_ok))
				.setOnClickListener(okClickListener);
		((Button) layout
				.findViewById(com.obdalix.antphero.Walk.R.id.dialog_default_button_cancel))
				.setOnClickListener(cancelClickListener);
		return dialog;
	}

	@Override
	protected void onDestroy() {
		trackStarting = false;
		// Each release step has its own try block, so a failure in one step, such as a callback or
		// receiver that was never registered, does not skip the others.
		if (locationManager != null && gpsStatusListener != null) {
			try {
				locationManager.unregisterGnssStatusCallback(gpsStatusListener);
			} catch (Exception e) {
				;
			}
		}

		try {
			myLocationOverlay.disableMyLocation();
		} catch (Exception e) {
		}

		super.onDestroy();
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, for example after a stopLocationTracking(false); the catch absorbs that.
			unregisterReceiver(trackingReceiver);
		} catch (Exception e) {

		}
	}

	void handleIntent(Intent intent) {
		// firstRun decides between starting now and waiting for GPS. The progress dialog opens
		// only when this window has focus.
		if (firstRun) {
			if (hasWindowFocus()) {
				showDialog(13);
			}
			startTracking(intent.getAction());
		} else {
			// Until the GPS listener has seen a fix, the intent is kept for later and the GPS wait dialog
			// is shown. stopOnPause keeps GPS status listening alive across a pause while waiting.
			pendingIntent = intent;
			setKeepScreenOn(true);
			stopOnPause = true;
			showDialog(9);
		}
	}

	/**
	 * A null action means plain mode: course mode is cleared and the start button shown. The
	 * course action switches the title bar to the course name and starts an asynchronous route
	 * load. Other actions change nothing. With isRestore false, the id and name are read from the
	 * activity's own intent extras, not from the intent argument; onResume passes getIntent(), so
	 * the two are the same object there.
	 */
	void handleTrackingIntent(Intent intent, boolean isRestore) {
		String action = intent.getAction();
		if (action == null) {
			courseTracking = false;
			updateButtonVisibility(courseTracking);
			return;
		}
		if (action.equals("com.obdalix.biketrack.course.tracking")) {
			courseTracking = true;
			updateButtonVisibility(courseTracking);
			if (!isRestore) {
				Bundle bundle = getIntent().getExtras();
				courseTrackingId = bundle.getLong("CourseTrackingKmlId");
				courseTrackingName = bundle.getString("CourseTrackingName");
				courseLoaded = true;
			}
			titleBarFirstButton
					.setImageResource(com.obdalix.antphero.Walk.R.drawable.ic_cancelcourse_48);
			titleBarLogoLayout.setVisibility(View.GONE);
			titleBarTitle.setVisibility(View.VISIBLE);
			titleBarTitle.setText(courseTrackingName);

			// The color preference is stored as a decimal integer string and parsed here; a value
			// that is not numeric makes parseInt throw NumberFormatException.
			int color = Integer.parseInt(preferences.getString(
					getString(com.obdalix.antphero.Walk.R.string.AttributeKeyCourseLineColor),
					getString(com.obdalix.antphero.Walk.R.string.DefaultValueCourseLineColor)));
			courseOverlay = new RouteOverlay(this, getResources().getDrawable(
					com.obdalix.antphero.Walk.R.drawable.btn_map_start), getResources().getDrawable(
					com.obdalix.antphero.Walk.R.drawable.btn_map_finish));
			courseOverlay.setColor(color);
			courseOverlay.setLineWidth(Integer.parseInt(getString(com.obdalix.antphero.Walk.R.string.line_default_width)));
			courseOverlay.setVisible(true);
			courseOverlay.setShowDirection(true);
			// A load left from an earlier resume would add an overlay that stopCourse can't remove.
			if (courseProgressTask != null) {
				courseProgressTask.cancel(true);
			}
			courseProgressTask = new LoadRouteTask(this,
					findViewById(com.obdalix.antphero.Walk.R.id.first_progress), courseOverlay);
			// AsyncTask takes its parameters as strings, so both values are converted with
			// String.valueOf.
			courseProgressTask.execute(new String[] { String.valueOf(3),
					String.valueOf(courseTrackingId) });
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// Recentering needs a known position; without one a toast says the location is
			// uncertain.
			if (myLocationOverlay.getMyLocation() != null) {
				mapView.getController().animateTo(myLocationOverlay.getMyLocation());
			} else {
				toast.setText(com.obdalix.antphero.Walk.R.string.toast_location_uncertain);
				toast.show();
			}
			break;
		case 1:
			// Toggles the MapModeChanged flag, commits it, and reads it back to choose the map
			// mode: true means satellite.
			SharedPreferences.Editor editor = preferences.edit();
			if (preferences.getBoolean("MapModeChanged", false)) {
				editor.putBoolean("MapModeChanged", false);
			} else {
				editor.putBoolean("MapModeChanged", true);
			}
			editor.commit();
			mapView.setSatellite(preferences.getBoolean("MapModeChanged", false));
			mapView.invalidate();
			break;
		case 2:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This passes the field; when a GPS wait is pending it keeps GPS status listening and the
		// receiver alive.
		stopLocationTracking(stopOnPause);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 10: {
			final WheelView wheelView = (WheelView) dialog
					.findViewById(com.obdalix.antphero.Walk.R.id.wheelview_radius);
			final Button okButton = (Button) dialog
					.findViewById(com.obdalix.antphero.Walk.R.id.dialog_radius_select_ok);
			final Button cancelButton = (Button) dialog
					.findViewById(com.obdalix.antphero.Walk.R.id.dialog_radius_select_cancel);
			// A new adapter is built each time the dialog is shown, so the wheel restarts from
			// defaultRadius. Its change listener and the OK listener then work on that same wheel.
			final WheelRadiusAdapter wheelAdapter = new WheelRadiusAdapter(
					this, this, defaultRadius, 1000.0);
			wheelView.setViewAdapter(wheelAdapter);
			wheelView.addChangingListener(wheelAdapter);
			okButton.setOnClickListener(new WheelConfirmClickListener(this,
					wheelView));
			cancelButton.setOnClickListener(new WheelDismissClickListener(this));
			break;
		}
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem satelliteModeMenuItem = menu.findItem(1);
		// The item is titled with the mode a tap would switch to: map mode while satellite is on,
		// satellite mode otherwise.
		if (preferences.getBoolean("MapModeChanged", false)) {
			satelliteModeMenuItem.setTitle(com.obdalix.antphero.Walk.R.string.menu_map_mode);
		} else {
			satelliteModeMenuItem
					.setTitle(com.obdalix.antphero.Walk.R.string.menu_satellite_mode);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This flag is cleared on every resume, including when the login screen is about to open.
		preferences.edit().putBoolean("IsTrackingPause", false).commit();

		// The login screen is shown at most once every three hours while logged out
		if (!LoginChecker.isLoggedIn(this)
				&& loginPromptAllowed
				&& PreferenceManager.getDefaultSharedPreferences(
						getApplicationContext()).getLong(
						"last_login_show_time", 0l) + (6 * 30 * 60 * 1000) < System
						.currentTimeMillis()) {
			startActivity(new Intent(this, LoginActivityBikeTrack.class));
			PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext())
					.edit()
					.putLong("last_login_show_time", System.currentTimeMillis())
					.commit();
			loginPromptAllowed = false;
		} else {
			checkVersionAndNotices();
			// All overlays are dropped, so that startLocationTracking re-adds the location overlay
			// and the first-fix runnable is registered again.
			mapView.getOverlays().clear();
			startLocationTracking();
			if (getIntent() != null) {
				handleTrackingIntent(getIntent(), false);
			}
			// Recovery is offered only when no course is followed, no recording service is running
			// and the last used track is unfinished.
			if (!courseTracking && !isServiceRunning() && hasUnfinishedTrack()) {
				showDialog(0);
			}
		}
	}

	/**
	 * Listens for the record-started broadcast. It is registered in startLocationTracking and
	 * unregistered in stopLocationTracking and onDestroy.
	 */
	private BroadcastReceiver trackingReceiver = new FirstPageTaskReceiver(this);

	@Override
	protected void onStart() {
		super.onStart();
	}

	final boolean isServiceRunning() {
		// Reads a static flag of the service class, which is only accurate while the service lives
		// in this process.
		return ExplogsWalkService.routeServiceOn;
	}

	final Class getServiceClass(boolean bike) {
		// The argument is ignored; the walk service class is always returned.
		return ExplogsWalkService.class;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void processCheckers(ArrayList<UpdateInfo> infos) {
		// A null or empty list shows nothing; otherwise each update entry opens its own dialog.
		if (infos != null && infos.size() != 0) {
			for (UpdateInfo info : infos) {
				info.showDialog(this);
			}
		}
	}

	final void setKeepScreenOn(boolean on) {
		// Turning on is subject to the display preference, which defaults to true. When the
		// preference is off, the flag is cleared instead of set.
		if (on) {
			if (preferences.getBoolean(
					getString(com.obdalix.antphero.Walk.R.string.AttributeKeyDisplay), true)) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Course mode hides the single start button and shows the bottom button row; plain mode does
	 * the opposite.
	 */
	private void updateButtonVisibility(boolean courseTracking) {
		if (courseTracking) {
			startButton.setVisibility(View.GONE);
			bottomButtonLayout.setVisibility(View.VISIBLE);
		} else {
			startButton.setVisibility(View.VISIBLE);
			bottomButtonLayout.setVisibility(View.GONE);
		}
	}

	private void refreshLoginToken() {
		if (LoginChecker.isLoggedIn(this)) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			String token = preferences.getString(
					"antphero_login_token", null);
			new ServerCheckTask(this).execute(token);
		}
	}

	private void showNotices(ArrayList<NoticeModel> notices) {
		if (notices != null && notices.size() != 0) {
			for (NoticeModel notice : notices) {
				notice.showDialog(this);
			}
		}
	}

	/**
	 * The source of the action is chosen in this order: the argument, then the action already on
	 * pendingIntent, then the normal tracking action. The recovery action skips createTrack, so
	 * the unfinished track is reused. Only the action is forwarded to the service; the trackId
	 * extra stays on pendingIntent.
	 */
	void startTracking(String action) {
		if (trackStarting) {
			return;
		}
		trackStarting = true;
		if (pendingIntent == null) {
			pendingIntent = new Intent(getApplicationContext(), Main.class);
			pendingIntent
					.setAction("com.obdalix.explogs.tracking.normal");
		}

		// The overlay's last fix becomes the first point of the new track, through createTrack.
		lastFix = myLocationOverlay.getLastFix();
		if (action != null) {
			pendingIntent.setAction(action);
		}

		if (pendingIntent.getAction() == null) {
			pendingIntent
					.setAction("com.obdalix.explogs.tracking.normal");
		}

		if (action == null
				|| !action.equals("com.obdalix.explogs.recovery")) {
			long trackId = createTrack(lastFix);
			pendingIntent.putExtra("trackId", trackId);
		}
		startTrackingService(pendingIntent.getAction());
	}

	/**
	 * The recovery action is passed through; any other action, null included, becomes the
	 * tracking-on action.
	 */
	private void startTrackingService(String action) {
		Intent startIntent = new Intent(getApplicationContext(),
				getServiceClass(true));
		if (action != null
				&& action.equals("com.obdalix.explogs.recovery")) {
			startIntent.setAction("com.obdalix.explogs.recovery");
		} else {
			startIntent.setAction("com.obdalix.explogs.tracking.on");
		}
		startService(startIntent);
	}

	final void stopCourse() {
		courseTracking = false;
		updateButtonVisibility(courseTracking);
		// The action on the activity's own intent is cleared so that the next onResume, which
		// passes getIntent() to handleTrackingIntent, does not load the course again.
		getIntent().setAction(null);
		findViewById(com.obdalix.antphero.Walk.R.id.first_progress).setVisibility(View.GONE);

		titleBarFirstButton
				.setImageResource(com.obdalix.antphero.Walk.R.drawable.ic_storage_48);
		titleBarLogoLayout.setVisibility(View.VISIBLE);
		titleBarTitle.setVisibility(View.GONE);
		clearCourseOverlay();
		if (courseSearchOverlay != null) {
			courseSearchOverlay.clearItems();
		}
		// Removing the search overlay as well leaves only the location overlay on the map after a
		// course ends.
		if (mapView.getOverlays().contains(courseSearchOverlay)) {
			mapView.getOverlays().remove(courseSearchOverlay);
			mapView.invalidate();
		}
	}

	private void clearCourseOverlay() {
		// The route is removed and cleared only if it is actually on the map. The load task is
		// cancelled in every case, so a late result cannot bring the route back.
		if (courseOverlay != null && mapView.getOverlays().contains(courseOverlay)) {
			mapView.getOverlays().remove(courseOverlay);
			courseOverlay.clearTrack();
		}
		if (courseProgressTask != null) {
			courseProgressTask.cancel(true);
		}

		mapView.invalidate();
	}

	final void showGpsOnToast() {
		// A new custom-view toast is used here rather than the shared field, with the platform
		// message id inside the transient_notification layout.
		Toast toast = new Toast(this);
		View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(com.obdalix.antphero.Walk.R.layout.transient_notification,
						null);
		((TextView) layout.findViewById(android.R.id.message))
				.setText(com.obdalix.antphero.Walk.R.string.string_gps_on_and_start);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	final void startLocationTracking() {
		myLocationOverlay.enableMyLocation();
		myLocationOverlay.enableCompass();
		// GPS updates are requested at most once per second, and only after a move of at least one
		// metre.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				1000L, 1.0F, locationListener);
		if (locationManager != null && gpsStatusListener != null) {
			try {
				locationManager.registerGnssStatusCallback(gpsStatusListener);
			} catch (Exception e) {
				;
			}
		}
		// The first-fix runnable is queued only when the overlay is newly added. Because onResume
		// clears all overlays first, it is queued again on each resume that reaches this point.
		if (!mapView.getOverlays().contains(myLocationOverlay)) {
			mapView.getOverlays().add(myLocationOverlay);
			if (myLocationOverlay.isMyLocationEnabled()) {
				myLocationOverlay.runOnFirstFix(new FirstPageFirstFixRunnable(
						this));
			}
		}
		if (trackingReceiver != null) {
			try {
				// Unregistering first keeps repeated calls from registering the receiver twice;
				// the catch covers the case where it was not registered.
				unregisterReceiver(trackingReceiver);
			} catch (Exception e) {
			}
			final IntentFilter trackingIntentFilter = new IntentFilter(
					"com.obdalix.antphero.Bike.action.record_started");
			this.registerReceiver(trackingReceiver, trackingIntentFilter);
		}
	}

	private boolean hasUnfinishedTrack() {
		// With no stored id the lookup uses 0. A track counts as unfinished when it exists and its
		// stop time is still 0.
		long trackId = preferences.getLong("LastUsedTrackId", 0L);
		TrackRecord track = trackDatabase.queryTrack(trackId);
		return track != null && track.getStopTime() == 0L;
	}

	/**
	 * The parameter shadows the field of the same name. The compass and location updates always
	 * stop. The GNSS callback, the my-location overlay and the receiver are released only when the
	 * argument is false.
	 */
	void stopLocationTracking(boolean stopOnPause) {
		myLocationOverlay.disableCompass();
		locationManager.removeUpdates(locationListener);
		if (locationManager != null && gpsStatusListener != null
				&& !stopOnPause) {
			locationManager.unregisterGnssStatusCallback(gpsStatusListener);
			myLocationOverlay.disableMyLocation();
			try {
				unregisterReceiver(trackingReceiver);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Clears the flag that handleTrackingIntent sets after reading course extras, once the
			// window regains focus.
			if (courseLoaded) {
				courseLoaded = false;
			}
		}
	}
}
