/*
 * Holds one record's fields with no logic. Each setter stores its argument as given, with no
 * checks, and object values such as the Timestamps are kept as passed, not copied, so later
 * changes the caller makes to them show through here. Until set, numbers read 0 and objects read
 * null. Most fields (21 of 34) have a setter but no getter, so outside code can fill them but
 * cannot read them back through this class.
 */
package com.obdalix.common.model;

import java.sql.Timestamp;

/** A course file kept on the app server, as its list and search replies describe it. */
public class ActivityRecord {
	/**
	 * Null until set; AttachmentTypes has kml as its only constant, so the value is either kml or
	 * null.
	 */
	private AttachmentTypes type;
	private double averageMovingSpeed;
	private double averageSpeed;
	private String courseDifficult;
	private String courseType;
	/**
	 * The same Timestamp object the caller passed in; mutating that object later changes this
	 * field as well.
	 */
	private Timestamp createDate;
	private String endPointAddress;
	private double endPointLat;
	private double endPointLng;
	private Timestamp endTime;
	/**
	 * Stored as given; nothing here checks that it is positive.
	 */
	private long fileSize;
	/**
	 * 0 until setId runs.
	 */
	private long id;
	private double maxElevation;
	private double maxSpeed;
	private String message;
	private double minElevation;
	private String originalFileName;
	/**
	 * Kept as a raw long with no getter; this class gives it no meaning.
	 */
	private long privacy;
	private String savedFileName;
	private String shortEndPointAddress;
	private String shortStartPointAddress;
	private String sourceName;
	private String startPointAddress;
	/**
	 * getStartPointLat and getStartPointLng return 0.0 for a record never given a start point, the
	 * same values as a real point at 0, 0.
	 */
	private double startPointLat;
	private double startPointLng;
	private Timestamp startTime;
	private String title;
	private double totalCalorie;
	private double totalDistance;
	private double totalElapsedTime;
	private double totalMovingDistance;
	private double totalMovingTime;
	private Timestamp updateDate;
	private long userId;

	/**
	 * Accepts null, which leaves the record with no type.
	 */
	public void setType(AttachmentTypes type) {
		this.type = type;
	}

	public void setAverageMovingSpeed(double averageMovingSpeed) {
		this.averageMovingSpeed = averageMovingSpeed;
	}

	public void setAverageSpeed(double averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public String getCourseDifficult() {
		return courseDifficult;
	}

	public void setCourseDifficult(String courseDifficult) {
		this.courseDifficult = courseDifficult;
	}

	public String getCourseType() {
		return courseType;
	}

	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	/**
	 * Stores the caller's object itself, so the caller should not reuse it for another date.
	 */
	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	public String getEndPointAddress() {
		return endPointAddress;
	}

	public void setEndPointAddress(String endPointAddress) {
		this.endPointAddress = endPointAddress;
	}

	public void setEndPointLat(double endPointLat) {
		this.endPointLat = endPointLat;
	}

	public void setEndPointLng(double endPointLng) {
		this.endPointLng = endPointLng;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * 0 when the record was never given an id.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMaxElevation(double maxElevation) {
		this.maxElevation = maxElevation;
	}

	public void setMaxSpeed(double maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMinElevation(double minElevation) {
		this.minElevation = minElevation;
	}

	public String getOriginalFileName() {
		return originalFileName;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	public void setPrivacy(long privacy) {
		this.privacy = privacy;
	}

	public void setSavedFileName(String savedFileName) {
		this.savedFileName = savedFileName;
	}

	public void setShortEndPointAddress(String shortEndPointAddress) {
		this.shortEndPointAddress = shortEndPointAddress;
	}

	public void setShortStartPointAddress(String shortStartPointAddress) {
		this.shortStartPointAddress = shortStartPointAddress;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getStartPointAddress() {
		return startPointAddress;
	}

	public void setStartPointAddress(String startPointAddress) {
		this.startPointAddress = startPointAddress;
	}

	/**
	 * Returns 0.0 when unset, as noted at the field.
	 */
	public double getStartPointLat() {
		return startPointLat;
	}

	public void setStartPointLat(double startPointLat) {
		this.startPointLat = startPointLat;
	}

	public double getStartPointLng() {
		return startPointLng;
	}

	public void setStartPointLng(double startPointLng) {
		this.startPointLng = startPointLng;
	}

	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalCalorie(double totalCalorie) {
		this.totalCalorie = totalCalorie;
	}

	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}

	public void setTotalElapsedTime(double totalElapsedTime) {
		this.totalElapsedTime = totalElapsedTime;
	}

	public void setTotalMovingDistance(double totalMovingDistance) {
		this.totalMovingDistance = totalMovingDistance;
	}

	public void setTotalMovingTime(double totalMovingTime) {
		this.totalMovingTime = totalMovingTime;
	}

	public Timestamp getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Timestamp updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * 0 when the record was never given a user.
	 */
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
