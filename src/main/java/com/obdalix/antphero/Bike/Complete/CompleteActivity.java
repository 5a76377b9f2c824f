/*
 * Screen for finishing a recorded track or editing a saved one, where the user sets a title, a
 * description, a star level from 0 to 2 and optional Facebook or Twitter posting, then saves.
 * onCreate binds the views and sends every level, save and cancel click through
 * CompleteButtonClickListener. loadTrackFromIntent then chooses by intent action: the
 * "record.complete" action fills the stats with TrackInfoLoadTask, and the "record.modify" action
 * runs LoadTrackDataTask for the id in the intent extra. The share toggles stay disabled until
 * LoadSocialSessionsThread has read both sessions and EnableButtonsHandler turns them back on.
 * saveTrack gathers the form and hands it to ExportTrackTask as a positional string array.
 */
package com.obdalix.antphero.Bike.Complete;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdalix.antphero.Bike.AdBannerLoader;
import com.obdalix.antphero.Bike.BikeBaseActivity;
import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Bike.SNS.FacebookConnect;
import com.obdalix.antphero.Bike.SNS.SnsPoster;
import com.obdalix.antphero.Bike.SNS.TwitterClient;
import com.obdalix.antphero.Bike.SNS.TwitterOauthActivity;
import com.obdalix.antphero.Bike.Activity.FirstPage;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.database.TrackDao;
import com.obdalix.explogs.database.TrackRecord;
import com.obdalix.explogs.util.Utils;
import com.obdalix.util.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class CompleteActivity extends BikeBaseActivity {
	/**
	 * Dialog ids shared with the listener classes, which show and dismiss dialogs by these
	 * constants; onCreateDialog builds each one.
	 */
	static final int DIALOG_DELETE_ALL_CONFIRM_ID = 0;
	static final int DIALOG_TWITTER_LOGIN_ID = 1;
	static final int DIALOG_FACEBOOK_LOGIN_ID = 2;

	private SharedPreferences preferences;
	private EditText titleEdit;
	private EditText contentEdit;
	private TextView movingTimeView;
	private TextView movingDistanceView;
	private TextView maxElevationView;
	private TextView waypointView;
	private Button levelOneButton;
	private Button levelTwoButton;
	private Button levelThreeButton;
	private Button saveButton;
	private Button cancelButton;
	/**
	 * Id of the track being completed or edited, set by loadTrackFromIntent; it is 0 when the
	 * preference or extra is missing.
	 */
	private long trackId;
	/**
	 * Login flags written by LoadSocialSessionsThread off the main thread and by onActivityResult
	 * after a successful login; the toggle listeners read them.
	 */
	boolean facebookLoggedIn = false;
	boolean twitterLoggedIn = false;
	/**
	 * Created during construction, so it posts to the thread that builds the activity;
	 * LoadSocialSessionsThread sends it message 0.
	 */
	Handler handler = new EnableButtonsHandler(this);
	/**
	 * Star level 0, 1 or 2, passed to ExportTrackTask as a string.
	 */
	private int selectedLevel = 0;
	TrackRecord trackRecord;
	Button twitterButton;
	Button facebookButton;
	/**
	 * Whether the user chose to post to each network; a toggle can set these true only while the
	 * matching login flag is true.
	 */
	boolean twitterSelected;
	boolean facebookSelected;
	SnsPoster facebookSession;
	TwitterClient twitterSession;

	/**
	 * Builds the dialog_default layout with the given icon, title and message, and wires the OK
	 * and cancel buttons; those listeners must dismiss the dialog themselves.
	 */
	private Dialog buildDefaultDialog(int iconResource, int titleResource, int messageResource, View.OnClickListener okClickListener, View.OnClickListener cancelClickListener) {
		View content = View.inflate(CompleteActivity.this, R.layout.dialog_default, null);
		Dialog dialog = new Dialog(CompleteActivity.this, R.style.dialogBasicTheme);
		dialog.setContentView(content);

		ImageView iconNotification = (ImageView) content.findViewById(R.id.dialog_default_title_icon);
		iconNotification.setImageResource(iconResource);

		TextView title = (TextView) content.findViewById(R.id.dialog_default_title);
		title.setText(titleResource);

		TextView message = (TextView) content.findViewById(R.id.dialog_default_message);
		message.setText(messageResource);

		Button ok = (Button) content.findViewById(R.id.dialog_default_button_ok);
		ok.setOnClickListener(okClickListener);

		Button cancel = (Button) content.findViewById(R.id.dialog_default_button_cancel);
		cancel.setOnClickListener(cancelClickListener);

		return dialog;
	}

	private void bindClickListener(View button) {
		button.setOnClickListener(new CompleteButtonClickListener(this));
	}

	/**
	 * Maps the button id to a target level; an unknown id counts as level one. Clicking the
	 * current level steps down one: at level 1, clicking level two gives 0, and at 0, clicking
	 * level one gives -1, which is clamped back to 0.
	 */
	final void selectLevel(View button) {
		int targetLevel = 0;
		switch (button.getId()) {
		case R.id.complete_button_level_one:
			targetLevel = 0;
			break;
		case R.id.complete_button_level_two:
			targetLevel = 1;
			break;
		case R.id.complete_button_level_three:
			targetLevel = 2;
			break;
		}

		// Clicking the current level steps one level down
		if (targetLevel == selectedLevel) {
			selectedLevel--;
			if (selectedLevel < 0) {
				selectedLevel = 0;
			}
		} else {
			selectedLevel = targetLevel;
		}

		// Level n lights stars one through n+1, so star one is lit at every level and no selection
		// means zero stars.
		switch (selectedLevel) {
		case 0:
			levelOneButton.setBackgroundResource(R.drawable.btn_level_star_01_on);
			levelTwoButton.setBackgroundResource(R.drawable.btn_level_star_02_off);
			levelThreeButton.setBackgroundResource(R.drawable.btn_level_star_03_off);
			break;
		case 1:
			levelOneButton.setBackgroundResource(R.drawable.btn_level_star_01_on);
			levelTwoButton.setBackgroundResource(R.drawable.btn_level_star_02_on);
			levelThreeButton.setBackgroundResource(R.drawable.btn_level_star_03_off);
			break;
		case 2:
			levelOneButton.setBackgroundResource(R.drawable.btn_level_star_01_on);
			levelTwoButton.setBackgroundResource(R.drawable.btn_level_star_02_on);
			levelThreeButton.setBackgroundResource(R.drawable.btn_level_star_03_on);
			break;
		}
	}

	/**
	 * Creates both sessions before starting the thread, since the thread calls them, and disables
	 * the toggles first so no tap reads the login flags before the check has finished.
	 */
	private void initSocialButtons() {
		facebookSession = new SnsPoster(this);
		twitterSession = new TwitterClient(this);
		facebookButton = (Button) findViewById(R.id.togglebutton_facebook);
		twitterButton = (Button) findViewById(R.id.togglebutton_twitter);

		facebookSelected = false;
		twitterSelected = false;

		facebookButton.setEnabled(false);
		twitterButton.setEnabled(false);

		Thread initThread = new LoadSocialSessionsThread(this);
		initThread.start();

		facebookButton.setOnClickListener(new FacebookToggleListener(this));
		twitterButton.setOnClickListener(new TwitterToggleListener(this));
	}

	/**
	 * The title falls back to the field's hint when nothing is typed. If reading the text or hint
	 * throws, for instance when no hint is set, the current date is used instead.
	 */
	final void saveTrack() {
		String title = null;
		try {
			if (titleEdit.length() < 1) {
				title = titleEdit.getHint().toString();
			} else {
				title = titleEdit.getText().toString();
			}
		} catch (Exception e) {
			title = DateFormatter.formatDate(System.currentTimeMillis());
		}
		String content = contentEdit.getText().toString();
		// Activity type comes from preferences and defaults to "0".
		String activityType = preferences.getString(CompleteActivity.this.getString(R.string.AttributeKeyActivity), "0");

		// Records a different analytics event for the complete and modify actions. Any exception
		// is logged as an unclassified save, and a second failure is ignored.
		try {
			Intent commIntent = getIntent();
			if ("com.obdalix.biketrack.record.complete".equalsIgnoreCase(commIntent.getAction())) {
				Date now = new Date(System.currentTimeMillis());
				trackAnalytics(1, "저장 완료(트래킹 종료후)", now.toGMTString(), 1);
			} else if("com.obdalix.biketrack.record.modify".equalsIgnoreCase(commIntent.getAction())){
				Date now = new Date(System.currentTimeMillis());
				trackAnalytics(1, "저장 완료(수정)", now.toGMTString(), 1);
			}
		} catch (Exception e) {
			try {
				Date now = new Date(System.currentTimeMillis());
				trackAnalytics(1, "저장 완료 - 구분 안됨", now.toGMTString(), 1);
			} catch (Exception e2) {
			}
		}

		// The share text stays empty unless a network is selected; it also stays empty when the
		// track has no last location.
		String message = "";
		if (facebookSelected || twitterSelected) {
			TrackDao dao = new TrackDao(((ExplogsWalkApplication) getApplicationContext()).getDatabase());
			LocationDataBean lastLocation = dao.findLastLocation(trackId);
			String[] distanceUnitArray = getResources().getStringArray(R.array.DistanceUnitArray);
			// The unit preference is an index into DistanceUnitArray. "km" maps to code 2, "mi" to
			// 3 and any other unit to -1, and Utils.convertDistance uses that code.
			String unit = distanceUnitArray[Integer.valueOf(preferences.getString(getString(R.string.AttributeKeyUnit), "0"))];
			int unitCode = -1;
			if (unit.equalsIgnoreCase("km")) {
				unitCode = 2;
			} else if (unit.equalsIgnoreCase("mi")) {
				unitCode = 3;
			}
			if (lastLocation != null) {
				double totalDistance = lastLocation.getTotalDistance();
				long totalTime = lastLocation.getTotalTime();
				double totalCalorie = lastLocation.getTotalCalorie();
				double distance = Utils.convertDistance(unitCode, totalDistance);

				SimpleDateFormat sdf;
				try {
					Locale locale = getResources().getConfiguration().locale;
					// Korean locales get the "yyyy. MM. dd" pattern; all others, and any failure
					// reading the locale, get "dd MMM yyyy".
					if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)) {
						sdf = new SimpleDateFormat("yyyy. MM. dd");
					} else {
						sdf = new SimpleDateFormat("dd MMM yyyy");
					}
				} catch(Exception e) {
					sdf = new SimpleDateFormat("dd MMM yyyy");
				}
				// The message holds the date and rounded calories, then duration, distance in the
				// chosen unit and calories, each on its own line.
				message = new StringBuilder()
				.append(sdf.format(new Date(System.currentTimeMillis())) + ", ")
				.append("Burned " + Utils.roundTo(totalCalorie, 1.0) + "kcal with " + getString(R.string.app_name) + ".\n\n")
				.append("\nDuration : " + Utils.formatDuration(totalTime))
				.append("\nDistance : " + Utils.roundTo(distance, 3.0) + unit)
				.append("\nCalories : " + Utils.roundTo(totalCalorie, 3.0) + "kcal")
				.append("\n\n")
				.toString();
			}
		}

		// ExportTrackTask reads these by position: action, track id, title, description, activity
		// type, level, Facebook flag, Twitter flag, message. Any change to the order must match on
		// both sides.
		new ExportTrackTask(this).execute(new String[]{getIntent().getAction(), String.valueOf(trackId), title, content, activityType, String.valueOf(selectedLevel), String.valueOf(facebookSelected), String.valueOf(twitterSelected), message});
	}

	/**
	 * With no action nothing is loaded. An action other than the two handled ones leaves trackId
	 * unchanged.
	 */
	private void loadTrackFromIntent() {
		String action = getIntent().getAction();
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.layout_complete_root);
		if (action == null) {
			return;
		}
		if ("com.obdalix.biketrack.record.complete".equals(action)) {
			// A fresh recording reads its id from the "LastUsedTrackId" preference, the same key
			// TrackInfoLoadTask reads.
			trackId = preferences.getLong("LastUsedTrackId", 0L);
			TrackInfoLoadTask trackInfoLoadTask = new TrackInfoLoadTask(this, rootLayout);
			trackInfoLoadTask.execute(new String[0]);
		} else if ("com.obdalix.biketrack.record.modify".equals(action)) {
			trackId = getIntent().getLongExtra("ExtraKeyUsedTrackId", 0L);
			LoadTrackDataTask ltdt = new LoadTrackDataTask(this);
			ltdt.execute(new String[]{String.valueOf(trackId)});
		}
	}

	/**
	 * Request code 1 marks a Twitter login in onActivityResult.
	 */
	final void startTwitterLogin() {
		Intent intent = new Intent(this, TwitterOauthActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Request code 0 marks a Facebook login in onActivityResult.
	 */
	final void startFacebookLogin() {
		Intent intent = new Intent(this, FacebookConnect.class);
		startActivityForResult(intent, 0);
	}

	@Override
	protected String getScreenName() {
		return "CompleteActivity";
	}

	/**
	 * Fills the form from a stored record. A level that doesn't parse counts as 0, and a level
	 * outside 0–2 leaves the stars as they are. selectLevel is reused here, so starting from level
	 * 0, a record level of 1 or 2 is applied directly.
	 */
	public void showTrack(TrackRecord trackRecord) {
		this.trackRecord = trackRecord;

		titleEdit.setText(trackRecord.getTitle());
		contentEdit.setText(trackRecord.getDescription());
		int level = 0;
		try {
			level = Integer.parseInt(trackRecord.getLevel());
		} catch (Exception e) {

		}
		if (level == 0) {
			selectLevel(findViewById(R.id.complete_button_level_one));
		} else if (level == 1) {
			selectLevel(findViewById(R.id.complete_button_level_two));
		} else if (level == 2) {
			selectLevel(findViewById(R.id.complete_button_level_three));
		}

		String[] distanceUnitArray = getResources().getStringArray(R.array.DistanceUnitArray);
		String unit = distanceUnitArray[Integer.valueOf(preferences.getString(getString(R.string.AttributeKeyUnit), "0"))];
		int unitCode = -1;
		if (unit.equalsIgnoreCase("km")) {
			unitCode = 2;
		} else if (unit.equalsIgnoreCase("mi")) {
			unitCode = 3;
		}

		// Each key must be present with exactly this boxed type, or the cast or unboxing throws.
		Map trackData = trackRecord.getExtraData();
		double totalDistance = (Double) trackData.get("location_total_distance");
		long totalTime = (Long) trackData.get("location_total_time");
		double maxElevation = (Double) trackData.get("location_elevation_max");
		int eventFlag = (Integer) trackData.get("location_event_flag");
		double distance = Utils.convertDistance(unitCode, totalDistance);

		movingDistanceView.setText(Utils.roundTo(distance, 3.0) + " " + unit);
		movingTimeView.setText(Utils.formatDuration(totalTime));
		maxElevationView.setText(maxElevation + " m");
		waypointView.setText(String.valueOf(eventFlag));
	}

	/**
	 * A successful login sets the flag and clicks the toggle. With the flag now true and the
	 * button unselected, the toggle listener selects it.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				facebookLoggedIn = true;
				facebookButton.performClick();
				break;
			case 1:
				twitterLoggedIn = true;
				twitterButton.performClick();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	/**
	 * For a just-finished recording, shows a temporary-save toast and opens FirstPage before the
	 * default back handling finishes this screen.
	 */
	public void onBackPressed() {
		if( "com.obdalix.biketrack.record.complete".equalsIgnoreCase(getIntent().getAction()) ) {
			Toast.makeText(CompleteActivity.this, R.string.toast_temp_save, Toast.LENGTH_SHORT).show();
			Intent main = new Intent(this, FirstPage.class);
			startActivity(main);
		}
		super.onBackPressed();
	}
	/**
	 * Android requires requestWindowFeature before any content is set, so it runs first; the
	 * custom title layout can be applied only after setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_complete2);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		titleEdit = (EditText) findViewById(R.id.complete_edittext_title);
		contentEdit = (EditText) findViewById(R.id.complete_edittext_content);
		movingTimeView = (TextView) findViewById(R.id.complete_moving_time);
		movingDistanceView = (TextView) findViewById(R.id.complete_moving_distance);
		maxElevationView = (TextView) findViewById(R.id.complete_max_elevation);
		waypointView = (TextView) findViewById(R.id.complete_waypoint);
		levelOneButton = (Button) findViewById(R.id.complete_button_level_one);
		levelTwoButton = (Button) findViewById(R.id.complete_button_level_two);
		levelThreeButton = (Button) findViewById(R.id.complete_button_level_three);
		saveButton = (Button) findViewById(R.id.complete_button_save);
		cancelButton = (Button) findViewById(R.id.complete_button_cancel);

		bindClickListener(levelOneButton);
		bindClickListener(levelTwoButton);
		bindClickListener(levelThreeButton);
		bindClickListener(saveButton);
		bindClickListener(cancelButton);

		// Clicking level one at startup, with selectedLevel already 0, keeps the level at 0 and
		// paints the initial star images.
		levelOneButton.performClick();

		if (getIntent() != null) {
			loadTrackFromIntent();
		}

		// Load Ad Banner
		LinearLayout linearLayoutForAd = (LinearLayout)findViewById(R.id.linearLayoutForAd);
		new AdBannerLoader(CompleteActivity.this, linearLayoutForAd);

		// Social setup comes last, after the views it looks up exist.
		initSocialButtons();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// OK runs DeleteTrackTask through DeleteConfirmListener. Both buttons dismiss id 0
		// themselves.
		case DIALOG_DELETE_ALL_CONFIRM_ID:
			dialog = buildDefaultDialog(R.drawable.ic_notification_40, R.string.dialog_notification, R.string.dialog_delete_all_record_message, new DeleteConfirmListener(this), new CancelDialogListener(this));		
			break;
		// OK on either login dialog starts that network's login activity; cancel only closes the
		// dialog.
		case DIALOG_TWITTER_LOGIN_ID:
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.dialog_title_notice)
			.setMessage(R.string.dialog_message_twitter_login)
			.setPositiveButton(android.R.string.ok, new TwitterLoginDialogListener(this))
			.setNegativeButton(android.R.string.cancel, null)
			.create();
			break;
		case DIALOG_FACEBOOK_LOGIN_ID:
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.dialog_title_notice)
			.setMessage(R.string.dialog_message_facebook_login)
			.setPositiveButton(android.R.string.ok, new FacebookLoginDialogListener(this))
			.setNegativeButton(android.R.string.cancel, null)
			.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * setIntent makes later getIntent calls in save, cancel and back handling see the new action
	 * before the track is reloaded.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		if (getIntent() != null) {
			loadTrackFromIntent();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears FirstPage's static loginPromptAllowed flag each time this screen is paused.
		FirstPage.loginPromptAllowed = false;
	}

}
