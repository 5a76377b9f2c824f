/*
 * Bundles what describes one track: its TrackRecord, untyped lists of locations and of memo,
 * picture, video and voice events, output file name and directory, a creator string, unit codes,
 * direction names, and the text labels for each measured value. Every method is a plain getter or
 * setter with no checks or conversion. Most value labels start with fixed English text and can be
 * replaced one at a time. The start, end and lap labels, creator, file name and directory start as
 * null, and visibility starts as true.
 */
package com.obdalix.explogs.export;

import com.obdalix.explogs.database.TrackRecord;

import java.util.ArrayList;

public class TrackData {
    
    /**
     * setTrack and getTrack pass the same TrackRecord reference in and out.
     */
    private TrackRecord track;
    /**
     * Raw ArrayLists: the class never reads, copies or checks their elements, so callers decide
     * what each list holds and must cast on retrieval.
     */
    private ArrayList locations;
    private ArrayList memos;
    private ArrayList pictures;
    private ArrayList videos;
    private ArrayList voices;
    /**
     * Null until setCreator runs; nothing here supplies a fallback.
     */
    private String creator;
    /**
     * The file name and directory are kept separate and are never joined or validated here.
     */
    private String fileName;
    private String directory;
    /**
     * Unlike the value labels below, these three have no default and stay null until their setters
     * run.
     */
    private String startLabel;
    private String endLabel;
    private String lapLabel;
    /**
     * The section count, the unit codes and the recorded flag default to 0 and false until set, and
     * their setters make no range checks.
     */
    private int sectionCount;
    private boolean recorded;
    private int speedUnit;
    private int distanceUnit;
    /**
     * Null until setDirectionNames is called. getDirectionNames returns the stored array itself, so
     * writing into it changes this object's names.
     */
    private String[] directionNames;
    
    /**
     * Default label text, kept until the matching setter replaces it. The setters store any
     * string, including null, as given.
     */
    private String latitudeLabel = "Latitdue";
    private String longitudeLabel = "Longitude";
    private String elevationLabel = "Elevation";
    private String elevationGainLabel = "Elevation Gain";
    private String minElevationLabel = "Min Elevation";
    private String maxElevationLabel = "MAx Elevation";
    private String gradeLabel = "Grade";
    private String minGradeLabel = "Min Grade";
    private String maxGradeLabel = "Max Grade";
    private String speedLabel = "Speed";
    private String maxSpeedLabel = "Max Speed";
    private String minSpeedLabel = "Min Speed";
    private String averageSpeedLabel = "Average Speed";
    private String averageMovingSpeedLabel = "Average Moving Speed";
    private String directionLabel = "Direction";
    private String accuracyLabel = "Accuracy";
    private String totalDistanceLabel = "Total Distance";
    private String totalCalorieLabel = "Total Calorie";
    private String totalElapsedTimeLabel = "Total Elaped Time";
    private String totalElapsedMovingTimeLabel = "Total Elaped Moving Time";
    private String activityTypeLabel = "Activity Type";
    private String saveDateLabel = "Save Date";
    private String memoLabel = "Memo";
    private String pictureLabel = "Picture";
    private String videoLabel = "Video";
    private String voiceLabel = "Voice";
    private String pathLabel = "Path";
    private String movingDistanceLabel = "Moving Distance";
    
    /**
     * A new object reports visible until setVisible(false) is called.
     */
    private boolean visible = true;
    
    /**
     * Each label getter returns either its default or the last value passed to its setter.
     */
    public String getMaxSpeedLabel() {
    	return this.maxSpeedLabel;
    }
    
    public void setMemoLabel(String l) {
    	this.memoLabel = l;
    }
    
    public String getAverageSpeedLabel() {
    	return this.averageSpeedLabel;
    }
    
    public void setPictureLabel(String l) {
    	this.pictureLabel = l;
    }

    public String getAverageMovingSpeedLabel() {
    	return this.averageMovingSpeedLabel;
    }

    public void setVideoLabel(String l) {
    	this.videoLabel = l;
    }

    public String getDirectionLabel() {
    	return this.directionLabel;
    }
    
    public void setVoiceLabel(String l) {
    	this.voiceLabel = l;
    }

    public String getAccuracyLabel() {
    	return this.accuracyLabel;
    }


    public void setPathLabel(String l) {
    	this.pathLabel = l;
    }

    public String getTotalDistanceLabel() {
    	return this.totalDistanceLabel;
    }

    
    public String getMovingDistanceLabel() {
    	return this.movingDistanceLabel;
    }
    
    public String getTotalCalorieLabel() {
    	return this.totalCalorieLabel;
    }


    public String getTotalElapsedTimeLabel() {
    	return this.totalElapsedTimeLabel;
    }

    public String getTotalElapsedMovingTimeLabel() {
    	return this.totalElapsedMovingTimeLabel;
    }

    public String getActivityTypeLabel() {
    	return this.activityTypeLabel;
    }


    public String getSaveDateLabel() {
    	return this.saveDateLabel;
    }

    public String getMemoLabel() {
    	return this.memoLabel;
    }

    public String getPictureLabel() {
    	return this.pictureLabel;
    }

    public String getVideoLabel() {
    	return this.videoLabel;
    }


    public String getVoiceLabel() {
    	return this.voiceLabel;
    }

    public String getPathLabel() {
    	return this.pathLabel;
    }

    public String[] getDirectionNames() {
    	return this.directionNames;
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Returns null when setCreator was never called.
     */
    public String getCreator() {
        return this.creator;
    }
    
    public void setSectionCount(int c) {
    	this.sectionCount = c;
    }

    public void setTrack(TrackRecord track) {
        this.track = track;
    }

    public void setCreator(String c) {
        this.creator = c;
    }
    
    /**
     * Stores the reference, so later changes to the passed list show through getLocations. A null
     * argument makes getLocations return null.
     */
    public void setLocations(ArrayList l) {
        this.locations = l;
    }

    public void setRecorded(boolean b) {
        this.recorded = b;
    }

    public void setDirectionNames(String[] n) {
        this.directionNames=n;
    }
    
    public String getFileName() {
    	return this.fileName;
    }

    /**
     * Any int is stored unchecked; what the code means is up to the caller that reads
     * getSpeedUnit.
     */
    public void setSpeedUnit(int u) {
        this.speedUnit = u;
    }

    /**
     * Stored exactly as given, with no extension or path handling.
     */
    public void setFileName(String f) {
        this.fileName = f;
    }

    public void setMemos(ArrayList m) {
        this.memos = m;
    }

    public void setVisible(boolean b) {
        this.visible = b;
    }

    public String getDirectory() {
        return this.directory;
    }

    public void setDistanceUnit(int u) {
        this.distanceUnit = u;
    }

    public void setDirectory(String d) {
        this.directory = d;
    }

    public void setPictures(ArrayList p) {
        this.pictures = p;
    }

    public String getStartLabel() {
        return this.startLabel;
    }
    
    public void setStartLabel(String l) {
        this.startLabel = l;
    }

    public void setVideos(ArrayList v) {
        this.videos = v;
    }

    public String getEndLabel() {
        return this.endLabel;
    }
    
    public void setEndLabel(String l) {
        this.endLabel = l;
    }

    public void setVoices(ArrayList v) {
        this.voices = v;
    }

    public String getLapLabel() {
        return this.lapLabel;
    }

    public void setLapLabel(String l) {
        this.lapLabel = l;
    }

    /**
     * Returns 0 for a new object.
     */
    public int getSectionCount() {
        return this.sectionCount;
    }
    
    public void setLatitudeLabel(String l) {
    	this.latitudeLabel = l;
    }

    public void setLongitudeLabel(String l) {
    	this.longitudeLabel = l;
    }

    public boolean isRecorded() {
        return this.recorded;
    }
    
    /**
     * Null until setTrack runs.
     */
    public TrackRecord getTrack() {
    	return this.track;
    }
    
    public void setElevationLabel(String l) {
    	this.elevationLabel = l;
    }
    
    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes items changes
     * this object's data. Elements come back as Object and need a cast.
     */
    public ArrayList getLocations() {
        return this.locations;
    }
    
    public void setElevationGainLabel(String l) {
    	this.elevationGainLabel = l;
    }

    public ArrayList getMemos() {
        return this.memos;
    }

    public void setMinElevationLabel(String l) {
    	this.minElevationLabel = l;
    }
 
    public ArrayList getPictures() {
        return this.pictures;
    }
    
    public void setMaxElevationLabel(String l) {
    	this.maxElevationLabel = l;
    }

    
    public ArrayList getVideos() {
        return this.videos;
    }
    public void setMinGradeLabel(String l) {
    	this.minGradeLabel = l;
    }

    /**
     * Like the other list getters, returns null when the matching setter was never called or was
     * given null.
     */
    public ArrayList getVoices() {
        return this.voices;
    }
    public void setMaxGradeLabel(String l) {
    	this.maxGradeLabel = l;
    }

    /**
     * Returns 0 until setSpeedUnit is called; getDistanceUnit behaves the same way.
     */
    public int getSpeedUnit() {
        return this.speedUnit;
    }
    public void setSpeedLabel(String l) {
    	this.speedLabel = l;
    }

    public int getDistanceUnit() {
        return this.distanceUnit;
    }
    public void setMaxSpeedLabel(String l) {
    	this.maxSpeedLabel = l;
    }
    public String getLatitudeLabel() {
    	return this.latitudeLabel;
    }
    public void setAverageSpeedLabel(String l) {
    	this.averageSpeedLabel = l;
    }
    
    public String getLongitudeLabel() {
    	return this.longitudeLabel;
    }
    public void setAverageMovingSpeedLabel(String l) {
    	this.averageMovingSpeedLabel = l;
    }

    public String getElevationLabel() {
    	return this.elevationLabel;
    }
    public void setDirectionLabel(String l) {
    	this.directionLabel = l;
    }

    
    public String getElevationGainLabel() {
    	return this.elevationGainLabel;
    }
    public void setAccuracyLabel(String l) {
    	this.accuracyLabel = l;
    }

    public String getMinElevationLabel() {
    	return this.minElevationLabel;
    }
    public void setTotalDistanceLabel(String l) {
    	this.totalDistanceLabel = l;
    }

    public String getMaxElevationLabel() {
    	return this.maxElevationLabel;
    }
    public void setTotalCalorieLabel(String l) {
    	this.totalCalorieLabel = l;
    }
    public String getGradeLabel() {
    	return this.gradeLabel;
    }
    

    public void setTotalElapsedTimeLabel(String l) {
    	this.totalElapsedTimeLabel = l;
    }

    public String getMinGradeLabel() {
    	return this.minGradeLabel;
    }
    
    public void setTotalElapsedMovingTimeLabel(String l) {
    	this.totalElapsedMovingTimeLabel = l;
    }


    public String getMaxGradeLabel() {
    	return this.maxGradeLabel;
    }
    
    public void setActivityTypeLabel(String l) {
    	this.activityTypeLabel = l;
    }


    /**
     * The max, average and average moving speed labels are separate fields with their own setters,
     * so setting this one leaves them unchanged.
     */
    public String getSpeedLabel() {
    	return this.speedLabel;
    }

    /**
     * Replaces the save date label; like every label setter, it keeps the value exactly as passed.
     */
    public void setSaveDateLabel(String l) {
    	this.saveDateLabel = l;
    }


}
