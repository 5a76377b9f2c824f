/*
 * A plain holder: setters store values unchecked, numbers and flags start at 0 or false, and
 * extraData starts as null. recorded and coordinates have no column in the track table.
 * uploadedUrl can be set but has no getter in this class.
 */
package com.obdalix.explogs.database;

import java.util.Map;

/**
 * One row of the track table. Text fields start as "" so callers can measure them unchecked.
 */
public class TrackRecord {
	private long trackId;
	private String title = "";
	private String description = "";
	private String type = "";
	private String level = "";
	/**
	 * Held as an int, like the integer track_favorite column.
	 */
	private int favorite;
	private long startTime;
	private long stopTime;
	/**
	 * Held as booleans, although the track table stores these two flags as integers.
	 */
	private boolean uploaded;
	private boolean sdExported;
	private String uploadedUrl = "";
	/**
	 * A raw Map, null until set, unlike the text fields.
	 */
	private Map extraData;
	/** True when a KML file carried the rr_track tracklog. */
	private boolean recorded;
	/** The raw KML LineString coordinates text. */
	private String coordinates = "";

	public long getTrackId() {
		return trackId;
	}

	public void setTrackId(long trackId) {
		this.trackId = trackId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStopTime() {
		return stopTime;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public boolean isSdExported() {
		return sdExported;
	}

	public void setSdExported(boolean sdExported) {
		this.sdExported = sdExported;
	}

	/**
	 * Write-only: the value cannot be read back through this class.
	 */
	public void setUploadedUrl(String uploadedUrl) {
		this.uploadedUrl = uploadedUrl;
	}

	public Map getExtraData() {
		return extraData;
	}

	public void setExtraData(Map extraData) {
		this.extraData = extraData;
	}

	public boolean isRecorded() {
		return recorded;
	}

	public void setRecorded(boolean recorded) {
		this.recorded = recorded;
	}

	public String getCoordinates() {
		return coordinates;
	}

	/**
	 * Accepts null, which replaces the "" default.
	 */
	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}
}
