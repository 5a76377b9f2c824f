package com.obdalix.antphero.Bike.nearsearch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.obdalix.common.model.ActivityRecord;
import com.obdalix.antphero.Bike.LocalWeb.WebSearchClient;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.api.ApiClient;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Searches nearby courses on the web server and adds them to the map
 * 
 */
public class CourseSearchTask extends AsyncTask<String, String, String[]> {

	private final Context context;							// 시스템 컨텍스트

	private ProgressDialog progressDialog;

	private MapView mapView;

	private CourseOverlay overlay;
	
	private WebSearchClient fetcher;

	/**
	 * Set on the progress dialog, so cancelling the dialog cancels this task.
	 */
	private DialogInterface.OnCancelListener cancelListener = new SearchCancelListener(this);

	/**
	 * Set in onCancelled; addActivity and showResult check it.
	 */
	private boolean cancelled = false;

	private String downloadUrl = "http://downloads.example/activity/downloadFile.do?activityId=";

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The context this thread runs in
	 * @param mapView
	 *            the map the results are shown on
	 * @param courseOverlay
	 *            the overlay the results are added to
	 */
	public CourseSearchTask(Context context, MapView mapView, CourseOverlay courseOverlay) {
		// Results go into courseOverlay, which is put on mapView only after a successful search
		// that was not cancelled.
		this.context = context;
		this.mapView = mapView;
		this.fetcher = new WebSearchClient();
		this.overlay = courseOverlay;
	}

	/**
	 * 주변 클라이언트가 보내준 트랙의 레벨(숫자형식)을 string 형식의 레벨로 변경해준다
	 * 
	 * @param level
	 * @return
	 */
	private String levelName(String level) {

		// Levels 1 to 3 map to array entries 0 to 2, e.g. "2" gives the second entry. Other
		// numbers, including the "0" addActivity substitutes, give "". Non-numbers give the first
		// entry.
		String levelName = "";
		String[] levels = context.getResources().getStringArray(R.array.courselevel);
		try {
			switch (Integer.parseInt(level)) {
			case 1:
				levelName = levels[0];
				break;
			case 2:
				levelName = levels[1];
				break;
			case 3:
				levelName = levels[2];
				break;
			}

		} catch (Exception e) {
			levelName = levels[0];
		}
		return levelName;

	}

	/**
	 * 오버레이 아이템을 추가한다
	 * 
	 * @param activity
	 * @return
	 */
	private boolean addActivity(ActivityRecord activity) {

		String courseName = activity.getTitle();					//트랙 이름
		String startPoint = activity.getStartPointAddress();				//출발지
		String endPoint = activity.getEndPointAddress();					//목적지
		String level = activity.getCourseDifficult();						//난이도
		String type = activity.getCourseType();							//구분
		String description = activity.getMessage();			//설명
		String register = "";										//등록일
		try {
			// The updated date wins over the registered date. A missing or non-positive time, or
			// any exception, leaves the date empty.
			if (activity.getUpdateDate() != null && activity.getUpdateDate().getTime() > 0) {
				register = activity.getUpdateDate().toLocaleString();
			} else if (activity.getCreateDate() != null && activity.getCreateDate().getTime() > 0) {
				register = activity.getCreateDate().toLocaleString();
			}
		} catch (Exception e) {
		}

		String trackId = activity.getId() + "";					//트랙ID	 

		double lat = activity.getStartPointLat();						//주변경로 위도 좌표
		double lon = activity.getStartPointLng();						//주변경로 경도 좌표

		// A missing value or one containing "null" becomes "0", which levelName turns into "" and
		// typeName into the "other" name.
		if (level == null || level.contains("null")) {
			level = "0";
		}

		if (type == null || type.contains("null")) {
			type = "0";
		}

		// GeoPoint takes microdegrees: 37.5 becomes 37500000. The cast truncates toward zero.
		GeoPoint geo = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		CourseOverlayItem resultItem = new CourseOverlayItem(geo, "", "");
		// After cancellation the item is dropped and false returned; processResults does not read
		// the result.
		if (cancelled) {
			return false;
		} else {
			try {
				// Decoded when possible. If decoding fails, the title and course name fall back
				// to the raw name.
				resultItem.setTitle(URLDecoder.decode(courseName));
			} catch (Exception e) {
				resultItem.setTitle(courseName);
			}
			resultItem.setTrackId(trackId);

			try {
				resultItem.setCourseName(URLDecoder.decode(courseName));
			} catch (Exception e) {
				resultItem.setCourseName(courseName);
			}

			resultItem.setStartPoint(startPoint);

			resultItem.setEndPoint(endPoint);

			resultItem.setLevel(levelName(level));

			resultItem.setType(typeName(type));

			resultItem.setDescription(description);

			// Author is always empty for search results.
			resultItem.setAuthor("");

			resultItem.setDate(register);

			// Without an overlay the item is built and then dropped.
			if (overlay != null) {

				overlay.addItem(resultItem);
			}
		}

		return true;
	}

	/**
	 * 검색한 트랙에 대한 데이터를 받아와서 파싱하고, 리스트에 추가한다
	 * 
	 * @param results 검색된 주변경로 정보 리스트
	 * @return
	 */
	private String[] processResults(ArrayList results) {
		// No results received
		if (results == null || results.size() < 1) {
			context.getString(R.string.string_there_is_no_data);

			// A null or empty list yields "false" plus the no-data message; after cancellation the message
			// is left out.
			String message = context.getString(R.string.string_there_is_no_data);
			if (cancelled) {
				return new String[] { String.valueOf(false) };
			} else {
				return new String[] { String.valueOf(false), message };
			}
		}

		for (int i = 0; i < results.size(); i++) {
			addActivity((ActivityRecord) results.get(i));
		}

		return new String[] { String.valueOf(true) };
	}

	/**
	 * 주변 클라이언트가 보내준 트랙의 타입(숫자형식)을 string 형식의 타입으로 변경해준다
	 * 
	 * @param type
	 * @return
	 */
	private String typeName(String type) {
		// Types 0 to 3 map to named strings, e.g. "1" gives the MTB name. Other numbers give "",
		// non-numbers the "other" name.
		String typeName = "";

		try {
			switch (Integer.parseInt(type)) {
			case 0:
				typeName = context.getString(R.string.coursetype_other);
				break;
			case 1:
				typeName = context.getString(R.string.coursetype_mtb);
				break;
			case 2:
				typeName = context.getString(R.string.coursetype_road);
				break;
			case 3:
				typeName = context.getString(R.string.coursetype_work);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			typeName = context.getString(R.string.coursetype_other);
		}

		return String.valueOf(typeName);

	}

	/**
	 * 주어진 위도, 경도, 검색 반경을 가지고 주변 경로를 검색하는 메서드
	 * 
	 * @param params [위도][경도][검색반경]
	 * @return
	 */
	protected String[] fetchActivities(String... params) {

		// 주변 경로 검색에 필요한 변수들을 초기화 한다
		String latitude = params[0];
		String longitude = params[1];
		// Expects latitude, longitude and search radius as decimal strings. A bad radius throws
		// here; bad coordinates are caught below and treated as no data.
		double distance = Double.parseDouble(params[2]);

		ApiClient apiClient = new ApiClient();

		// Empty when no token is stored, and passed on as is.
		String loginToken = PreferenceManager.getDefaultSharedPreferences(context).getString("antphero_login_token", "");

		ArrayList activities = null;
		try {
			activities = apiClient.searchKmlNearby(Double.parseDouble(latitude), Double.parseDouble(longitude), distance,
					loginToken);
		} catch (Exception e) {
			// Any failure leaves activities null, which processResults reports as no data.
			e.printStackTrace();
		}
		return processResults(activities);
	}

	protected void showResult(String[] result) {
		super.onPostExecute(result);
		try {
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean isSuccess = false;
		try {
			// A missing or malformed first element leaves isSuccess false.
			isSuccess = Boolean.parseBoolean(result[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isSuccess && !cancelled) {
			mapView.getOverlays().add(overlay);
			mapView.invalidate();
		} else {
			// On failure result[1] holds the message to show, if any.
			if (!TextUtils.isEmpty(result[1])) {
				// 결과 메세지가 있을 경우
				try {
					Toast.makeText(context, result[1], Toast.LENGTH_LONG).show();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected String[] doInBackground(String... params) {
		return fetchActivities(params);
	}

	@Override
	protected void onCancelled() {
		// Marks the task as cancelled for the checks in addActivity and showResult.
		cancelled = true;
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String[] result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}

		try {
			progressDialog.setMessage(context.getString(R.string.progress_dialog_search));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Touching outside does not close the dialog, but Back still cancels it and so cancels
			// the search.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(cancelListener);
			progressDialog.show();
		} catch (Exception e) {
		}

		super.onPreExecute();
	}
}
