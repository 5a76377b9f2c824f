/*
 * Holds one search result as display strings. SearchTask fills it from server data and
 * SearchResultAdapter shows it. ActivitySaver reads its description, course type and level as
 * defaults for empty track fields.
 */
package com.obdalix.antphero.Bike.LocalWeb;

public class ActivityItem {

	private String title;
	/**
	 * Either a full download address or, for rows built by addEntry, only the record id as text.
	 */
	private String downloadUrl;
	private String startPoint;
	private String endPoint;
	/**
	 * A zero-based index into the courselevel names, kept as text; "-1" when the level is unknown.
	 */
	private String levelIndex;
	/**
	 * Compared by value with the adapter's type values to pick a display name.
	 */
	private String courseType;
	private String filename;
	private String username;
	private String description;
	private String createTime;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	public String getLevelIndex() {
		return levelIndex;
	}

	public void setLevelIndex(String levelIndex) {
		this.levelIndex = levelIndex;
	}

	public String getCourseType() {
		return courseType;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
