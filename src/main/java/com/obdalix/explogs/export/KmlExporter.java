/*
 * Writes a recorded track, read from a TrackData settings object, to a .kml file in the settings'
 * directory, and copies attached picture, video and voice files into Image, Video and Voice
 * folders beside it. export opens one writer and hands it to the private helpers in a fixed order:
 * start, end and lap placemarks, then memo, picture, video and voice placemarks, then one
 * LineString through every location, and, when recording is enabled, a tracklog_document section
 * repeating the raw values. Each point placemark carries an HTML table inside a CDATA description,
 * with row labels taken from the settings. Write errors caught inside a helper are only printed,
 * while any exception that reaches export makes it return false.
 */
package com.obdalix.explogs.export;

import android.net.Uri;
import android.text.TextUtils;

import com.obdalix.explogs.database.EventDataBean;
import com.obdalix.explogs.database.LocationDataBean;
import com.obdalix.explogs.database.TrackRecord;
import com.obdalix.explogs.util.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
* Class that supports the creation of KML documents.
*/
public class KmlExporter {
	/** Variables for transferring tracking information to be exported. */
	private TrackData settings;
	
	/**
	* Constructor for the track information settings.
	* @param settings The track information settings.
	*/
	public KmlExporter(TrackData settings) {
		// The settings are kept as given; export checks them for null and then writes nothing and
		// returns false.
		this.settings = settings;
	}

	/** The user's text with the XML special characters as entities; null stays "null". */
	private static String escape(String text) {
		// htmlEncode replaces the ampersand, the angle brackets and both quote characters, so the
		// result can be placed in element text or in a double-quoted attribute.
		return TextUtils.htmlEncode(String.valueOf(text));
	}
	
	/**
	* Converts the recorded movement track into a properly formatted KML document.
	* @param writer The object that writes the created KML document.
	* @param name The name of the placemark.
	* @param data The current information data.
	*/
	private void writeTrackPoint(BufferedWriter writer, String name, LocationDataBean data) {
    	// Latitude, longitude and elevation rows are always written; every other row appears only
    	// when its value is positive, or for the activity non-empty, so a zero, negative or NaN
    	// value drops the row. An IOException ends this placemark at the failed write and is only
    	// printed, and the caller goes on with the next placemark.
    	try {
        	writer.write("<Placemark>");
        	// The name is the start, end or numbered lap label passed in by export.
        	writer.write("<name>" + name + "</name>");
        	// The table sits inside CDATA so its HTML tags are read as description text, not as
        	// KML elements; the section is closed after the last row.
        	writer.write("<description><![CDATA[" + "<table border='1' cellspacing='0' bordercolor='gray'>");
        	
        	// Unit suffixes follow the integer codes in the settings: speed code 0 gives km/h and
        	// 1 gives mile/h, distance code 2 gives km and 3 gives mile. Any other code leaves the
        	// suffix empty, while the value is still converted by Utils with that same code.
        	String unitSpeed = "";
        	switch(settings.getSpeedUnit()) {
        	case 0:
        		unitSpeed = "km/h";
        		break;
        	case 1:
        		unitSpeed = "mile/h";
        	}
        	String unitDistance = "";
        	switch(settings.getDistanceUnit()) {
        	case 2:
        		unitDistance = "km";
        		break;
        	case 3:
        		unitDistance = "mile";
        	}
        	
        	// All values are read up front; the raw save date is used only for the positive test,
        	// and its row formats data.getSaveDate() again.
        	double latitude = data.getLatitude();
        	double longitude = data.getLongitude();
        	double elevation = data.getAltitude();
        	double gain = data.getElevationGain();
        	double elevationMin = data.getElevationMin();
        	double elevationMax = data.getElevationMax();
        	double gradient = data.getGrade();
        	double gradientMin = data.getGradeMin();
        	double gradientMax = data.getGradeMax();
        	double speed = data.getSpeed();
        	double speedMax = data.getSpeedMax();
        	double speedAverage = data.getSpeedAverage();
        	double speedMoving = data.getSpeedAverageMoving();
        	double direction = data.getBearing();
        	double accuracy = data.getAccuracy();
        	double total = data.getTotalDistance();
        	double calorie = data.getTotalCalorie();
        	double totalMoving = data.getMovingDistance();
        	long elapsed = data.getTotalTime();
        	long elapsedMoving = data.getTotalTimeMoving();
        	String type = data.getActivity();
        	long storeTime = data.getSaveDate();
        	
        	writer.write("<tr><td align='center'>" + settings.getLatitudeLabel() + "</td><td align='center'>" + latitude + "</td></tr>");
        	writer.write("<tr><td align='center'>" + settings.getLongitudeLabel() + "</td><td align='center'>" + longitude + "</td></tr>");
        	writer.write("<tr><td align='center'>" + settings.getElevationLabel() + "</td><td align='center'>" + elevation + "</td></tr>");
        	// Elevation and grade figures are cut toward zero by the int cast, so a gain of 12.9
        	// shows as 12 m and a grade of 0.4 passes the test but shows as 0 %.
        	if(0.0 < gain) {
        		writer.write("<tr><td align='center'>" + settings.getElevationGainLabel() + "</td><td align='center'>" + (int) gain + " m</td></tr>");
        	}
        	if(0.0 < elevationMin) {
        		writer.write("<tr><td align='center'>" + settings.getMinElevationLabel() + "</td><td align='center'>" + (int) elevationMin + " m</td></tr>");
        	}
        	if(0.0 < elevationMax) {
        		writer.write("<tr><td align='center'>" + settings.getMaxElevationLabel() + "</td><td align='center'>" + (int) elevationMax + " m</td></tr>");
        	}
        	if(0.0 < gradient) {
        		writer.write("<tr><td align='center'>" + settings.getGradeLabel() + "</td><td align='center'>" + (int) gradient + " %</td></tr>");
        	}
        	if(0.0 < gradientMin) {
        		writer.write("<tr><td align='center'>" + settings.getMinGradeLabel() + "</td><td align='center'>" + (int) gradientMin + " %</td></tr>");
        	}
        	if(0.0 < gradientMax) {
        		writer.write("<tr><td align='center'>" + settings.getMaxGradeLabel() + "</td><td align='center'>" + (int) gradientMax + " %</td></tr>");
        	}
        	// Each speed is converted with the speed unit code, passed to Utils.roundTo with 2.0,
        	// and followed by the suffix chosen above.
        	if(0.0 < speed) {
        		writer.write("<tr><td align='center'>" + settings.getSpeedLabel() + "</td><td align='center'>" + Utils.roundTo(Utils.convertSpeed(settings.getSpeedUnit(), speed), 2.0) + " " + unitSpeed + "</td></tr>");
        	}
        	if(0.0 < speedMax) {
        		writer.write("<tr><td align='center'>" + settings.getMaxSpeedLabel() + "</td><td align='center'>" + Utils.roundTo(Utils.convertSpeed(settings.getSpeedUnit(), speedMax), 2.0) + " " + unitSpeed + "</td></tr>");
        	}
        	if(0.0 < speedAverage) {
        		writer.write("<tr><td align='center'>" + settings.getAverageSpeedLabel() + "</td><td align='center'>" + Utils.roundTo(Utils.convertSpeed(settings.getSpeedUnit(), speedAverage), 2.0) + " " + unitSpeed + "</td></tr>");
        	}
        	if(0.0 < speedMoving) {
        		writer.write("<tr><td align='center'>" + settings.getAverageMovingSpeedLabel() + "</td><td align='center'>" + Utils.roundTo(Utils.convertSpeed(settings.getSpeedUnit(), speedMoving), 2.0) + " " + unitSpeed + "</td></tr>");
        	}
        	// A bearing of exactly 0 is left out like the other non-positive values. The
        	// direction names need an entry for every index Utils.bearingToIndex can return.
        	if(0.0 < direction) {
        		String[] directionNames = settings.getDirectionNames();
        		writer.write("<tr><td align='center'>" + settings.getDirectionLabel() + "</td><td align='center'>" + directionNames[Utils.bearingToIndex(direction)] + "</td></tr>");
        	}
        	if(0.0 < accuracy) {
        		// Accuracy is truncated to an int and printed with no unit.
        		writer.write("<tr><td align='center'>" + settings.getAccuracyLabel() + "</td><td align='center'>" + (int) accuracy + "</td></tr>");
        	}
        	// Distances go through convertDistance with the distance unit code and roundTo with
        	// 3.0; calories skip conversion and always carry kcal.
        	if(0.0 < total) {
        		writer.write("<tr><td align='center'>" + settings.getTotalDistanceLabel() + "</td><td align='center'>" + Utils.roundTo(Utils.convertDistance(settings.getDistanceUnit(), total), 3.0) + " " + unitDistance + "</td></tr>");
        	}
        	if(0.0 < totalMoving) {
        		writer.write("<tr><td align='center'>" + settings.getMovingDistanceLabel() + "</td><td align='center'>" + Utils.roundTo(Utils.convertDistance(settings.getDistanceUnit(), totalMoving), 3.0) + " " + unitDistance + "</td></tr>");
        	}
        	if(0.0 < calorie) {
        		writer.write("<tr><td align='center'>" + settings.getTotalCalorieLabel() + "</td><td align='center'>" + Utils.roundTo(calorie, 3.0) + " kcal</td></tr>");
        	}
        	// Both times are longs, tested against 0 and formatted by Utils.formatDuration.
        	if(0 < elapsed) {
        		writer.write("<tr><td align='center'>" + settings.getTotalElapsedTimeLabel() + "</td><td align='center'>" + Utils.formatDuration(elapsed) + "</td></tr>");
        	}
        	if(0 < elapsedMoving) {
        		writer.write("<tr><td align='center'>" + settings.getTotalElapsedMovingTimeLabel() + "</td><td align='center'>" + Utils.formatDuration(elapsedMoving) + "</td></tr>");
        	}
        	// A null activity makes length() throw a NullPointerException, which the IOException
        	// catch below does not handle, so it ends the whole export with false.
        	if(0 < type.length()) {
        		writer.write("<tr><td align='center'>" + settings.getActivityTypeLabel() + "</td><td align='center'>" + type + "</td></tr>");
        	}
        	if(0 < storeTime) {
        		writer.write("<tr><td align='center'>" + settings.getSaveDateLabel() + "</td><td align='center'>" + Utils.formatDateTime(data.getSaveDate()) + "</td></tr>");
        	}
        	
        	writer.write("</table>]]></description>");
        	// KML orders a coordinate as longitude, latitude, altitude, so the pair is swapped
        	// relative to the table rows above.
        	writer.write("<Point><coordinates>" + longitude + "," + latitude + "," + elevation + "</coordinates></Point>");
        	writer.write("</Placemark>");
        } catch (IOException e) {
			e.printStackTrace();
        }
	}

	/**
	* Converts a memo entered by the user during tracking to a properly formatted KML document.
	* @param writer The object that writes the created KML document.
	* @param eventData A list of user added events to the track.
	*/
	private void writeMemos(BufferedWriter writer, ArrayList<EventDataBean> eventData) {
    	// A null list writes nothing; otherwise each memo becomes one placemark named with the
    	// memo label and its 1-based position, so the third memo is named with the label followed
    	// by 3.
    	if(eventData != null) {
    		for(int i = 0; i < eventData.size(); i++) {
    			EventDataBean eventDataBean = eventData.get(i);
            	
    			// Each memo has its own try block, so a failure on one is printed and the loop
    			// continues with the next.
    			try {
            		writer.write("<Placemark>");
                	writer.write("<name>" + settings.getMemoLabel() + " " + (i+1) + "</name>");
                	writer.write("<description><![CDATA[" + "<table border='1' cellspacing='0' bordercolor='gray'>");
                	writer.write("<tr><td align='center'>" + settings.getMemoLabel() + "</td><td align='center'>" + eventDataBean.getMemo() + "</td></tr>");
                	writer.write("</table>]]></description>");
                	// Event placemarks give only longitude and latitude, with no altitude.
                	writer.write("<Point><coordinates>" + eventDataBean.getLongitude() + "," + eventDataBean.getLatitude() + "</coordinates></Point>");
                	writer.write("</Placemark>");
            	} catch (Exception e1) {
            		e1.printStackTrace();
            	}
            }
        }
	}
	
	/**
	* Converts the image captured by the user during tracking to a properly formatted KML document.
	* @param writer The object that writes the created KML document.
	* @param directory The output directory.
	* @param eventData A list of user added events to the track.
	*/
	private void writeImages(BufferedWriter writer, String directory, ArrayList<EventDataBean> eventData) {
		if(eventData != null) {
        	for(int i = 0; i < eventData.size(); i++) {
        		EventDataBean eventDataBean = eventData.get(i);
        		
        		// The stored path is parsed, reduced to its encoded path part and parsed again, so
        		// uri holds only a path; its last segment is the file name used both in the img
        		// reference and as the copy target.
        		String encodedPath = Uri.parse(eventDataBean.getPath()).getEncodedPath();
        		Uri uri = Uri.parse(encodedPath);
        		
        		try {
        			writer.write("<Placemark>");
        			writer.write("<name>" + settings.getPictureLabel() + " " + (i+1) + "</name>");
        			writer.write("<description><![CDATA[" + "<table border='1' cellspacing='0' bordercolor='gray'>");
        			// The img src is relative, ./Image/ plus the file name, so it resolves only
        			// when the KML sits next to the Image folder that the copy below fills.
        			writer.write("<tr><td align='center'>" + settings.getPictureLabel() + "</td><td align='center'><img src='" + "./Image/" + uri.getLastPathSegment() + "' width='300' height='300'></td></tr>");
        			writer.write("<tr><td align='center'>" + settings.getMemoLabel() + "</td><td align='center'>" + eventDataBean.getMemo() + "</td></tr>");
        			writer.write("</table>]]></description>");
        			writer.write("<Point><coordinates>" + eventDataBean.getLongitude() + "," + eventDataBean.getLatitude() + "</coordinates></Point>");
        			writer.write("</Placemark>");
        		} catch (Exception e1) {
        			e1.printStackTrace();
        		}
        		
        		// The Image folder is created under the output directory when absent; the copy
        		// sits outside the try, so it runs even when writing the placemark failed.
        		File imageFile = new File(directory, "Image");
        		if(!imageFile.exists()) {
        			imageFile.mkdirs();
        		}
        		// Two pictures whose paths end in the same file name map to one target path in the
        		// Image folder.
        		Utils.copyFile(uri.getPath(), imageFile.getAbsolutePath() + "/" + uri.getLastPathSegment());
        	}
        }
	}
	
	/**
	* Converts the video captured by the user during tracking to a properly formatted KML document.
	* @param writer The object that writes the created KML document.
	* @param directory The output directory.
	* @param eventData A list of user added events to the track.
	*/
	private void writeVideos(BufferedWriter writer, String directory, ArrayList<EventDataBean> eventData) {
		if(eventData != null) {
        	for(int i = 0; i < eventData.size(); i++) {
        		EventDataBean eventDataBean = eventData.get(i);
        		
        		// Path handling matches the pictures; the table shows the relative ./Video/ path
        		// as text instead of embedding the file.
        		String encodedPath = Uri.parse(eventDataBean.getPath()).getEncodedPath();
        		Uri uri = Uri.parse(encodedPath);
        		
        		try {
        			writer.write("<Placemark>");
        			writer.write("<name>" + settings.getVideoLabel() + " " + (i+1) + "</name>");
        			writer.write("<description><![CDATA[" + "<table border='1' cellspacing='0' bordercolor='gray'>");
        			writer.write("<tr><td align='center'>" + settings.getPathLabel() + "</td><td align='center'>" + "./Video/" + uri.getLastPathSegment() + "</td></tr>");
        			writer.write("<tr><td align='center'>" + settings.getMemoLabel() + "</td><td align='center'>" + eventDataBean.getMemo() + "</td></tr>");
        			writer.write("</table>]]></description>");
        			writer.write("<Point><coordinates>" + eventDataBean.getLongitude() + "," + eventDataBean.getLatitude() + "</coordinates></Point>");
        			writer.write("</Placemark>");
        		} catch (Exception e1) {
        			e1.printStackTrace();
        		}
        		
        		// mkdirs creates the Video folder, with any missing parents, before each copy.
        		File videoFile = new File(directory, "Video");
        		if(!videoFile.exists()) {
        			videoFile.mkdirs();
        		}
        		Utils.copyFile(uri.getPath(), videoFile.getAbsolutePath() + "/" + uri.getLastPathSegment());
        	}
        }
	}
	
	/**
	* Converts the voice recording sound file recorded by the user during tracking to a properly formatted KML document.
	* @param writer The object that writes the created KML document.
	* @param directory The output directory.
	* @param eventData A list of user added events to the track.
	*/
	private void writeVoices(BufferedWriter writer, String directory, ArrayList<EventDataBean> eventData) {
		if(eventData != null) {
        	for(int i = 0; i < eventData.size(); i++) {
        		EventDataBean eventDataBean = eventData.get(i);
        		
        		// Path handling matches the pictures, with the relative ./Voice/ path shown as
        		// text.
        		String encodedPath = Uri.parse(eventDataBean.getPath()).getEncodedPath();
        		Uri uri = Uri.parse(encodedPath);
        		
        		try {
        			writer.write("<Placemark>");
        			writer.write("<name>" + settings.getVoiceLabel() + " " + (i+1) + "</name>");
        			writer.write("<description><![CDATA[" + "<table border='1' cellspacing='0' bordercolor='gray'>");
        			writer.write("<tr><td align='center'>" + settings.getPathLabel() + "</td><td align='center'>" + "./Voice/" + uri.getLastPathSegment() + "</td></tr>");
        			writer.write("<tr><td align='center'>" + settings.getMemoLabel() + "</td><td align='center'>" + eventDataBean.getMemo() + "</td></tr>");
        			writer.write("</table>]]></description>");
        			writer.write("<Point><coordinates>" + eventDataBean.getLongitude() + "," + eventDataBean.getLatitude() + "</coordinates></Point>");
        			writer.write("</Placemark>");
        		} catch (Exception e1) {
        			e1.printStackTrace();
        		}
        		
        		File voiceFile = new File(directory, "Voice");
        		if(!voiceFile.exists()) {
        			// mkdir creates only the Voice folder itself; the output directory exists at
        			// this point because the .kml file was already opened in it.
        			voiceFile.mkdir();
        		}
        		Utils.copyFile(uri.getPath(), voiceFile.getAbsolutePath() + "/" + uri.getLastPathSegment());
        	}
        }
	}
	
	/**
	* Exports KML file with your recorded movement track.
	* @return The status information that KML document is successfully created.
	*/
	public boolean export() {
		// success turns true only after the last tag is written and flushed; any exception caught
		// below, including one a helper does not catch, leaves it false.
		boolean success = false;
		if(settings != null) {
			TrackRecord track = settings.getTrack();
			ArrayList<LocationDataBean> locationData = settings.getLocations();
			ArrayList<EventDataBean> eventDataMemos = settings.getMemos();
			ArrayList<EventDataBean> eventDataPictures = settings.getPictures();
			ArrayList<EventDataBean> eventDataVideos = settings.getVideos();
			ArrayList<EventDataBean> eventDataVoices = settings.getVoices();
			String directory = settings.getDirectory();

			// The .kml file is placed in the directory and
			// overwritten if present.
			File textFile = new File(directory, settings.getFileName() + ".kml");			
			// try-with-resources closes the writer on every path, and FileWriter with false
			// truncates an existing file instead of appending.
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(textFile, false))) {
	        	writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	        	writer.write("<kml creator=\"" + settings.getCreator() + "\" xmlns=\"http://earth.google.com/kml/2.0\">");
	        	writer.write("<Document>");
	        	
	        	// When the track placemarks are enabled, locationData must hold at least one
	        	// location, because get(0) on an empty list throws and export returns false. With
	        	// a single location, start and end are the same point.
	        	if(settings.isVisible()) {
    				LocationDataBean start = locationData.get(0);
    				LocationDataBean end = locationData.get(locationData.size() - 1);
    				writeTrackPoint(writer, settings.getStartLabel(), start);
    				writeTrackPoint(writer, settings.getEndLabel(), end);
    				
    				int count = locationData.size();
    				// Step between intermediate placemarks. With 100 locations and a section count
    				// of 10: 100 / 10 - 3.3 = 6.7, cast to 6, so points 6, 12, ..., 96 are
    				// written, sixteen in all. Tracks of 30 or fewer locations get none.
    				int span = Math.max(1, (int) (count / settings.getSectionCount() - 3.3));
    				if(30 < count) {
    					// Lap numbers count written points from 1, apart from the location index
    					// i; with a step of 6, the location at index 12 becomes lap 2.
    					int index = 1;
    					for(int i = span; i < count; i += span) {
    						LocationDataBean data = locationData.get(i);
    						writeTrackPoint(writer, settings.getLapLabel() + " " + index++, data);
    					}
    				}
	        	}
	        	
	        	// Event placemarks follow in a fixed order: memos, pictures, videos, voices, each
	        	// numbered from 1 within its own list, and the three media helpers also copy their
	        	// files.
	        	writeMemos(writer, eventDataMemos);
	        	writeImages(writer, directory, eventDataPictures);
	        	writeVideos(writer, directory, eventDataVideos);
	        	writeVoices(writer, directory, eventDataVoices);
	        	
	        	// The final placemark draws the whole track as one LineString; its title and
	        	// description go through escape because they are user text outside any CDATA
	        	// section.
	        	writer.write("<Placemark>");
	        	writer.write("<name>" + escape(track.getTitle()) + "</name>");
	        	writer.write("<description>" + escape(track.getDescription()) + "</description>");
	        	writer.write("<Style><LineStyle><color>e5a159ba</color><width>3</width></LineStyle></Style>");
	        	writer.write("<LineString>");
	        	writer.write("<coordinates>");
	        	// Each tuple is longitude, latitude and altitude followed by a space, the
	        	// separator KML uses between tuples; an empty list gives an empty coordinates
	        	// element.
	        	for(LocationDataBean data: locationData) {
	        		writer.write(data.getLongitude() + "," + data.getLatitude() + "," + data.getAltitude() + " ");
	        	}
	        	writer.write("</coordinates>");
	        	writer.write("</LineString>");
	        	writer.write("</Placemark>");
	        	writer.write("</Document>");
	        	
	        	// When recording is enabled, a tracklog_document element after Document holds each
	        	// location's fields and every event with unrounded values and raw save dates, in
	        	// place of the rounded table text.
	        	if(settings.isRecorded()) {
	        		writer.write("<tracklog_document version=\"1.0\">");
	        		// Title and description are escaped because they sit in attribute values; the
	        		// times, type and level are written in Java's default string form.
	        		writer.write("<rr_track><rr_track_title title=\"" + escape(track.getTitle()) + "\"/><rr_track_description des=\"" + escape(track.getDescription()) + "\"/>" 
                            + "<rr_track_start_time starttime=\"" + track.getStartTime() + "\"/>" 
                            + "<rr_track_type data=\"" + track.getType() + "\"/><rr_track_level data=\"" + track.getLevel() + "\"/>" 
                            + "<rr_track_stop_time data=\"" + track.getStopTime() + "\"/></rr_track>");
	        		// Every location gets one rr_location element with all its fields, including
	        		// the event flag that the placemarks never show.
	        		for(LocationDataBean data: locationData) {
	        			writer.write("<rr_location>" 
                        		+ "<rr_location_latitude data=\"" + data.getLatitude() + "\"/>"
                        		+ "<rr_location_longitude data=\"" + data.getLongitude() + "\"/>"
                        		+ "<rr_location_elevation data=\"" + data.getAltitude() + "\"/>"
                        		+ "<rr_location_elevation_gain data=\"" + data.getElevationGain() + "\"/>"
                        		+ "<rr_location_elevation_min data=\"" + data.getElevationMin() + "\"/>"
                        		+ "<rr_location_elevation_max data=\"" + data.getElevationMax() + "\"/>"
                        		+ "<rr_location_grade data=\"" + data.getGrade() + "\"/>"
                        		+ "<rr_location_grade_min data=\"" + data.getGradeMin() + "\"/>"
                        		+ "<rr_location_grade_max data=\"" + data.getGradeMax() + "\"/>"
                        		+ "<rr_location_speed data=\"" + data.getSpeed() + "\"/>"
                        		+ "<rr_location_speed_max data=\"" + data.getSpeedMax() + "\"/>"
                        		+ "<rr_location_speed_average data=\"" + data.getSpeedAverage() + "\"/>"
                        		+ "<rr_location_speed_average_moving data=\"" + data.getSpeedAverageMoving() + "\"/>"
                        		+ "<rr_location_direction data=\"" + data.getBearing() + "\"/>"
                        		+ "<rr_location_accuracy data=\"" + data.getAccuracy() + "\"/>"
                        		+ "<rr_location_total_distance data=\"" + data.getTotalDistance() + "\"/>"
                        		+ "<rr_location_total_calorie data=\"" + data.getTotalCalorie() + "\"/>"
                        		+ "<rr_location_total_time data=\"" + data.getTotalTime() + "\"/>"
                        		+ "<rr_location_moving_distance data=\"" + data.getMovingDistance() + "\"/>"
                        		+ "<rr_location_total_time_moving data=\"" + data.getTotalTimeMoving() + "\"/>"
                        		+ "<rr_location_activity data=\"" + data.getActivity() + "\"/>"
                        		+ "<rr_location_event_flag data=\"" + data.getEventFlag() + "\"/>"
                        		+ "<rr_location_save_date data=\"" + data.getSaveDate() + "\"/>"
                        		+ "</rr_location>");
	        		}
	        		
	        		// Memo text is escaped for the attribute; in the blocks below, picture, video
	        		// and voice paths are written in full as stored, unlike the last-segment names
	        		// used in the placemarks.
	        		if(eventDataMemos != null) {
	        			for(EventDataBean data: eventDataMemos) {
	        				writer.write("<rr_event_memo><rr_event_memo_latitude data=\"" + data.getLatitude() + "\"/>"
                            		+ "<rr_event_memo_longitude data=\"" + data.getLongitude() + "\"/>"
                            		+ "<rr_event_memo_memo data=\"" + escape(data.getMemo()) + "\"/>"
                            		+ "<rr_event_memo_save_date data=\"" + data.getSaveDate() + "\"/>"
                            		+ "</rr_event_memo>");
	        			}
	        		}
	        		
	        		if(eventDataPictures != null) {
	        			for(EventDataBean data: eventDataPictures) {
	        				writer.write("<rr_event_picture><rr_event_picture_latitude data=\"" + data.getLatitude() + "\"/>"
                            		+ "<rr_event_picture_longitude data=\"" + data.getLongitude() + "\"/>"
                            		+ "<rr_event_picture_memo data=\"" + escape(data.getMemo()) + "\"/>"
                            		+ "<rr_event_picture_path data=\"" + data.getPath() + "\"/>"
                            		+ "<rr_event_picture_save_date data=\"" + data.getSaveDate() + "\"/>"
                            		+ "</rr_event_picture>");
	        			}
	        		}
	        		
	        		if(eventDataVideos != null){
	        			for(EventDataBean data: eventDataVideos) {
	        				writer.write("<rr_event_video><rr_event_video_latitude data=\"" + data.getLatitude() + "\"/>"
	        						+ "<rr_event_video_longitude data=\"" + data.getLongitude() + "\"/>"
	        						+ "<rr_event_video_memo data=\"" + escape(data.getMemo()) + "\"/>"
	        						+ "<rr_event_video_path data=\"" + data.getPath() + "\"/>"
	        						+ "<rr_event_video_save_date data=\"" + data.getSaveDate() + "\"/>"
	        						+ "</rr_event_video>");
	        			}
	        		}
	        		
	        		if(eventDataVoices != null) {
	        			for(EventDataBean data: eventDataVoices) {
	        				writer.write("<rr_event_voice><rr_event_voice_latitude data=\"" + data.getLatitude() + "\"/>"
	        						+ "<rr_event_voice_longitude data=\"" + data.getLongitude() + "\"/>"
	        						+ "<rr_event_voice_memo data=\"" + escape(data.getMemo()) + "\"/>"
	        						+ "<rr_event_voice_path data=\"" + data.getPath() + "\"/>"
	        						+ "<rr_event_voice_save_date data=\"" + data.getSaveDate() + "\"/>"
	        						+ "</rr_event_voice>");
	        			}
	        		}
	        		writer.write("</tracklog_document>");
	        	}
	        	writer.write("</kml>");
	        	// flush and close run before success is set, so an IOException while flushing the
	        	// buffered text still yields false; the later close from try-with-resources finds
	        	// the writer already closed.
	        	writer.flush();
	        	writer.close();
	        	success = true;	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// false means null settings or an exception that reached this method; true means none did,
		// though a helper may have printed and skipped a failed placemark.
		return success;
	}
}
