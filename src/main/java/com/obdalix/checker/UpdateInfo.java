/*
 * Describes one application update record from the server and shows it to the user. fromJson and
 * listFromJson build records from the response, and initDefaults replaces null strings with empty
 * ones. showDialog picks the buttons and listener classes by update level. rowId is what
 * DismissUpdateListener passes to the DAO when the user hides an update.
 */
package com.obdalix.checker;

import android.app.Activity;
import android.app.AlertDialog;

import com.obdalix.antphero.Walk.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateInfo {
	private String packageName;
	private String versionName;
	private int versionCode;
	private String applicationName;
	private int minSdk;
	private String category;
	private long lastUpdateDateMillis;
	private String updateMessage;
	private String updateUrl;
	private String extraInfo;
	/**
	 * showDialog treats only the value 3 specially; fromJson defaults it to 0.
	 */
	private int updateLevel;
	/**
	 * Not set by either constructor or by fromJson, so it stays 0 until setRowId is called.
	 */
	private long rowId;
	private long serverId;
	private boolean show;

	public UpdateInfo(){
		initDefaults();
	}
	
	/**
	 * initDefaults must run after the fields are assigned so it can replace nulls with "". It also
	 * sets show to true, which is why show is assigned after it.
	 */
	public UpdateInfo(String packageName, String versionName, int versionCode,
			String applicationName, int minSdk, String category,
			long lastUpdateDateMillis, String updateMessage,
			String updateUrl, String extraInfo, boolean show) {
		super();
		this.packageName = packageName;
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.applicationName = applicationName;
		this.minSdk = minSdk;
		this.category = category;
		this.lastUpdateDateMillis = lastUpdateDateMillis;
		this.updateMessage = updateMessage;
		this.updateUrl = updateUrl;
		this.extraInfo = extraInfo;
		this.updateLevel = 0;
		
		initDefaults();
		this.show = show;		
	}
	
	/**
	 * Key names differ from field names: "etc" feeds extraInfo and "lastUpdateDateMillisecond"
	 * feeds the date. Missing strings become "", numbers 0 and show true. The server id is read
	 * with optInt, so it is limited to the int range. A null argument throws inside the try and
	 * yields null.
	 */
	public static UpdateInfo fromJson(JSONObject jsonObject){
		UpdateInfo result = null;
		
		try {
			result = new UpdateInfo(jsonObject.optString("packageName"),
					jsonObject.optString("versionName"),
					jsonObject.optInt("versionCode"),
					jsonObject.optString("applicationName"),
					jsonObject.optInt("minSdk"),
					jsonObject.optString("category"),
					jsonObject.optLong("lastUpdateDateMillisecond"),
					jsonObject.optString("updateMessage"),
					jsonObject.optString("updateUrl"),
					jsonObject.optString("etc"),
					jsonObject.optBoolean("show", true));
			result.updateLevel = jsonObject.optInt("updateLevel", 0);
			result.setServerId(jsonObject.optInt("id"));
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * Returns null for a null or empty array. Unlike NoticeModel.listFromJson it keeps null
	 * results, so an entry that is not an object adds a null element.
	 */
	public static ArrayList listFromJson(JSONArray jsonArray){
		if(jsonArray == null || jsonArray.length() == 0)
			return null;
		
		ArrayList<UpdateInfo> result = new ArrayList<UpdateInfo>();
		
		for(int i=0; i<jsonArray.length(); i++){
			result.add(fromJson(jsonArray.optJSONObject(i)));
		}
		
		return result;
	}
	
	/**
	 * Sets show to true on every call, overwriting any value assigned before it.
	 */
	private void initDefaults(){
		show = true;
		
		if(packageName == null)
			packageName = "";
		
		if(versionName == null)
			versionName = "";
		
		if(applicationName == null)
			applicationName = "";
		
		if(category == null)
			category = "";
		
		if(updateMessage == null)
			updateMessage = "";
		
		if(extraInfo == null)
			extraInfo = "";
		
		if(updateUrl == null)
			updateUrl = "";
	}

	/**
	 * @return the packageName
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * @param updateLevel the updateLevel to set
	 */
	public void setUpdateLevel(int updateLevel) {
		this.updateLevel = updateLevel;
	}

	/**
	 * @param rowId the rowId to set
	 */
	public void setRowId(long rowId) {
		this.rowId = rowId;
	}
	
	/**
	 * Level 3 offers only an OK button, handled by UpdateOkListener, and no do-not-show button.
	 * Other levels use UpdateConfirmListener for OK and add a negative button handled by
	 * DismissUpdateListener.
	 */
	public void showDialog(final Activity activity){

		AlertDialog.Builder alertDialogBuilder;
		
		if(this.updateLevel == 3){
			alertDialogBuilder = new AlertDialog.Builder(activity)
			        .setTitle(R.string.dialog_update_title)
			        .setMessage(this.getUpdateMessage())
			        .setPositiveButton(R.string.dialog_update_ok, 
			        		new UpdateOkListener(this, activity));
		}else{
			alertDialogBuilder = new AlertDialog.Builder(activity)
	        .setTitle(R.string.dialog_update_title)
	        .setMessage(this.getUpdateMessage())
	        .setPositiveButton(R.string.dialog_update_ok, 
	        		new UpdateConfirmListener(this, activity))
	       .setNegativeButton(R.string.dialog_update_do_not_show, 
	        		new DismissUpdateListener(this, activity));
		}
        
		AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
	}

	/**
	 * @return the versionCode
	 */
	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * @param serverId the serverId to set
	 */
	public void setServerId(long serverId) {
		this.serverId = serverId;
	}

	/**
	 * @return the minSdk
	 */
	public int getMinSdk() {
		return minSdk;
	}

	/**
	 * @return the lastUpdateDateMillis
	 */
	public long getLastUpdateDateMillis() {
		return lastUpdateDateMillis;
	}

	/**
	 * @return the updateMessage
	 */
	public String getUpdateMessage() {
		return updateMessage;
	}

	/**
	 * @return the updateUrl
	 */
	public String getUpdateUrl() {
		return updateUrl;
	}

	/**
	 * @return the updateLevel
	 */
	public int getUpdateLevel() {
		return updateLevel;
	}

	/**
	 * @return the rowId
	 */
	public long getRowId() {
		return rowId;
	}

	/**
	 * @return the serverId
	 */
	public long getServerId() {
		return serverId;
	}

	/**
	 * @return the show
	 */
	public boolean isShow() {
		return show;
	}
}
