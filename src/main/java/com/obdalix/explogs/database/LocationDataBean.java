/*
 * Extends the platform Location, so latitude, longitude, altitude, speed, bearing and accuracy
 * live in the base class, and this class adds the per-track totals and keys. Apart from the base
 * values and the unstored ones, each field mirrors a location column with the same stem: eventFlag
 * is location_event_flag and locationCheckIndex is key_location_check_index. Setters store values
 * unchecked, and numbers read 0 until set.
 */
package com.obdalix.explogs.database;

import android.location.Location;

import java.util.Map;

/**
 * One row of the location table: a fix with the running statistics of its track. Distances are in
 * metres, times in seconds and saveDate in milliseconds. cadence, activityLevel and transientData
 * are not stored.
 */
public class LocationDataBean extends Location {
	/**
	 * The row key, 0 until set.
	 */
	private long locationId;
	private double elevationGain;
	private double elevationMin;
	private double elevationMax;
	private double grade;
	private double gradeMin;
	private double gradeMax;
	private double speedMax;
	private double speedAverage;
	private double speedAverageMoving;
	private double totalDistance;
	private double totalCalorie;
	/**
	 * Held as a long, like the integer time columns, while the distances are doubles.
	 */
	private long totalTime;
	private long totalTimeMoving;
	/**
	 * Starts as "", so callers can use it without a null check.
	 */
	private String activity = "";
	private int eventFlag;
	private long saveDate;
	/**
	 * Links the fix to its row in the track table; 0 until set.
	 */
	private long trackId;
	private double movingDistance;
	/**
	 * Stored in the key_location_check_index column.
	 */
	private int locationCheckIndex;
	private int activityLevel;
	/**
	 * A raw Map, null until set.
	 */
	private Map transientData;
	/**
	 * Has a setter but no getter, so nothing outside this class reads it.
	 */
	private double cadence;

	/**
	 * The provider name goes straight to Location.
	 */
	public LocationDataBean(String provider) {
		super(provider);
	}

	public long getLocationId() {
		return locationId;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public double getElevationGain() {
		return elevationGain;
	}

	public void setElevationGain(double elevationGain) {
		this.elevationGain = elevationGain;
	}

	public double getElevationMin() {
		return elevationMin;
	}

	public void setElevationMin(double elevationMin) {
		this.elevationMin = elevationMin;
	}

	public double getElevationMax() {
		return elevationMax;
	}

	public void setElevationMax(double elevationMax) {
		this.elevationMax = elevationMax;
	}

	public double getGrade() {
		return grade;
	}

	public void setGrade(double grade) {
		this.grade = grade;
	}

	public double getGradeMin() {
		return gradeMin;
	}

	public void setGradeMin(double gradeMin) {
		this.gradeMin = gradeMin;
	}

	public double getGradeMax() {
		return gradeMax;
	}

	public void setGradeMax(double gradeMax) {
		this.gradeMax = gradeMax;
	}

	public double getSpeedMax() {
		return speedMax;
	}

	public void setSpeedMax(double speedMax) {
		this.speedMax = speedMax;
	}

	public double getSpeedAverage() {
		return speedAverage;
	}

	public void setSpeedAverage(double speedAverage) {
		this.speedAverage = speedAverage;
	}

	public double getSpeedAverageMoving() {
		return speedAverageMoving;
	}

	public void setSpeedAverageMoving(double speedAverageMoving) {
		this.speedAverageMoving = speedAverageMoving;
	}

	public double getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}

	public double getTotalCalorie() {
		return totalCalorie;
	}

	public void setTotalCalorie(double totalCalorie) {
		this.totalCalorie = totalCalorie;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public long getTotalTimeMoving() {
		return totalTimeMoving;
	}

	public void setTotalTimeMoving(long totalTimeMoving) {
		this.totalTimeMoving = totalTimeMoving;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public int getEventFlag() {
		return eventFlag;
	}

	public void setEventFlag(int eventFlag) {
		this.eventFlag = eventFlag;
	}

	public long getSaveDate() {
		return saveDate;
	}

	public void setSaveDate(long saveDate) {
		this.saveDate = saveDate;
	}

	public long getTrackId() {
		return trackId;
	}

	public void setTrackId(long trackId) {
		this.trackId = trackId;
	}

	public double getMovingDistance() {
		return movingDistance;
	}

	public void setMovingDistance(double movingDistance) {
		this.movingDistance = movingDistance;
	}

	public int getLocationCheckIndex() {
		return locationCheckIndex;
	}

	public void setLocationCheckIndex(int locationCheckIndex) {
		this.locationCheckIndex = locationCheckIndex;
	}

	public int getActivityLevel() {
		return activityLevel;
	}

	public void setActivityLevel(int activityLevel) {
		this.activityLevel = activityLevel;
	}

	public Map getTransientData() {
		return transientData;
	}

	public void setTransientData(Map transientData) {
		this.transientData = transientData;
	}

	public void setCadence(double cadence) {
		this.cadence = cadence;
	}
}
