package com.obdalix.antphero.Bike.LocalWeb;

import android.content.Context;

import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.explogs.database.TrackDao;
import com.obdalix.explogs.database.TrackRecord;
import com.obdalix.explogs.export.GpxParser;
import com.obdalix.explogs.export.KmlParser;

import java.util.ArrayList;

/**
 * Parses track data and stores it as one track row plus its points through TrackDao. The ids from
 * the last save stay readable afterwards.
 */
public class ActivitySaver {

	private ActivityItem defaults;
	private TrackDao dbHelper;

	public ActivitySaver(Context context, ActivityItem defaults) {
		ExplogsWalkApplication application = (ExplogsWalkApplication) context.getApplicationContext();
		this.dbHelper = new TrackDao(application.getDatabase());
		this.defaults = defaults;
	}

	private long insertedId;
	private long listRowId;

	public long getInsertedId() {
		return this.insertedId;
	}

	/**
	 * Parses the GPX file at path and stores the track with its points.
	 */
	public boolean saveGpx(String activityTitle, String path) {

		// Reset at the start so that a failed parse leaves getInsertedId() at -1 instead of the id
		// from an earlier save.
		insertedId = -1;
		listRowId = -1;

		TrackRecord record = new TrackRecord();
		ArrayList pointList = new ArrayList();

		GpxParser parser = new GpxParser(pointList);
		if (!parser.parseGpx(path)) {
			return false;
		}

		record.setTitle(activityTitle);

		// fill empty fields from the given item
		if (defaults != null) {
			// Only empty fields take the defaults, so values already in the record keep priority.
			if (record.getDescription().length() < 1) {
				record.setDescription(defaults.getDescription());
			}
			if (record.getType().length() < 1) {
				record.setType(defaults.getCourseType());
			}
			if (record.getLevel().length() < 1) {
				record.setLevel(defaults.getLevelIndex());
			}
		}

		// save track record
		insertedId = dbHelper.insertTrackData(record);

		// save point records
		if (pointList != null && insertedId != -1) {
			listRowId = dbHelper.insertPointData(1,
													null, pointList, insertedId);
		}

		// A save succeeds only when both the track insert and the point insert return something
		// other than -1.
		if (insertedId != -1 && listRowId != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Parses the KML file at path and stores the track, using the given course type and level when
	 * set.
	 */
	public boolean saveKml(String title, String path, String courseType, String levelIndex) {

		insertedId = -1;
		listRowId = -1;

		TrackRecord record = new TrackRecord();
		ArrayList pointList = new ArrayList();

		KmlParser parser = new KmlParser(record, pointList, null, null, null, null);
		if (!parser.parseKml(path)) {
			return false;
		}

		if (record != null) {

			// A title from the parsed data wins over the given one. Non-null level and course type
			// arguments override the parsed values.
			if (record.getTitle().length() < 1) {
				record.setTitle(title);
			}

			if (levelIndex != null) {
				record.setLevel(levelIndex);
			}

			if (courseType != null) {
				record.setType(courseType);
			}

			// fill an empty description from the given item
			if (defaults != null) {
				if (record.getDescription().length() < 1) {
					record.setDescription(defaults.getDescription());
				}
			}

			// save track record
			insertedId = dbHelper.insertTrackData(record);
		}

		// save point records
		if (insertedId != -1) {
			// When the parser filled the list, the points are stored from it. Otherwise they come
			// from the record's own point data.
			if (record.isRecorded()) {
				listRowId = dbHelper.insertLocations(pointList, insertedId);
			} else {
				listRowId = dbHelper.insertPoints(0, 
						   							record.getCoordinates(), null, insertedId);
			}
		}

		if (insertedId != -1 && listRowId != -1) {
			return true;
		}
		return false;
	}
}
