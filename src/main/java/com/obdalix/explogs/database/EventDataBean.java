/*
 * A plain holder with no checks. memo and path start as "", so they are not null unless a caller
 * sets null. id and type can be set but cannot be read back.
 */
package com.obdalix.explogs.database;

import java.util.Map;

/**
 * One row of an event table (memo, picture, video or voice). path is empty for memos; type (0 for a
 * memo) and data (key "datalist") are not stored.
 */
public class EventDataBean {
	private long id;
	private double latitude;
	private double longitude;
	/**
	 * Starts as "", so callers can measure it without a null check.
	 */
	private String memo = "";
	private String path = "";
	private int snsUpload;
	private long saveDate;
	private long locationId;
	private long trackId;
	/**
	 * A raw Map, null until set; nothing here constrains its keys.
	 */
	private Map data;
	/**
	 * Write-only: there is no getter.
	 */
	private int type;

	public void setId(long id) {
		this.id = id;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getSnsUpload() {
		return snsUpload;
	}

	public void setSnsUpload(int snsUpload) {
		this.snsUpload = snsUpload;
	}

	public long getSaveDate() {
		return saveDate;
	}

	public void setSaveDate(long saveDate) {
		this.saveDate = saveDate;
	}

	public long getLocationId() {
		return locationId;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public long getTrackId() {
		return trackId;
	}

	public void setTrackId(long trackId) {
		this.trackId = trackId;
	}

	public Map getData() {
		return data;
	}

	public void setData(Map data) {
		this.data = data;
	}

	public void setType(int type) {
		this.type = type;
	}
}
