/*
 * getDatabase opens the writable database on first use, and again if it was closed, and keeps one
 * shared handle. onCreate builds the track, location and memo tables, then the picture, video and
 * voice tables from one template. onUpgrade throws everything away and rebuilds it, so any version
 * change loses all stored tracks and events.
 */
package com.obdalix.explogs.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the schema of the tracking database. TrackDao reads the track, location and event columns
 * by position, so their order here is fixed. Version 4 has key_location_check_index.
 */
public class DbHelper extends SQLiteOpenHelper {
	/**
	 * Each name is also the prefix of its columns, so event_picture gives event_picture_id and
	 * event_picture_path. event_memo is created separately because it has no path column.
	 */
	private static final String[] EVENT_TABLES = { "event_picture", "event_video", "event_voice" };

	private SQLiteDatabase database;

	public DbHelper(Context context) {
		// Raising the 4 makes the framework call onUpgrade on existing installs, which wipes their
		// data.
		super(context, "TrackDB", null, 4);
	}

	/**
	 * Synchronized, so two threads asking at the same time get the same handle instead of opening
	 * two.
	 */
	public synchronized SQLiteDatabase getDatabase() {
		// Reopens the database if a caller closed the shared handle.
		if (database == null || !database.isOpen()) {
			database = getWritableDatabase();
		}
		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table track (track_id integer primary key autoincrement, track_title text, "
				+ "track_description text, track_type text, track_level text, track_favorite integer, "
				+ "track_starttime integer, track_stoptime integer, track_is_sd_exported integer, "
				+ "track_is_uploaded integer, track_uploaded_url text)");
		db.execSQL("create table location (location_id integer primary key autoincrement, "
				+ "location_latitude real, location_longitude real, location_elevation real, "
				+ "location_elevation_gain real, location_elevation_min real, location_elevation_max real, "
				+ "location_grade real, location_grade_min real, location_grade_max real, location_speed real, "
				+ "location_speed_max real, location_speed_average real, location_speed_average_moving real, "
				+ "location_direction real, location_accuracy real, location_total_distance real, "
				+ "location_total_calorie real, location_total_time integer, location_total_time_moving integer, "
				+ "location_activity text, location_event_flag integer, location_save_date integer, "
				+ "track_id integer, location_moving_distance real, key_location_check_index integer)");
		db.execSQL("create table event_memo (event_memo_id integer primary key autoincrement, "
				+ "event_memo_latitude real, event_memo_longitude real, event_memo_memo text, "
				+ "event_memo_sns_upload integer, event_memo_save_date integer, location_id integer, "
				+ "track_id integer)");
		for (String table : EVENT_TABLES) {
			db.execSQL("create table " + table + " (" + table + "_id integer primary key autoincrement, "
					+ table + "_latitude real, " + table + "_longitude real, " + table + "_memo text, "
					+ table + "_path text, " + table + "_sns_upload integer, " + table
					+ "_save_date integer, location_id integer, track_id integer)");
		}
	}

	/**
	 * Drops every table and creates them again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This list must name every table that onCreate makes; a table left out would survive, and
		// its create table statement would then fail.
		for (String table : new String[] { "track", "location", "event_memo", "event_picture",
				"event_video", "event_voice" }) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}
}
