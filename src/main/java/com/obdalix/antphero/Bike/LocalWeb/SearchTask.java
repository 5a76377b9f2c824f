/*
 * Runs one of three search requests off the UI thread and turns the response into ActivityItem
 * rows. The code in the first execute argument picks the request and parser in runRequest. Parsers
 * append to found, and the code plus a message (and, for code 1, the fifth argument) travel back
 * as the result array. On the UI thread showResult moves found into the shared items list, toasts
 * the message, and either installs a new SearchResultAdapter or refreshes the current one. A
 * spinner dialog that cannot be cancelled covers the whole run.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.api.ApiClient;
import com.obdalix.explogs.api.AuthClient;
import com.obdalix.explogs.util.Utils;
import com.obdalix.common.model.ActivityRecord;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class performs search tasks in the background thread
 *
 */
public class SearchTask extends AsyncTask {

	private Context context;
	private WebSearchClient searchClient;
	private ListView listView;
	/**
	 * Owned by the caller and shown by the adapter; only showResult adds to it, so it changes on
	 * the UI thread.
	 */
	private ArrayList items;
	/** Rows read in the background; showResult moves them into items on the UI thread. */
	private ArrayList found = new ArrayList();
	private AuthClient listRequest;
	private ProgressDialog progressDialog;
	private String downloadUrlPrefix = "http://www.trailshare.example/activity/downloadFile.do?activityId=";


	public SearchTask(Context context, ListView listView, ArrayList items) {
		this.context = context;
		searchClient = new WebSearchClient();
		this.listView = listView;
		this.items = items;
		listRequest = new AuthClient();
	}

	/**
	 * Reads message, downloadRoot and list, and appends each entry to found. The message is empty
	 * for null or empty input and on a parse error. Entries added before an error stay in found.
	 */
	private String parse(String json) {

		String errorMessage = "";
		if (json != null && json.length() > 0) {
			try {

				JSONObject jsonObject = new JSONObject(json);
				// message is read before list, so a response without it throws here and adds no
				// rows.
				errorMessage = jsonObject.getString("message");
				// Local prefix taken from downloadRoot, empty when that key is absent. Each row's
				// URL is this prefix followed by the file's attach number; for example, prefix "R"
				// and attach number "7" give "R7".
				String downloadUrlPrefix = jsonObject.optString("downloadRoot");
				JSONArray list = jsonObject.getJSONArray("list");

				if (list.length() > 0) {
					for (int i = 0; i < list.length(); i++) {
						JSONObject entity = list.getJSONObject(i);
						addRouteItem(downloadUrlPrefix, entity);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return errorMessage;
	}

	/**
	 * Adds every record through addEntry and builds the message to show; a null list gives the
	 * no-data text.
	 */
	private String resolveMessage(ArrayList<ActivityRecord> entries) {

		String message = "";
		if (entries == null || entries.size() < 0) {
			message = "데이터가 없습니다.";
		} else {
			for (int i = 0; i < entries.size(); i++) {
				ActivityRecord record = entries.get(i);					
				addEntry(record);
			}
		}
		
		// Outside the Korean default locale, the message is replaced by a string resource picked
		// by its text: the no-data text, the upload-failure text, or otherwise the
		// connection-error string, which an empty message also gets.
		if (!Locale.getDefault().equals(Locale.KOREA)) {
			if (message.contains("데이터가 없습")) {
				message = context.getString(R.string.string_there_is_no_data);
			} else if (message.contains("업로드 실패")) {
				message = context.getString(R.string.string_upload_fail);
			} else {
				message = context.getString(R.string.string_error_on_server_connection);
			}
		}
		return message;
	}
	
	/**
	 * Builds a row from an ActivityRecord and appends it to found.
	 */
	private void addEntry(ActivityRecord entry) {
		
		String startPoint, endPoint, description, level, type;
		String title = "", filename, userId, uploadDate;
		// Defaults used when the record's level or type is null or contains the text null.
		String courseType = "0";
		String courseLevel = "0";

		title = entry.getTitle();
		startPoint = entry.getStartPointAddress();
		endPoint = entry.getEndPointAddress();
		level = entry.getCourseDifficult();
		type = entry.getCourseType();
		description = entry.getMessage();
		
		// Prefers the update date, then the create date, each only when set and after the epoch;
		// any failure leaves the date empty.
		try {
			if (entry.getUpdateDate() != null && entry.getUpdateDate().getTime() > 0) {
				uploadDate = entry.getUpdateDate().toLocaleString();
			} else if (entry.getCreateDate() != null && entry.getCreateDate().getTime() > 0) {
				uploadDate = entry.getCreateDate().toLocaleString();
			} else {
				uploadDate = "";
			}
		} catch (Exception e) {
			uploadDate = "";
		}

		// An empty or null title falls back to the upload date text.
		if (TextUtils.isEmpty(title)) {
			title = uploadDate;
		}

		// Here downloadUrl holds only the record id, and the user id is shown as the username.
		String downloadUrl = String.valueOf(entry.getId());
		filename = entry.getOriginalFileName();
		userId = String.valueOf(entry.getUserId());
		
		// A level containing null keeps the "0" default, which toLevelIndex turns into "-1", so
		// the adapter shows its fallback label.
		if (level != null && !level.contains("null")) {
			courseLevel = level;
		}

		if (type != null && !type.contains("null")) {
			courseType = type;
		}

		ActivityItem item = new ActivityItem();
		item.setTitle(URLDecoder.decode(title));
		item.setDownloadUrl(downloadUrl);
		item.setFilename(URLDecoder.decode(filename));
		item.setStartPoint(startPoint);
		item.setEndPoint(endPoint);
		item.setLevelIndex(toLevelIndex(courseLevel));
		item.setCourseType(courseType);
		item.setDescription(description);
		item.setCreateTime(uploadDate);
		item.setUsername(userId);

		found.add(item);
	}
	
	/**
	 * Each key read with getString is required, including memberModel. A missing key throws
	 * JSONException, which makes parse stop adding this row and all later ones.
	 */
	private void addRouteItem(String downloadUrlPrefix, JSONObject entity) throws JSONException {
		
		String startPoint = entity.getString("startPoint");
		String endPoint = entity.getString("endPoint");
		String courseType = entity.getString("courseType");
		String description = entity.getString("description");
		String uploadDate = entity.getString("createTime");
		String title = entity.getString("title");
		String courseLevel = entity.getString("courseLevel");

		// kmlFile holds a JSON object as text, so it is parsed a second time to get the file name
		// and attach number.
		String fileInfo = entity.getString("kmlFile");
		JSONObject fileData = new JSONObject(fileInfo);
		String filename = fileData.getString("filename");
		String attachNo = fileData.getString("attatchNo");
		String downloadUrl = downloadUrlPrefix + attachNo;

		String modelInfo = entity.getString("memberModel");
		String nickname = "";
		// A memberModel that is not a valid JSON object, or that lacks nickName, falls back to the
		// entity's own nickName, or to empty.
		try {
			JSONObject userModel = new JSONObject(modelInfo);
			nickname = userModel.getString("nickName");
		} catch (Exception e) {
			nickname = entity.optString("nickName", "");
		}

		ActivityItem item = new ActivityItem();
		item.setTitle(URLDecoder.decode(title));
		item.setDownloadUrl(downloadUrl);
		item.setFilename(URLDecoder.decode(filename));
		item.setStartPoint(startPoint);
		item.setEndPoint(endPoint);
		item.setLevelIndex(toLevelIndex(courseLevel));
		item.setCourseType(courseType);
		item.setDescription(description);
		item.setCreateTime(uploadDate);
		item.setUsername(nickname);

		found.add(item);
	}

	/**
	 * Title and description here are HTML-decoded, not URL-decoded, and the level is stored as the
	 * index of its level name.
	 */
	private void addGpsOnItem(JSONObject entity) throws JSONException {

		String uploadDate, title, filename, endPoint, 
			description, userId, downloadUrl;
		String courseType = "";
		String courseLevel = "";
		String startPoint = "";

		uploadDate = entity.getString("createTime");
		title = entity.getString("title");
		filename = entity.getString("fileName");
		endPoint = entity.getString("endPoint");
		courseLevel = entity.getString("courseLevel");
		description = entity.getString("description");
		userId = entity.getString("userid");
		downloadUrl = entity.getString("downloadUrl");
		courseType = entity.getString("courseType");
		startPoint = entity.getString("startPoint");

		ActivityItem item = new ActivityItem();
		item.setTitle(Html.fromHtml(title).toString());
		item.setDownloadUrl(downloadUrl);
		item.setFilename(URLDecoder.decode(filename));
		item.setStartPoint(startPoint);
		item.setEndPoint(endPoint);
		// Example: level "5" maps to the second name, so the stored index is "1". An empty or zero
		// level maps to no name and gives "-1".
		item.setLevelIndex(String.valueOf(Arrays.asList(context.getResources()
				.getStringArray(R.array.courselevel)).indexOf(toCourseLevelName(courseLevel))));
		item.setCourseType(courseType);
		item.setDescription(Html.fromHtml(Utils.stripHtmlTags(description)).toString());
		item.setCreateTime(uploadDate);
		item.setUsername(userId);
		
		found.add(item);
	}

	/**
	 * Reads a response carrying result, count, message and list. count goes into the static
	 * WebTabActivity.totalCount before result is checked. On success every entry becomes a row
	 * through addGpsOnItem and the message is read after them; on fail only the message is kept.
	 * Any JSON error is swallowed and the message stays empty, while rows already added stay in
	 * found.
	 */
	private String parseCountResponse(String json) {

		String errorMessage = "";
		if (json != null && json.length() > 0) {
			try {

				JSONObject jsonObject = new JSONObject(json);

				String result = jsonObject.getString("result");
				WebTabActivity.totalCount = jsonObject.getInt("count");

				if ("success".equalsIgnoreCase(result)) {

					JSONArray list = jsonObject.getJSONArray("list");
					if (list.length() > 0) {
						for (int i = 0; i < list.length(); i++) {
							JSONObject entity = list.getJSONObject(i);
							addGpsOnItem(entity);
						}
					}
					errorMessage = jsonObject.getString("message");

				} else if ("fail".equalsIgnoreCase(result)) {
					errorMessage = jsonObject.getString("message");
				}
			} catch (JSONException e) {}
		}
		return errorMessage;
	}

	/**
	 * Levels are one-based, so "3" becomes "2". A non-numeric value, such as an empty level, gives
	 * "-1", which the adapter shows with its fallback label.
	 */
	private String toLevelIndex(String level) {
		try {
			return String.valueOf(Integer.parseInt(level) - 1);
		} catch (NumberFormatException e) {
			return "-1";
		}
	}
	
	/**
	 * Maps a numeric level onto three names: 1 to 3 gives the first, 4 to 7 the second, 8 and
	 * above the third. Zero, negative and non-numeric values give an empty name; for example, "9"
	 * gives the third name.
	 */
	private String toCourseLevelName(String courseLevel) {

		String courseLevelName = "";
		try {
			int level = Integer.parseInt(courseLevel);
			String[] levelNames = context.getResources().getStringArray(R.array.courselevel);
			if (level > 0) {
				courseLevelName = (level <= 3) ? levelNames[0] : 
					(level <= 7) ? levelNames[1] : levelNames[2];
			}
		} catch (Exception e) {}
		return courseLevelName;
	}

	/**
	 * Runs the request selected by the task code in args[0].
	 */
	protected String[] runRequest(String... args) {

		int taskCode = Integer.parseInt(args[0]);
		// An unknown code returns only the code, and showResult's switch then matches no case.
		String[] result = {args[0]};
		String message = "";
		
		switch (taskCode) {
		
		case 0:
			// Code 0 needs six query arguments after the code.
			message = parse(searchClient.searchBikeTrackCourses(args[1], args[2], args[3], args[4], args[5], args[6]));
			result = new String[]{args[0], message};
			break;
			
		case 1:
			message = parseCountResponse(searchClient.searchGpsonPosts(args[1], args[2], args[3], args[4]));
			// args[4] is passed back as result[2]. showResult builds a new adapter when it is 1
			// and otherwise refreshes the current one.
			result = new String[]{args[0], message, args[4]};
			break;
			
		case 2:
			// Code 2 calls listUserKml with the token saved under antphero_login_token, which is
			// null when none is stored.
			SharedPreferences auth = PreferenceManager.getDefaultSharedPreferences(context);
			String token = auth.getString("antphero_login_token", null);
			message = resolveMessage(new ApiClient().listUserKml(token));
			result = new String[]{args[0], message};
			break;
		}
		
		return result;
	}
	
	protected void showResult(String[] result) {
		
		super.onPostExecute(result);
		
		try {
			// A failure while closing the dialog is ignored so the rows are still added below.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
		} catch (Exception e) {}

		// Rows found in the background join the shown list only here, on the UI thread that
		// getView reads it from. Each new position is registered as collapsed before its add;
		// items.size() at that point is the new item's index.
		SearchResultAdapter shownAdapter = (SearchResultAdapter) listView.getAdapter();
		for (Object item : found) {
			if (shownAdapter != null) {
				shownAdapter.collapsePosition(items.size());
			}
			items.add(item);
		}

		// Case 0 always installs a fresh adapter, whose constructor marks every position
		// collapsed. Case 2 does so only when items is not empty, and otherwise just toasts the
		// message.
		switch (Integer.parseInt(result[0])) {
			
		case 0:
			// Messages of one character or less are not shown.
			if (1 < result[1].length()) {
				Toast.makeText(this.context, result[1], Toast.LENGTH_SHORT).show();
			}
			listView.setAdapter(new SearchResultAdapter(context, R.layout.layout_search_list_item, items));
			break;
		
		case 1:
			if (1 < result[1].length()) {
				Toast.makeText(this.context, result[1], Toast.LENGTH_SHORT).show();
			}
			if (Integer.parseInt(result[2]) == 1) {
				
				listView.setAdapter(new SearchResultAdapter(context, R.layout.layout_search_list_item, items));
				
			} else {
				SearchResultAdapter adapter = (SearchResultAdapter) listView.getAdapter();
				adapter.notifyDataSetChanged();
			}
			break;
			
		case 2:
			if (items.size() < 1) {
				if (1 < result[1].length()) {
					Toast.makeText(this.context, result[1], Toast.LENGTH_SHORT).show();
				}
			} else {
				listView.setAdapter(new SearchResultAdapter(context, R.layout.layout_search_list_item, items));
			}
			break;
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return runRequest((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showResult((String[]) result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is created once per task and cannot be dismissed by the back key or by touch,
		// so only showResult closes it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setMessage(context.getString(R.string.progress_dialog_search));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
}
