/*
 * Runs a started Android service that records a walk from GPS fixes, with handleStart choosing
 * what to do from each start intent's action: begin tracking, recover a stored track, load or drop
 * a reference course, refresh totals, or finish. Each fix passes isBetterLocation and then
 * onLocationChanged, which folds it into the shared locationData bean and the RouteStats
 * calculator and checks it against the course area. A RecordingClock posted on timerHandler ticks
 * about once a second, setting elapsedTime and calling sendStatusMessage, while a PositionSaveTask
 * on saveTimer stores locationData through the TrackDao each second. The static flags are read by
 * those helper classes, and paused holds back both the clock and the saving. startRouteService has
 * to run before fixes are applied, since it sets routeServiceOn and loads the weight and moving
 * threshold that the fix handling parses.
 */
package com.obdalix.antphero.Bike.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.obdalix.antphero.Bike.Activity.Main;
import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.StorageDirs;
import com.obdalix.explogs.tracking.AreaFilter;
import com.obdalix.explogs.tracking.RouteStats;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.database.TrackDao;
import com.obdalix.explogs.util.Utils;

import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class ExplogsWalkService extends Service implements LocationListener, StorageDirs {
	/**
	 * Set true by startRouteService once GPS updates are registered. It gates fix processing,
	 * stopRouteService and the periodic refresh in LocationRefreshTask.
	 */
	public static boolean routeServiceOn = false;
	/**
	 * Set true by the course.on action after course is loaded, so that onLocationChanged tests
	 * each fix against it. Cleared by course.off and by resetVariables.
	 */
	public static boolean courseRunning = false;
	/**
	 * When true, RecordingClock freezes elapsedTime and PositionSaveTask skips saving. The start,
	 * recovery and onCreate paths set it back to false.
	 */
	public static boolean paused = false;	//로케이션데이터 입력 멈추는 것
	public static boolean trackingActive = true;


	

	/**
	 * Latitude and longitude that PositionSaveTask saw on its last run. Starting at 0,0 makes the
	 * first real position count as a change.
	 */
	double[] lastPosition;

	private LocationManager locationManager;
	/** 속도 */
	private double speed; 

	private RouteStats calculator;
	private TimerTask saveTask;
	private Timer saveTimer;
	private AreaFilter course;	//여기있는 값 바탕으로 경로 이탈 여부 판단됨
	
	/** CI 무게 */
	private String weight; 
	/** Speed in km/h above which the rider counts as moving */
	private int movingThreshold; 
	private TimerTask refreshTask;
	
	private boolean soundNotify = false;
	private boolean vibrationNotify = false;

	/**
	 * True while the escape notice is posted, so the next fix back on course clears it just once.
	 */
	private boolean courseEscaped;
	
	private static String currentAction;
	
	/**
	 * Created with the service and scheduled in onCreate; it is cancelled only in onDestroy.
	 */
	private final Timer refreshTimer;
	
	TrackDao database;

	private NotificationManager notificationManager;

	private SharedPreferences preferences;

	/**
	 * A value of -1 means activityType has not been parsed yet. The first applied fix parses it
	 * once.
	 */
	int activityLevel;
	/** 셋팅 ACTIVITY TYPE */
	String activityType; 

	private PowerManager.WakeLock wakeLock;

	OutputStream outputStream;

	public ExplogsWalkService(){

		lastPosition = new double[] { 0., 0. };
		activityLevel = -1;

		speed = 0.0;
		courseEscaped = false;

		refreshTimer = new Timer();
		refreshTask = new LocationRefreshTask(this);
	}


	/**
	 * Null-safe equality: two nulls are equal, and a null and a non-null are not.
	 */
	private boolean stringEquals(String left, String right) {
		return (left == null ? right == null : left.equals(right));
	}

	/**
	 * Posts a notification under the given id. FLAG_ONLY_ALERT_ONCE lets the
	 * course escape notice be re-posted on every off-course fix without sounding or vibrating each
	 * time. Nothing is shown until startRouteService has set notificationManager.
	 */
	private void showNotification(PendingIntent intent, int number,
			int iconId, String tickerText, String contentTitle, String contentText) {
		// Analytics event; any exception from the tracker is ignored so that reporting cannot
		// interrupt the notice.
		try{
			((ExplogsWalkApplication)getApplication()).getTracker().trackEvent("Service", "notify", "서비스 notify - 홍길동", 0);
		}catch(Exception e){}

		Notification notification = new Notification(iconId, tickerText, System.currentTimeMillis());
		if (notificationManager != null && notification != null) {
			notification.setLatestEventInfo(this, contentTitle, contentText, intent);
			notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
			if (soundNotify)
				notification.defaults |= Notification.DEFAULT_SOUND;
			if (vibrationNotify)
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			notificationManager.notify(number, notification);
		}
	}



	/**
	 * Runs once per onStartCommand. It lazily creates preferences, the DAO, a zeroed locationData
	 * and the calculator, then matches the intent action without regard to case. A null intent or
	 * action, such as when the system restarts the sticky service, goes to handleException(null),
	 * which shows a toast and stops the service.
	 */
	private void handleStart(Intent intent, int startId) {

		long trackId;
		try{
			((ExplogsWalkApplication)getApplication()).getTracker().trackEvent("Service", "handleStart", "서비스 handleStart - 홍길동", 0);
		}catch(Exception e){}

		if (preferences == null)
			preferences = PreferenceManager.getDefaultSharedPreferences(this);

		if(database == null)
			database = new TrackDao(((ExplogsWalkApplication)getApplication()).getDatabase());

		// Track to record into, read from preferences with a default of 1; the recovery and
		// data.update branches use it.
		trackId = preferences.getLong("LastUsedTrackId", 1);
		// locationData is null on the first start and after resetVariables, so a fresh bean with
		// every total at zero is built only then.
		if(locationData == null){
			locationData = new LocationDataBean("");
			locationData.setTrackId(trackId);
			try{
				// If the track cannot be read, lastTrackTime keeps its previous value.
				lastTrackTime = database.queryTrack(trackId).getStartTime();
			}catch(Exception e){}
			locationData.setElevationGain(0.);
			locationData.setElevationMax(0.);
			locationData.setAltitude(0.);
			locationData.setElevationMin(0.);
			locationData.setGrade(0.);
			locationData.setGradeMax(0.);
			locationData.setElevationMin(0.);
			locationData.setCadence(0.);
			locationData.setActivityLevel(0);
			locationData.setSpeed(0);
			locationData.setSpeedAverage(0);
			locationData.setSpeedAverageMoving(0);
			locationData.setSpeedMax(0);
			locationData.setTotalCalorie(0.);
			locationData.setTotalDistance(0.);
			locationData.setTotalTime(0L);
			locationData.setTotalTimeMoving(0L);
		}

		if (calculator == null) {
			calculator = new RouteStats();
		}

		if (intent != null && intent.getAction() != null) {
			currentAction = intent.getAction();
			// Pause and escape flags are cleared before anything starts. startTimer does nothing
			// while startTime is non-zero, so a repeated tracking.on does not restart the clock.
			if ("com.obdalix.explogs.tracking.on".equalsIgnoreCase(currentAction)) {
				trackingActive = true;
				paused = false;
				pauseNotified = false;  //여기서 다시 시작함
				courseEscaped = false;
				
				startRouteService();
				startTimer();
				acquireWakeLock();
				
				sendBroadcast(new Intent("com.obdalix.antphero.Bike.action.record_started"));
			} else if ("com.obdalix.explogs.course.on".equalsIgnoreCase(currentAction)) {
				// Course track id defaults to 0. The new AreaFilter replaces any earlier course,
				// and this branch does not need the route service to be running.
				trackId = preferences.getLong("CourseTrackId", 0);
				course = new AreaFilter(database.queryLocationPoints(trackId));
				courseRunning = true;
				acquireWakeLock();
				sendBroadcast(new Intent("com.obdalix.antphero.Bike.action.record_started"));
			} else if ("com.obdalix.explogs.course.off".equalsIgnoreCase(currentAction)) {
				courseRunning = false;
				releaseCourseNotify();
			} else if ("com.obdalix.explogs.recovery".equalsIgnoreCase(currentAction)) {
				trackingActive = true;
				paused = false;
				pauseNotified = false;  //여기서 다시 시작함
				courseEscaped = false;
				recoverLocationData(false, trackId);
				startRouteService();
				startTimer();
				acquireWakeLock();
				sendBroadcast(new Intent("com.obdalix.antphero.Bike.action.record_started"));
			} else if ("com.obdalix.explogs.service.data.update"
					.equalsIgnoreCase(currentAction)) {
				// Passing true leaves baseTime as it is, so the clock keeps its count.
				recoverLocationData(true, trackId);
				acquireWakeLock();
			} else if (currentAction.equalsIgnoreCase("finish")) {
				// Stops GPS updates and the save timer while routeServiceOn still says they run.
				stopRouteService();
				routeServiceOn = false;
				releaseWakeLock();
				stopForeground(true);
				stopSelf();
			}
		} else {
			// No action to act on, so the service reports an error and ends.
			handleException(null);
			releaseWakeLock();
		}
	}

	/**
	 * Replaces locationData with the last stored row of the track, or a zeroed bean if there is
	 * none. It then seeds the calculator so that later fixes add to the stored totals. Example: a
	 * stored total time of 600 s with 450 s moving gives a paused time of 150 s.
	 */
	private void recoverLocationData(boolean resetSensorData, long trackId) {
		
		try{
			((ExplogsWalkApplication)getApplication()).getTracker().trackEvent("Service", "recoveryLocationDataValue", "서비스 recoveryLocationDataValue - 홍길동", 0);
		}catch(Exception e){}
		
		try {
			locationData = database.findLastLocationFiltered("track_id=" + trackId, null);

			if (locationData == null)
				initLocationData();
			// With false, the clock resumes from the stored total: a stored 600 s makes the first
			// tick about 600 + 1.
			if (!resetSensorData) {
				baseTime = locationData.getTotalTime();
			}

			// The calculator keeps its own copy of the stored point, which the next fix overwrites in
			// locationData; the zeroed bean of a track with no stored row gives it none.
			calculator.restoreState(locationData.getLocationId() == 0 ? null : new Location(locationData),
					locationData.getTotalDistance());
			calculator.setEnergy(locationData.getTotalCalorie());
			
			calculator.setPausedTime(locationData.getTotalTime()-locationData.getTotalTimeMoving());

			calculator.setMaxSpeed(locationData.getSpeedMax());
			calculator.setLimits(locationData.getElevationMin(), locationData.getElevationMax(), locationData.getElevationGain());
			calculator.setGradeStats(locationData.getGrade(), locationData.getGradeMin(), locationData.getGradeMax());

		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * start route service and begin recording
	 */
	private void startRouteService() {
		// The guard keeps repeated start actions from registering the listener twice.
		if (routeServiceOn == false) {

			try{
				((ExplogsWalkApplication)getApplication()).getTracker().trackEvent("Service", "bindRouteServiceOn", "서비스 bindRouteServiceOn - 홍길동", 0);
			}catch(Exception e){}


			try {
				notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

				// Interval in ms and minimum distance in m are kept as strings, with defaults of
				// 1000 and 5. A non-numeric value throws, and handleException then stops the
				// service.
				int interval = Integer
						.parseInt(preferences.getString(
								getString(R.string.AttributeKeyIntervalMinTime), "1000"));
				int minDistance = Integer.parseInt(preferences.getString(
						getString(R.string.AttributeKeyIntervalMinDistance), "5"));
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval,
						minDistance, this);

				// This runs on the main thread, so no fix is delivered before weight and
				// movingThreshold are loaded.
				loadSettings();

				// Set only after every step above succeeds; an exception leaves it false.
				routeServiceOn = true;

				startForegroundNotification();

			} catch (Exception e) {
				handleException(e);
			}
		}
	}

	/**
	 * Posts the ongoing foreground notice under id 3, which opens Main when tapped. pauseRecording
	 * reuses id 3 to change the notice's text.
	 */
	private void startForegroundNotification() {

		String notifyText = getString(R.string.notify_content_text);

		Notification notification = new Notification(R.drawable.ic_launcher_walk,
				getString(R.string.notify_ticker_text), System.currentTimeMillis());
		Intent intent = new
				Intent(this,Main.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); //여기서 단말기에 보이는 화면 나오게 한다.
		PendingIntent startRecording = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(this,
				getString(R.string.notify_content_title), notifyText,
				startRecording);

		notification.flags = Notification.FLAG_ONGOING_EVENT;

		startForeground(3, notification);
	}

	/**
	 * Does nothing unless the route service is on, so a repeated call from onDestroy after finish
	 * is harmless.
	 */
	private void stopRouteService() {
		if (routeServiceOn) {

			try{
				((ExplogsWalkApplication)getApplication()).getTracker().trackEvent("Service", "bindRouteServiceOff", "서비스 bindRouteServiceOff - 홍길동", 0);
			}catch(Exception e){}


			if (locationManager != null)
				locationManager.removeUpdates(this);
			if (saveTimer != null) {
				saveTask.cancel();
				saveTimer.cancel();
				saveTask = null;
				saveTimer = null;
			}
			// Reset last, since it clears saveTimer, which the check above needs.
			resetVariables();
		}
	}

	/**
	 * Clearing startTime lets the next startTimer start the clock again. Clearing locationData
	 * makes the next handleStart build a fresh bean.
	 */
	private void resetVariables() {

		try{
			((ExplogsWalkApplication)getApplication()).getTracker().trackEvent("Service", "variableInit", "서비스 variableInit - 홍길동", 0);
		}catch(Exception e){}

		routeServiceOn = false;
		courseRunning = false;
		speed = 0.0;
		
		locationData = null;

		startTime = 0;
		elapsedTime = 0;
		baseTime = 0;
		saveTimer = null;
	}


	/**
	 * Stops location updates, timers, notices and the wake lock before the service goes away.
	 */
	@Override
	public void onDestroy() {
		
		try{
			((ExplogsWalkApplication)getApplication()).getTracker().trackEvent("Service", "onBind", "서비스 onDestroy - 홍길동", 0);
		}catch(Exception e){}
		

		stopRouteService();
		stopTimer();
		cancelNotifications(true);
		releaseWakeLock();

		// A cancelled Timer cannot be scheduled again, which is fine here because the service
		// instance is ending.
		refreshTimer.cancel();
		refreshTimer.purge();
		closeOutputStream();
		super.onDestroy();
	}

	/**
	 * Removes the notices posted under ids 4 (course escape) and 5. With force, it also removes
	 * the foreground notice.
	 */
	private void cancelNotifications(boolean force) {

		try{
			((ExplogsWalkApplication)getApplication()).getTracker().trackEvent("Service", "notifyCancelAll", "서비스 notifyCancelAll - 홍길동", 0);
		}catch(Exception e){}


		if (notificationManager != null) {

			try {
				notificationManager.cancel(4);
			} catch (Exception e) {
			}
			try {
				notificationManager.cancel(5);
			} catch (Exception e) {
			}
		}
		if (force)
			stopForeground(true);
	}


	/**
	 * Called by RecordingClock on the first tick of a pause. It swaps notice 3 for the pause text
	 * and keeps elapsedTime in pausedTime, but only when the notification manager exists.
	 */
	public void pauseRecording(){
		
		try{
			((ExplogsWalkApplication)getApplication()).getTracker().trackEvent("Service", "PauseRecording", "서비스 PauseRecording - 홍길동", 0);
		}catch(Exception e){}
		
		cancelNotifications(true);
		Notification n = new Notification(R.drawable.ic_launcher_walk,
				getString(R.string.notify_content_pause), System.currentTimeMillis());
		if (notificationManager != null && n != null) {

			Intent messageIntent = new
					Intent(this, Main.class);
			messageIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); //여기서 단말기에 보이는 화면 나오게 한다.
			PendingIntent startRecord = PendingIntent.getActivity(this, 100, messageIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			n.setLatestEventInfo(this,
					getString(R.string.notify_content_title), getString(R.string.notify_content_pause),
					startRecord);

			n.flags = Notification.FLAG_ONGOING_EVENT;

			notificationManager.notify(3, n);
			pausedTime = elapsedTime;
		}else{
			try{
				((ExplogsWalkApplication)getApplication()).getTracker().trackEvent("Service", "PauseRecording", "서비스 PauseRecording mNotificationManager == null || notification == null - 홍길동, 이후 부분 실행 안됨 ", 0);
			}catch(Exception e){}
		}
	}
	
	/**
	 * Restarts the clock from now with baseTime set to pausedTime, so the count continues from the
	 * pause. Example: a pause at 300 s followed by a resume gives ticks of 300 + seconds since the
	 * resume.
	 */
	public void restartRecording(){
		
		try{
			((ExplogsWalkApplication)getApplication()).getTracker().trackEvent("Service", "RestarteRecording", "서비스 RestarteRecording - 홍길동 ", 0);
		}catch(Exception e){}
		
		cancelNotifications(true);
		startForegroundNotification();
		startTime = SystemClock.uptimeMillis();
		baseTime = pausedTime;
		pauseNotified = false;
	}
	
	/**
	 * Registers again with the same preferences. Runtime exceptions, including a bad number, are
	 * swallowed, leaving updates off.
	 */
	public void resumeLocationUpdates(){
		if (locationManager != null){
			try {
				int interval = Integer
						.parseInt(preferences.getString(
								getString(R.string.AttributeKeyIntervalMinTime), "1000"));
				int minDistance = Integer.parseInt(preferences.getString(
						getString(R.string.AttributeKeyIntervalMinDistance), "5"));
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval,
						minDistance, this);
			}catch(RuntimeException e){}
		}
	}
	
	public void stopLocationUpdates(){
		if(locationManager!= null)
			locationManager.removeUpdates(this);
	}

	/**
	 * Clearing courseEscaped lets a later off-course fix post the notice again.
	 */
	private void releaseCourseNotify() {
		
		try{
			((ExplogsWalkApplication)getApplication()).getTracker().trackEvent("Service", "courseNotifyRelease", "서비스 courseNotifyRelease - 홍길동", 0);
		}catch(Exception e){}
		
		courseEscaped = false;
		if (notificationManager != null){
			notificationManager.cancelAll();
			notificationManager.cancel(4);
		}
	}
	

	/**
	 * Posted under id 4 on every off-course fix; showNotification's flags keep the repeats quiet.
	 */
	private void notifyCourseEscape() {
		courseEscaped = true;
		Intent messageIntent = new
				Intent(this, Main.class);
		messageIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent startRecord = PendingIntent.getActivity(this, 1, messageIntent, 0);
		showNotification(startRecord, 4, R.drawable.ic_notify_alert,
				getString(R.string.notify_course_escape_ticker_text), getString(R.string.notify_course_escape_title),
				getString(R.string.notify_course_escape_text));
	}

	/**
	 * weight stays a string and is parsed on each fix. A non-numeric moving threshold throws here,
	 * which startRouteService catches.
	 */
	private void loadSettings() {

		weight = preferences.getString(getString(R.string.AttributeKeyWeight),
				getString(R.string.DefaultValueWeight));

		movingThreshold = Integer.parseInt(preferences.getString(
				getString(R.string.AttributeKeyMovingTime), getString(R.string.DefaultValueMovingTime)));

		soundNotify = preferences.getBoolean(getString(R.string.AttributeKeySoundNotifySet), true);
		vibrationNotify = preferences.getBoolean(getString(R.string.AttributeKeyVibrationNotifySet), true);

	}

	/**
	 * Both branches end the same way: a toast, cleared notices and stopSelf, so any error that
	 * reaches here ends the service.
	 */
	private void handleException(Exception e) {
		if (e != null){
			
			try{
				((ExplogsWalkApplication)getApplication()).getTracker().trackEvent("Service", "exceptionCheck", "서비스 exceptionCheck - 홍길동 , 서비스 종료됨" + e.getMessage(), 0);
			}catch(Exception g){}
			
		}else{

			try{
				((ExplogsWalkApplication)getApplication()).getTracker().trackEvent("Service", "exceptionCheck", "서비스 exceptionCheck - 홍길동 , 서비스 종료됨, 에러가 없는 것", 0);
			}catch(Exception g){}

		}



		Toast.makeText(this, R.string.toast_error_exception, Toast.LENGTH_LONG).show();
		cancelNotifications(true);
		stopSelf();
	}

	

	// 밀리게스 정보 보여줌
	final void sendStatusMessage() {
		
		try{
			((ExplogsWalkApplication)getApplication()).getTracker().trackEvent("Service", "sendMessageStatusValue", "서비스 sendMessageStatusValue - 홍길동", 0);
		}catch(Exception e){}
		
		try {
			// The speed is smoothed once per clock tick and written back, so the next tick smooths
			// the smoothed value.
			speed = calculator.smoothSample(speed);
			
			// processes received data

			locationData.setTotalTime(elapsedTime);
			locationData.setSpeed((float) speed);
			// The average covers all elapsed time. The activity level below is set only on ticks
			// where elapsedTime is a whole minute, such as 60 or 120 s.
			locationData.setSpeedAverage(calculator.averageSpeed(elapsedTime));

			// set activity level every minute
			if (elapsedTime % 60L == 0)
				locationData.setActivityLevel(calculator.getSpeedTrend());
			
			// The pause timer is fed on every tick, including ticks below the threshold, so it can
			// count stopped time.
			calculator.updatePauseTimer(elapsedTime, speed, movingThreshold);
			// The moving threshold is in km/h. Moving time and average moving speed advance only
			// while the speed (m/s) exceeds it.
			if (movingThreshold < Utils.convertSpeed(0, speed)) {
				locationData.setTotalTimeMoving(calculator.getMovingTime(elapsedTime));
				locationData.setSpeedAverageMoving(calculator.getAverageMovingSpeed(elapsedTime));
			}
			
			// The dashboard is refreshed only while a Main instance exists.
			if(Main.currentInstance != null)
				Main.currentInstance.updateDashboard(locationData);
		} catch (Exception e) {
			
			handleException(e);
		}
	}

	/**
	 * Uptime in ms when the clock started; 0 means the clock is not running, which is what
	 * startTimer checks.
	 */
	long startTime = 0L;
	/**
	 * Recorded seconds, baseTime plus the seconds since startTime. It is static so that
	 * PositionSaveTask can stamp rows with it.
	 */
	public static long elapsedTime;
	/**
	 * Seconds carried over from before this clock run, taken from a recovered track or a pause.
	 */
	long baseTime = 0L;
	long pausedTime = 0L;
	
	/**
	 * Created with the service on the main thread, so RecordingClock runs there.
	 */
	Handler timerHandler = new Handler();
	private Runnable timeUpdater = new RecordingClock(this);

	/**
	 * Builds a zeroed bean for the last used track, like the one in handleStart but also with its
	 * time set to 0.
	 */
	private void initLocationData() {
		long trackId = preferences.getLong("LastUsedTrackId", 1);

		locationData = new LocationDataBean("");
		locationData.setTrackId(trackId);
		
		try{
			lastTrackTime = database.queryTrack(trackId).getStartTime();
		}catch(Exception e){}
		locationData.setTime(0);
		locationData.setElevationGain(0.);
		locationData.setElevationMax(0.);
		locationData.setAltitude(0.);
		locationData.setElevationMin(0.);
		locationData.setGrade(0.);
		locationData.setGradeMax(0.);
		locationData.setElevationMin(0.);
		locationData.setCadence(0.);
		locationData.setActivityLevel(0);
		locationData.setSpeed(0);   //여기 속도 0으로 설정하는 부분
		locationData.setSpeedAverage(0);
		locationData.setSpeedAverageMoving(0);
		locationData.setSpeedMax(0);
		locationData.setTotalCalorie(0.);
		locationData.setTotalDistance(0.);
		locationData.setTotalTime(0L);
		locationData.setTotalTimeMoving(0L);
	}


	/**
	 * The first tick comes after 100 ms. Later ticks line up to whole seconds after startTime.
	 */
	private void startTimer() {
		
		try{
			((ExplogsWalkApplication)getApplication()).getTracker().trackEvent("Service", "startTimer", "서비스 startTimer - 홍길동", 0);
		}catch(Exception e){}
		
		if (startTime == 0) {
			startTime = SystemClock.uptimeMillis();
			timerHandler.removeCallbacks(timeUpdater);
			timerHandler.postDelayed(timeUpdater, 100);
		}
	}

	private void stopTimer() {
		
		try{
			((ExplogsWalkApplication)getApplication()).getTracker().trackEvent("Service", "stopTimer", "서비스 stopTimer - 홍길동", 0);
		}catch(Exception e){}
		
		if (timerHandler != null)
			timerHandler.removeCallbacks(timeUpdater);
		startTime = 0L;
	}
	/**
	 * True while the pause notice is shown. RecordingClock uses it to call pauseRecording once per
	 * pause and restartRecording once on resume.
	 */
	boolean pauseNotified = false;
	

	
	/**
	 * Current state of the recording. Fixes and clock ticks update it on the main thread, while
	 * PositionSaveTask reads it on its Timer thread.
	 */
	LocationDataBean locationData;
	public static long lastTrackTime;

	
	/**
	 * LocationRefreshTask posts through this to get back onto the main thread from its Timer
	 * thread.
	 */
	final Handler mainHandler = new Handler();
	
	final boolean isRouteServiceOn(){
		return routeServiceOn;
	}


	@Override
	public IBinder onBind(Intent arg0) {
		
		try{
			((ExplogsWalkApplication)getApplication()).getTracker().trackEvent("Service", "onBind", "서비스 onBind - 홍길동", 0);
		}catch(Exception e){}
		// Returning null means the service can only be started, not bound.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		

		// First refresh after 5 minutes, then one every minute.
		refreshTimer.schedule(refreshTask, 5*60*1000, 60*1000);
		trackingActive = true;
		paused = false;
		pauseNotified = false;
		courseEscaped = false;

	}

	// 정확도 50m 미만의 GPS 위치만 받고, 시간·정확도·제공자를 기준으로 현재 위치보다 나은지 판단
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
		boolean better = true;
		try {
			if (!location.getProvider().equals(LocationManager.GPS_PROVIDER) || !location.hasAccuracy()
					|| !(location.getAccuracy() < 50.0))
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Example: a fix 30 s newer with accuracy 40 against 10 is less accurate but newer and
		// from the same provider, and is not more than 200 worse, so it is accepted. A fix 10 s
		// older with equal accuracy is rejected. Fixes more than 2 minutes newer are always taken,
		// and those more than 2 minutes older never are.
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > 120000L;
		boolean isSignificantlyOlder = timeDelta < -120000L;
		boolean isNewer = timeDelta > 0L;
		if (!isSignificantlyNewer) {
			if (isSignificantlyOlder) {
				better = false;
			} else {
				// The int cast truncates, so a difference of 0.7 counts as neither more nor less
				// accurate.
				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;
				boolean isFromSameProvider = stringEquals(location.getProvider(), currentBestLocation.getProvider());
				if (!isMoreAccurate && (!isNewer || isLessAccurate)
						&& (!isNewer || isSignificantlyLessAccurate || !isFromSameProvider))
					better = false;
			}
		}
		return better;
	}

	//위치가 바뀔 때 호출되는 것 
	@Override
	public void onLocationChanged(Location argLoc) {
		
		if (!isBetterLocation(argLoc, locationData))
			return;
		try {
			// While paused, the fix is dropped and trackingActive is cleared.
			if(paused){
				trackingActive = false;	//로케이션데이터 입력 안되는 것
				
			}else{
				if (courseRunning) {
					String extraKey = getString(R.string.AttributeKeyPathNotify);
					String defaultValue = getString(R.string.DefaultValuePathNotify);
					// Tolerance for containsLocation, re-read from preferences on each fix.
					int distance = Integer.parseInt(preferences.getString(extraKey, defaultValue));
					if (course.containsLocation(argLoc, distance)) {
						if (courseEscaped)
							releaseCourseNotify();
					} else
						notifyCourseEscape();
				}
				
				
				// Before startRouteService, such as during a course-only start, fixes only drive
				// the course check.
				if (routeServiceOn && argLoc != null) {
					// Rejects a fix whose speed jumps by 99 m/s or more, for example from 2 to
					// 150.
					if (Math.abs(speed - argLoc.getSpeed()) < 99) {
						speed = argLoc.getSpeed(); //여기서 getSpeed 호출시 리턴값 m/s임
						double calorie;
		
						locationData.set(argLoc);
						
		
						// calculate stats here
						locationData.setTotalDistance(calculator.addDistance(argLoc));
						if (activityType == null)
							activityType = preferences.getString(getString(R.string.AttributeKeyActivity), "0");
		
						// Weight is parsed on every fix; a non-numeric value throws, and
						// handleException stops the service.
						int calWeight = Integer.parseInt(weight);
						// Parsed once. A value of 10 or more selects energy mode 0 with 10
						// subtracted, otherwise mode 1. Example: "12" gives addEnergy(0, w, 2) and
						// "3" gives addEnergy(1, w, 3); a value that does not parse becomes 10,
						// giving addEnergy(0, w, 0).
						if (activityLevel == -1) {
							try {
								activityLevel = Integer.valueOf(activityType); //기본 0 
		
							} catch (Exception e) {
								activityLevel = 10;
							}
						}
						if (activityLevel >= 10)
							calorie = calculator.addEnergy(0, calWeight, activityLevel - 10);
						else
							calorie = calculator.addEnergy(1, calWeight, activityLevel);
						locationData.setTotalCalorie(calorie);
						locationData.setActivity(activityType);
		
		
						locationData.setSpeedMax(calculator.updateMaxSpeed(speed));
						// The returned array holds elevation min, max and gain, in that order.
						double[] statValues = calculator.updateAltitudeStats(
								argLoc.getAltitude());		//고도 관련 설정
						locationData.setElevationMin(statValues[0]);
						locationData.setElevationMax(statValues[1]);
						locationData.setElevationGain(statValues[2]);
		
						// The grade array holds the current grade, the min and the max.
						statValues = calculator.getGradeStats();
						locationData.setGrade(statValues[0]);
						locationData.setGradeMin(statValues[1]);
						locationData.setGradeMax(statValues[2]);
		
						// notify location update
						
						if(Main.currentInstance != null)
							Main.currentInstance.onLocationChanged(argLoc);
					}
					
					
					// The save timer starts on the first fix seen while the route service is on,
					// even one rejected for its speed. Its first run is after 100 ms, then it runs
					// every second until stopRouteService cancels it.
					if(saveTimer==null){
						saveTask = new PositionSaveTask(this);
						saveTimer = new Timer();
						saveTimer.schedule(saveTask, 100, 1000);
					}
					
				}
			}

		} catch (Exception e) {
			
			handleException(e);
		}
	}

	/**
	 * Creates the partial wake lock once and acquires it if it is not held. A runtime exception is
	 * swallowed, so the service carries on without the lock.
	 */
	private void acquireWakeLock() {
		
		try{
			
			PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
			if ( pm != null ){
				if ( wakeLock == null ){
					wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AntpheroBikeService");
					if ( wakeLock == null )
						return;
				}
				
				if( !wakeLock.isHeld() ){ 
					wakeLock.acquire();
					wakeLock.isHeld();
				}
			}
		}catch(RuntimeException e){
			
		}
		
	}

	/**
	 * The reference is dropped after release, so the next acquire creates a new lock.
	 */
	private void releaseWakeLock() {
		
		if (wakeLock != null && wakeLock.isHeld()){
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}
	
	/**
	 * Close errors are ignored.
	 */
	private void closeOutputStream(){
		if ( outputStream != null ){
			try{
				outputStream.close();
			}catch(Exception e){}
		}
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}
	
	/**
	 * START_STICKY lets the system restart the service with a null intent, which handleStart
	 * treats as an error.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {	//시작
		
		
		try{
			((ExplogsWalkApplication)getApplication()).getTracker().trackEvent("Service", "onStartCommand", "서비스 onStartCommand - 홍길동", 0);
		}catch(Exception e){}
		
		handleStart(intent, startId);
		return START_STICKY;
	}
}
