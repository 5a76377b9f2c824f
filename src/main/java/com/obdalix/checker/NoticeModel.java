/*
 * Holds one server notice and moves it between JSON, an Android Parcel and a dialog. fromJson and
 * listFromJson build instances from a server response and mark each one as new. writeToParcel and
 * the Parcel constructor copy the same ten fields in the same order, so the two must change
 * together. showDialog picks either a custom layout or a plain alert from the action type.
 */
package com.obdalix.checker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;

import com.obdalix.antphero.Walk.R;

import java.sql.Date;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeModel implements Parcelable {
	private String packageName;
	private String title;
	private String content;
	/**
	 * -1 from the no-arg constructor; the value 99 selects the custom dialog in showDialog.
	 */
	private int actionType;
	private String actionUrl;
	private Date createDate;
	private long id;
	/**
	 * Neither the JSON path nor the field constructor sets this; it changes only through setRowId,
	 * unlike id, which comes from the JSON "id" key.
	 */
	private long rowId;
	private boolean isNew;
	private boolean show;
	
	/**
	 * Empty strings keep the getters from returning null. createDate stays null, which
	 * writeToParcel writes as 0.
	 */
	public NoticeModel(){
		packageName = "";
		title = "";
		content = "";
		actionType = -1;
		actionUrl = "";
		createDate = null;
		id = -1;
		rowId = -1;
		isNew = false;
		show = true;
	}
	
    /**
     * Reads the fields in exactly the order writeToParcel writes them. A date written as 0 comes
     * back as a Date at time 0, not null.
     */
    public NoticeModel(Parcel in) {
    	setPackageName(in.readString());
    	setTitle(in.readString());
    	setContent(in.readString());
    	setActionType(in.readInt());
    	setActionUrl(in.readString());
    	setCreateDate(new Date(in.readLong()));
    	setId(in.readLong());
    	setRowId(in.readLong());
    	setNew(in.readInt() == 1);
    	setShow(in.readInt() == 1);
	}
	
	/**
	 * rowId and isNew are not assigned here, so they keep the Java defaults 0 and false, not the
	 * -1 used by the no-arg constructor.
	 */
	public NoticeModel(String packageName, String title, String content, int actionType, String actionUrl, Date createDate, long id, boolean show){
		this.packageName = packageName;
		this.title = title;
		this.content = content;
		this.actionType = actionType;
		this.actionUrl = actionUrl;
		this.createDate = createDate;
		this.id = id;
		this.show = show;
	}
	
	/**
	 * Missing keys fall back to the opt defaults: empty strings, 0 for action type and id, the
	 * current time for create_date and true for show. A null json throws inside the try and yields
	 * null.
	 */
	public static NoticeModel fromJson(JSONObject json){
		NoticeModel result = null;
		try {
			result = new NoticeModel(json.optString("packageName"), json.optString("title"),
					json.optString("content"), json.optInt("action_type"),
					json.optString("action_url"), new Date(json.optLong("create_date", System.currentTimeMillis())), json.optLong("id"), json.optBoolean("show", true));
			result.setNew(true);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Returns null, not an empty list, for a null or empty array. Entries that are not objects
	 * make fromJson return null and are skipped, so the list can be shorter than the array.
	 */
	public static ArrayList listFromJson(JSONArray jsonArray){
		if(jsonArray == null || jsonArray.length() == 0)
			return null;
		
		ArrayList<NoticeModel> result = new ArrayList<NoticeModel>();
		
		for(int i=0; i<jsonArray.length(); i++){
			NoticeModel model = fromJson(jsonArray.optJSONObject(i));
			if(model != null)
				result.add(model);
		}
		
		return result;
	}
	
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param actionType the actionType to set
	 */
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
	/**
	 * @param rowId the rowId to set
	 */
	public void setRowId(long rowId) {
		this.rowId = rowId;
	}
	
	/**
	 * Action type 99 shows a custom dialog with a buttonClose button. Any other type shows a plain
	 * alert with the title, the content and an OK button.
	 */
	public void showDialog(final Activity activity){
		
		if(getActionType() == 99)
		{
			Dialog mDialog = new Dialog(activity, R.style.dialogBasicTheme);
			
	        // A touch outside the custom dialog also cancels it.
	        mDialog.setCanceledOnTouchOutside(true);
	        
			View mViewDialog = View.inflate(activity, 
					R.layout.dialog_test1, null);
			((Button) mViewDialog.findViewById(R.id.buttonClose)).setOnClickListener(
					new DismissClickListener(this, mDialog));
			
			mDialog.setContentView(mViewDialog);
			mDialog.show();
		}
		else
		{
			new AlertDialog.Builder(activity)
	        .setTitle(getTitle())
	        .setMessage(getContent())
	        .setPositiveButton(android.R.string.ok, new OpenNoticeClickListener(this, activity))
	       .show();
		}
	}
	
	/**
	 * @param packageName the packageName to set
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	/**
	 * @param createDate the createDate to set
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	/**
	 * @param isNew the isNew to set
	 */
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * @param show the show to set
	 */
	public void setShow(boolean show) {
		this.show = show;
	}
	/**
	 * @return the actionType
	 */
	public int getActionType() {
		return actionType;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @return the actionUrl
	 */
	public String getActionUrl() {
		return actionUrl;
	}
	/**
	 * @param actionUrl the actionUrl to set
	 */
	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * @return the createDate
	 */
	public Date getCreateDate() {
		return createDate;
	}
	/**
	 * @return the rowId
	 */
	public long getRowId() {
		return rowId;
	}
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}
	/**
	 * @return the isNew
	 */
	public boolean isNew() {
		return isNew;
	}
	/**
	 * @return the show
	 */
	public boolean isShow() {
		return show;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null strings are written as empty strings and a null date as 0, so after a round trip
		// they read back as "" and as a Date at time 0.
		dest.writeString(packageName==null?"":packageName);
		dest.writeString(title==null?"":title);
		dest.writeString(content==null?"":content);
		dest.writeInt(actionType);
		dest.writeString(actionUrl==null?"":actionUrl);
		dest.writeLong(createDate==null?0:createDate.getTime());
		dest.writeLong(id);
		dest.writeLong(rowId);
		dest.writeInt(isNew?1:0);
		dest.writeInt(show?1:0);
	}
	
	/**
	 * Android reads this public static field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new NoticeModelCreator();
}
