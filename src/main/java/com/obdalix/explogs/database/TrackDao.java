/*
 * Stores and reads tracks, their recorded locations, and the memo, picture, video and voice events
 * attached to them, all through one SQLiteDatabase taken from DbHelper when the object is built.
 * Insert methods turn beans or parsed coordinate text into ContentValues. Batch inserts wrap their
 * loop in one transaction, so an exception rolls back the whole batch. Query methods build SQL
 * from optional where and order fragments, walk the cursor, and map each row onto a bean through
 * the private load helpers, which mostly read by column position and so depend on each table's
 * column order. The batch event inserts first call setLocationEventFlag, which flags the matching
 * location rows and supplies the location_id stored with each event.
 */
package com.obdalix.explogs.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.obdalix.explogs.export.LocationPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TrackDao {
	/**
	 * Shared by every method; the batch methods open and end transactions on it, so insertLocation
	 * and setLocationEventFlag, when called inside those loops, join the same transaction.
	 */
	private SQLiteDatabase db;

	public TrackDao(DbHelper dbHelper) {
		db = dbHelper.getDatabase();
	}

	/**
	 * Unpacks the bean into insertTrack without its track id, so the row gets a fresh id; returns
	 * that id, or -1 when the insert fails.
	 */
	public long insertTrackData(TrackRecord dataBean) {
		return insertTrack(dataBean.getTitle(), dataBean.getDescription(), dataBean.getType(), dataBean
				.getLevel(), dataBean.getFavorite(), dataBean.getStartTime(), dataBean.getStopTime(), dataBean
				.isUploaded(), dataBean.isSdExported());
	}

	public long insertTrack(final String title, final String description,
			final String type, final String level, final int favorite,
			final long startTime, final long stopTime,
			final boolean isUploaded, final boolean isSdExported) {
		ContentValues cv = new ContentValues();
		// Null text fields become empty strings, so these four columns never receive NULL from
		// this method.
		cv
				.put("track_title",
						title == null ? "" : title);
		cv.put("track_description", description == null ? ""
				: description);
		cv.put("track_type", type == null ? "" : type);
		cv.put("track_level", level == null ? "" : level);
		cv.put("track_favorite", favorite);
		cv.put("track_starttime", startTime);
		cv.put("track_stoptime", stopTime);
		// Booleans are stored as 1 or 0, which loadTrack reads back by comparing with 1.
		cv.put("track_is_sd_exported", isSdExported);
		cv.put("track_is_uploaded", isUploaded);
		return db.insert("track", null, cv);
	}

	/**
	 * Walks every matching row and keeps only the last bean built, so with a unique track_id it
	 * returns that track, and null when no row matches.
	 */
	public TrackRecord queryTrack(final long trackId) {
		TrackRecord dataBean = null;

		Cursor cursor = db.rawQuery("select * from track where track_id=" + trackId, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					dataBean = new TrackRecord();
					loadTrack(cursor, dataBean);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return dataBean;
	}

	/**
	 * Same walk as queryTrack with a caller-supplied condition: when several tracks match, the
	 * last row the cursor yields wins, and null means no match.
	 */
	public TrackRecord findTrack(final String whereClause) {
		TrackRecord dataBean = null;

		// A clause of length 0 or 1 is dropped, so null, an empty string or a single character all
		// select the whole table.
		String whereString = whereClause != null
				&& 1 < whereClause.length() ? " where " + whereClause : "";
		Cursor cursor = db.rawQuery("select * from track" + whereString, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					dataBean = new TrackRecord();
					loadTrack(cursor, dataBean);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return dataBean;
	}

	/**
	 * Columns 0 to 7 are read by position and rely on the track table's column order; the flag,
	 * DIS and URL columns are looked up by name instead.
	 */
	private void loadTrack(final Cursor cursor, final TrackRecord trackData) {
		trackData
				.setTrackId(cursor.getInt(0));
		trackData
				.setTitle(cursor.getString(1));
		trackData
				.setDescription(cursor.getString(2));
		trackData
				.setType(cursor.getString(3));
		trackData
				.setLevel(cursor.getString(4));
		trackData
				.setFavorite(cursor.getInt(5));
		trackData
				.setStartTime(cursor.getLong(6));
		trackData
				.setStopTime(cursor.getLong(7));
		// Any stored value other than 1 gives false.
		trackData
				.setSdExported(cursor
						.getInt(cursor
								.getColumnIndex("track_is_sd_exported")) == 1);
		trackData
				.setUploaded(cursor
						.getInt(cursor
								.getColumnIndex("track_is_uploaded")) == 1);

		// DIS is only present when the track list query adds it
		try {
			// Without DIS, getColumnIndex gives -1 and any exception from the read is caught here,
			// so the bean's extra data stays unset.
			double totalDistance = cursor.getDouble(cursor
					.getColumnIndex("DIS"));
			// Only a positive distance is attached; a track whose latest location reports 0
			// carries no extra map.
			if (0 < totalDistance) {
				HashMap<String, Double> extra = new HashMap<String, Double>();
				extra.put("DIS", totalDistance);
				trackData.setExtraData(extra);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		trackData
				.setUploadedUrl(cursor
						.getString(cursor
								.getColumnIndex("track_uploaded_url")));
	}

	/**
	 * Queries tracks together with the total distance of each track's last location (as DIS).
	 */
	public ArrayList queryTracks(final String whereClause,
			final String orderBy) {
		// Stays null when no track matches, so callers get null rather than an empty list.
		ArrayList dataBeanArray = null;

		String whereString = whereClause != null
				&& 1 < whereClause.length() ? " where " + whereClause : "";
		String orderString = orderBy != null && 1 < orderBy.length() ? " order by "
				+ orderBy : "";
		// The subquery takes location_total_distance from the track's location with the highest
		// location_id. For example, rows 10, 11 and 12 give row 12's value, which is exposed as
		// DIS for loadTrack.
		Cursor cursor = db
				.rawQuery(
						"select t.*, (select location_total_distance from location where track_id=t.track_id order by location_id desc limit 1) as DIS from track t"
								+ whereString + orderString, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				dataBeanArray = new ArrayList();
				do {
					TrackRecord dataBean = new TrackRecord();
					loadTrack(cursor, dataBean);
					dataBeanArray.add(dataBean);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return dataBeanArray;
	}

	public boolean deleteRows(final String tableName,
			final String whereClause, final String[] whereArgs) {
		// True when at least one row was removed; a null whereClause deletes every row of the
		// table.
		return db.delete(tableName, whereClause, whereArgs) > 0;
	}

	/**
	 * inputType 0: flattenData holds "longitude,latitude,altitude" points separated by
	 * spaces, segments separated by '@'. inputType 1: pointsArray holds
	 * double[] {latitude, longitude, altitude}.
	 */
	public long insertPoints(final int inputType, final String flattenData,
			final ArrayList pointsArray, final long trackId) {
		// Ends as the row id of the last inserted location, or -1 if that insert failed or the
		// points were rolled back. It stays 0 when nothing is inserted, which includes an unknown
		// inputType and input with no points.
		long result = 0;
		try {
			db.beginTransaction();

			switch (inputType) {
			case 0:
				String[] segments = flattenData.replace("\n", " ").split("@");
				for (int i = 0; i < segments.length; i++) {
					String[] points = segments[i].split(" ");
					for (int j = 0; j < points.length; j++) {
						// Blank pieces left by repeated spaces or a trailing separator are
						// skipped.
						if (points[j].trim().length() > 0) {
							// Fields come longitude first, then latitude. A field that is not a
							// number, such as an empty string, falls back to 0. A point with fewer
							// than three fields throws ArrayIndexOutOfBoundsException instead,
							// which reaches the outer catch and rolls back every point.
							String[] p = points[j].trim().split(",");
							double longitude = 0, latitude = 0, altitude = 0;
							try {
								longitude = Double.parseDouble(p[0].trim());
							} catch (NumberFormatException e) {
								longitude = 0;
							}
							try {
								latitude = Double.parseDouble(p[1].trim());
							} catch (NumberFormatException e) {
								latitude = 0;
							}
							try {
								altitude = Double.parseDouble(p[2].trim());
							} catch (NumberFormatException e) {
								e.printStackTrace();
								altitude = 0;
							}

							LocationDataBean locationDataBean = new LocationDataBean(
									"");
							locationDataBean.setLatitude(latitude);
							locationDataBean.setLongitude(longitude);
							locationDataBean.setAltitude(altitude);
							locationDataBean.setTrackId(trackId);
							locationDataBean.setLocationCheckIndex(i);
							result = insertLocation(locationDataBean);
						}
					}
				}
				break;

			case 1:
				for (int i = 0; i < pointsArray.size(); i++) {
					// Each element must be a double[] of at least three values; a shorter array
					// throws and rolls back the batch. The check index is not set on this path.
					double[] coordinates = (double[]) pointsArray.get(i);
					double latitude = coordinates[0];
					double longitude = coordinates[1];
					double altitude = coordinates[2];

					LocationDataBean locationDataBean = new LocationDataBean("");
					locationDataBean.setLatitude(latitude);
					locationDataBean.setLongitude(longitude);
					locationDataBean.setAltitude(altitude);
					locationDataBean.setTrackId(trackId);
					result = insertLocation(locationDataBean);
				}
				break;

			default:
				break;
			}

			// Reached only when nothing escaped the switch; endTransaction in the finally block
			// then commits, and without this call it rolls back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Writes every bean field into a location row tied to the given trackId rather than the bean's
	 * own, all inside one transaction; returns the last row id, or 0 for an empty list.
	 */
	public long insertLocations(final ArrayList dataBeanArray,
			final long trackId) {
		long result = 0;
		// Begun before the try, so a failure to start the transaction goes to the caller instead
		// of being caught.
		db.beginTransaction();
		try {
			Iterator iterator = dataBeanArray.iterator();
			while (iterator.hasNext()) {
				LocationDataBean dataBean = (LocationDataBean) iterator.next();

				ContentValues cv = new ContentValues();
				cv.put("location_latitude", dataBean
						.getLatitude()); // 위도
				cv.put("location_longitude", dataBean
						.getLongitude()); // 경도
				cv.put("location_elevation", dataBean
						.getAltitude()); // 고도
				cv.put("location_elevation_gain",
						dataBean.getElevationGain()); // 총 상승 고도
				cv.put("location_elevation_min",
						dataBean.getElevationMin()); // 최저 고도
				cv.put("location_elevation_max",
						dataBean.getElevationMax()); // 최고 고도
				cv.put("location_grade", dataBean
						.getGrade()); // 등급
				cv.put("location_grade_min", dataBean
						.getGradeMin()); // 최저 등급
				cv.put("location_grade_max", dataBean
						.getGradeMax()); // 최고 등급
				cv.put("location_speed", dataBean
						.getSpeed()); // 속도
				cv.put("location_speed_max", dataBean
						.getSpeedMax()); // 최고속도
				cv.put("location_speed_average",
						dataBean.getSpeedAverage()); // 평균속도
				cv.put("location_speed_average_moving",
						dataBean.getSpeedAverageMoving()); // 이동시간에 대한 평균속도
				cv.put("location_direction", dataBean
						.getBearing()); // 방향
				cv.put("location_accuracy", dataBean
						.getAccuracy());
				cv.put("location_total_distance",
						dataBean.getTotalDistance()); // 전체 거리
				cv.put("location_total_calorie",
						dataBean.getTotalCalorie()); // 전체 칼로리
				cv.put("location_total_time", dataBean
						.getTotalTime()); // 총 소요시간
				cv.put("location_total_time_moving",
						dataBean.getTotalTimeMoving()); // 총 소요시간 중 이동 시간
				cv.put("location_activity", dataBean
						.getActivity()); // 활동
				cv.put("location_event_flag", dataBean
						.getEventFlag()); // 이벤트 여부
				cv.put("location_save_date", dataBean
						.getSaveDate()); // 저장시간
				cv.put("track_id", trackId); // 트랙 ID
				cv.put("location_moving_distance",
						dataBean.getMovingDistance()); // 이동 거리
				// If the version lookup throws, the catch keeps the row going and the check index
				// column is simply left out.
				try {
					// 체크 인덱스 컬럼은 DB 버전 4부터 존재
					if (4 <= db.getVersion()) {
						cv
								.put(
										"key_location_check_index",
										dataBean.getLocationCheckIndex() // locationCheckIndex
								);
					}
				} catch (Exception e) {
				}

				result = db.insert("location", null, cv);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Single-row insert with no transaction of its own, so inside insertPoints or insertPointData
	 * it joins theirs; returns the new location_id, or -1 when the insert fails.
	 */
	public long insertLocation(final LocationDataBean dataBean) {
		ContentValues cv = new ContentValues();
		cv.put("location_latitude", dataBean.getLatitude()); // 위도
		cv.put("location_longitude", dataBean.getLongitude()); // 경도
		cv.put("location_elevation", dataBean.getAltitude()); // 고도
		cv.put("location_elevation_gain", dataBean.getElevationGain()); // 총
																														// 상승
																														// 고도
		cv.put("location_elevation_min", dataBean.getElevationMin()); // 최저
																														// 고도
		cv.put("location_elevation_max", dataBean.getElevationMax()); // 최고
																														// 고도
		cv.put("location_grade", dataBean.getGrade()); // 등급
		cv.put("location_grade_min", dataBean.getGradeMin()); // 최저
																														// 등급
		cv.put("location_grade_max", dataBean.getGradeMax()); // 최고
																														// 등급
		cv.put("location_speed", dataBean.getSpeed()); // 속도
		cv.put("location_speed_max", dataBean.getSpeedMax()); // 최고속도
		cv.put("location_speed_average", dataBean
				.getSpeedAverage()); // 평균속도
		cv.put("location_speed_average_moving",
				dataBean.getSpeedAverageMoving()); // 이동시간에 대한 평균속도
		cv.put("location_direction", dataBean.getBearing()); // 방향
		cv.put("location_accuracy", dataBean.getAccuracy());
		cv.put("location_total_distance", dataBean
				.getTotalDistance()); // 전체 거리
		cv.put("location_total_calorie", dataBean
				.getTotalCalorie()); // 전체 칼로리
		cv.put("location_total_time", dataBean.getTotalTime()); // 총
																														// 소요시간
		cv.put("location_total_time_moving", dataBean
				.getTotalTimeMoving()); // 총 소요시간 중 이동 시간
		cv.put("location_activity", dataBean.getActivity()); // 활동
		cv.put("location_event_flag", dataBean
				.getEventFlag()); // 이벤트 여부
		cv.put("location_save_date", dataBean.getSaveDate()); // 저장시간
		cv.put("track_id", dataBean.getTrackId()); // 트랙 ID
		cv.put("location_moving_distance", dataBean.getMovingDistance()); // 이동
																																					// 거리
		try {
			// 체크 인덱스 컬럼은 DB 버전 4부터 존재
			if (4 <= db.getVersion()) {
				cv.put("key_location_check_index",
						dataBean.getLocationCheckIndex() // locationCheckIndex
				);
			}
		} catch (Exception e) {
		}
		return db.insert("location", null, cv);
	}

	public long updateLocationById(final ContentValues cv,
			final long locationId) {
		// Returns the number of rows changed, which is 0 when no location has that id.
		return db.update("location", cv,
				"location_id=" + locationId, null);
	}

	/**
	 * Returns the changed-row count, or -1 when the update throws, for example on a column the
	 * track table lacks.
	 */
	public long updateTrack(final ContentValues cv, final long trackId) {
		long result = -1;
		try {
			result = db.update("track", cv,
					"track_id=" + trackId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public long updateLocations(final ContentValues cv,
			final String whereClause, final String[] whereArgs) {
		// whereArgs fill the '?' placeholders of whereClause in order; a null whereClause updates
		// every location row.
		return db.update("location", cv, whereClause,
				whereArgs);
	}

	/**
	 * Unlike the filtered queries, returns an empty list rather than null when the track has no
	 * locations; it is null only if rawQuery gives no cursor.
	 */
	public ArrayList queryLocations(final long trackId) {
		ArrayList dataBeanArray = null;

		Cursor cursor = db.rawQuery("select * from location where track_id=" + trackId, null);

		if (cursor != null) {
			dataBeanArray = new ArrayList();
			if (cursor.moveToFirst()) {
				do {
					LocationDataBean dataBean = new LocationDataBean("");
					loadLocation(cursor, dataBean);
					dataBeanArray.add(dataBean);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return dataBeanArray;
	}

	/**
	 * Same clause rules as findTrack; the result is null when no row matches.
	 */
	public ArrayList queryLocationsFiltered(final String whereClause,
			final String orderBy) {
		String whereString = whereClause != null
				&& 1 < whereClause.length() ? " where " + whereClause : "";
		String orderString = orderBy != null && 1 < orderBy.length() ? " order by "
				+ orderBy : "";
		Cursor cursor = db
				.rawQuery("select * from location" + whereString
						+ orderString, null);

		ArrayList dataBeanArray = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				dataBeanArray = new ArrayList();
				do {
					LocationDataBean dataBean = new LocationDataBean("");
					loadLocation(cursor, dataBean);
					dataBeanArray.add(dataBean);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return dataBeanArray;
	}

	/**
	 * Returns double[] {latitude, longitude} for each location of the track.
	 */
	public ArrayList queryLocationPoints(final long trackId) {
		ArrayList dataBeanArray = null;
		String query;
		// Schema versions 0 to 2 select only the two coordinates, and later versions also select
		// key_location_check_index.
		switch (db.getVersion()) {
		case 0:
		case 1:
		case 2:
			query = "select location_latitude,location_longitude from location where track_id="
					+ trackId;
			break;
		default:
			query = "select location_latitude,location_longitude,key_location_check_index from location where track_id="
					+ trackId; // 버전 3 이상일 때
			break;
		}

		Cursor cursor = db.rawQuery(query, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				dataBeanArray = new ArrayList();
				do {
					double latitude = cursor.getDouble(0);
					double longitude = cursor.getDouble(1);

					try {
						cursor.getInt(2);
					} catch (Exception e) {
					}

					// Each array holds just latitude and longitude, whichever query ran; the list
					// is null when the track has no locations.
					double[] coordinate = {
							latitude,
							longitude
					};
					dataBeanArray.add(coordinate);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return dataBeanArray;
	}

	/**
	 * Columns 0 to 23 are read by position, so the location table must keep that column order, and
	 * a select with fewer columns makes a read throw. The last two fields are looked up by name,
	 * each in its own try, so a schema without them still loads everything else.
	 */
	private void loadLocation(final Cursor cursor,
			final LocationDataBean dataBean) {
		dataBean
				.setLocationId(cursor
						.getLong(0));
		dataBean
				.setLatitude(cursor
						.getDouble(1));
		dataBean
				.setLongitude(cursor
						.getDouble(2));
		dataBean
				.setAltitude(cursor
						.getDouble(3));
		dataBean
				.setElevationGain(cursor
						.getDouble(4));
		dataBean
				.setElevationMin(cursor
						.getDouble(5));
		dataBean
				.setElevationMax(cursor
						.getDouble(6));
		dataBean
				.setGrade(cursor
						.getDouble(7));
		dataBean
				.setGradeMin(cursor
						.getDouble(8));
		dataBean
				.setGradeMax(cursor
						.getDouble(9));
		dataBean
				.setSpeed(cursor
						.getFloat(10));
		dataBean
				.setSpeedMax(cursor
						.getDouble(11));
		dataBean
				.setSpeedAverage(cursor
						.getDouble(12));
		dataBean
				.setSpeedAverageMoving(cursor
						.getDouble(13));
		dataBean
				.setBearing(cursor
						.getFloat(14));
		dataBean
				.setAccuracy(cursor
						.getFloat(15));
		dataBean
				.setTotalDistance(cursor
						.getDouble(16));
		dataBean
				.setTotalCalorie(cursor
						.getDouble(17));
		dataBean
				.setTotalTime(cursor
						.getLong(18));
		dataBean
				.setTotalTimeMoving(cursor
						.getLong(19));
		dataBean
				.setActivity(cursor
						.getString(20));
		dataBean
				.setEventFlag(cursor
						.getInt(21));
		dataBean
				.setSaveDate(cursor
						.getLong(22));
		dataBean
				.setTrackId(cursor
						.getLong(23));

		try {
			double movingDistance = cursor
					.getDouble(cursor
							.getColumnIndex("location_moving_distance"));
			dataBean.setMovingDistance(movingDistance);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// getColumnIndexOrThrow throws IllegalArgumentException when the column is absent, and
			// the catch then leaves the bean's check index unchanged.
			dataBean.setLocationCheckIndex(cursor
					.getInt(cursor
							.getColumnIndexOrThrow("key_location_check_index")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the last row of the filtered and ordered result; for example, orderBy "location_id"
	 * yields the highest id. The result is null when nothing matches, and if loadLocation throws,
	 * the partly filled bean is still returned.
	 */
	public LocationDataBean findLastLocationFiltered(final String whereClause,
			final String orderBy) {
		String whereString = whereClause != null
				&& 1 < whereClause.length() ? " where " + whereClause : "";
		String orderString = orderBy != null && 1 < orderBy.length() ? " order by "
				+ orderBy : "";
		Cursor cursor = db
				.rawQuery("select * from location" + whereString
						+ orderString, null);

		LocationDataBean dataBean = null;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				do {
					try {
						dataBean = new LocationDataBean("");
						loadLocation(cursor, dataBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (false); // 한 번만 실행
			}
			cursor.close();
		}

		return dataBean;
	}

	/**
	 * For each memo, flags the matching locations and stores the newest one's id. Flag updates and
	 * inserts share one transaction, so an exception undoes both.
	 */
	public void insertEventMemos(final ArrayList dataBeanArray,
			final long trackId) {
		db.beginTransaction();
		try {
			Iterator iterator = dataBeanArray.iterator();
			while (iterator.hasNext()) {
				EventDataBean dataBean = (EventDataBean) iterator.next();
				double latitude = dataBean.getLatitude();
				double longitude = dataBean.getLongitude();
				// locationId receives the row id of the location flagged by setLocationEventFlag,
				// and is stored as this memo's location_id.
				long locationId = setLocationEventFlag(trackId, latitude,
						longitude);

				ContentValues cv = new ContentValues();
				cv.put("event_memo_latitude", latitude);
				cv.put("event_memo_longitude", longitude);
				cv.put("event_memo_memo", dataBean.getMemo());
				cv.put("event_memo_sns_upload", dataBean
						.getSnsUpload());
				cv.put("event_memo_save_date", dataBean
						.getSaveDate());
				// Holds 0 when no location of the track has exactly these coordinates.
				cv.put("location_id", locationId);
				cv.put("track_id", trackId);

				db.insert("event_memo", null, cv);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Marks the track's locations at the given coordinates as events and returns the row id of the
	 * newest of them.
	 */
	private long setLocationEventFlag(final long trackId,
			final double latitude, final double longitude) {
		// Matching uses exact equality on both doubles, so a coordinate that differs even in its
		// last digit matches no row and flags nothing.
		ContentValues cv = new ContentValues();
		cv.put("location_event_flag", 1);

		db.update("location", cv,
				"track_id=" + trackId
						+ " AND location_latitude"
						+ "=" + latitude + " AND "
						+ "location_longitude=" + longitude, null);
		// ifnull turns an empty match into 0, so the caller always gets a number; max picks the
		// newest of several matching rows.
		return DatabaseUtils.longForQuery(db, "select ifnull(max(location_id), 0) from location"
				+ " where track_id=? AND location_latitude=? AND location_longitude=?",
				new String[] { String.valueOf(trackId), String.valueOf(latitude), String.valueOf(longitude) });
	}

	/**
	 * Null when nothing matches; each row loads by column position through loadEventMemo.
	 */
	public ArrayList queryEventMemos(final String whereClause,
			final String orderBy) {
		ArrayList dataBeanArray = null;

		String whereString = whereClause != null
				&& 1 < whereClause.length() ? " where " + whereClause : "";
		String orderString = orderBy != null && 1 < orderBy.length() ? " order by "
				+ orderBy : "";
		Cursor cursor = db.rawQuery("select * from event_memo" + whereString
				+ orderString, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				dataBeanArray = new ArrayList();
				do {
					EventDataBean dataBean = new EventDataBean();
					loadEventMemo(cursor, dataBean);
					dataBeanArray.add(dataBean);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return dataBeanArray;
	}

	/**
	 * Reads columns 0 to 7 as id, latitude, longitude, memo, sns upload, save date, location id
	 * and track id, so event_memo must keep that order.
	 */
	private void loadEventMemo(final Cursor cursor, final EventDataBean dataBean) {
		dataBean
				.setId(cursor
						.getLong(0));
		dataBean
				.setLatitude(cursor
						.getDouble(1));
		dataBean
				.setLongitude(cursor
						.getDouble(2));
		dataBean
				.setMemo(cursor
						.getString(3));
		dataBean
				.setSnsUpload(cursor
						.getInt(4));
		dataBean
				.setSaveDate(cursor
						.getLong(5));
		dataBean
				.setLocationId(cursor
						.getLong(6));
		dataBean
				.setTrackId(cursor
						.getLong(7));
	}

	/**
	 * Unlike insertEventPictures, this stores the bean's own locationId and trackId, flags no
	 * location and uses no transaction; returns the new row id, or -1 on failure.
	 */
	public long insertEventPicture(final EventDataBean dataBean) {
		ContentValues cv = new ContentValues();
		cv.put("event_picture_latitude", dataBean.getLatitude());
		cv.put("event_picture_longitude", dataBean.getLongitude());
		cv.put("event_picture_memo", dataBean.getMemo());
		cv.put("event_picture_path", dataBean.getPath());
		cv.put("event_picture_sns_upload", dataBean.getSnsUpload());
		cv.put("event_picture_save_date", dataBean.getSaveDate());
		cv.put("location_id", dataBean.getLocationId());
		cv.put("track_id", dataBean.getTrackId());
		return db.insert("event_picture", null, cv);
	}

	/**
	 * Same flow as insertEventMemos, with the file path stored as an extra column.
	 */
	public void insertEventPictures(final ArrayList dataBeanArray,
			final long trackId) {
		db.beginTransaction();
		try {
			Iterator iterator = dataBeanArray.iterator();
			while (iterator.hasNext()) {
				EventDataBean dataBean = (EventDataBean) iterator.next();
				double latitude = dataBean.getLatitude();
				double longitude = dataBean.getLongitude();
				long locationId = setLocationEventFlag(trackId, latitude,
						longitude);

				ContentValues cv = new ContentValues();
				cv.put("event_picture_latitude", latitude);
				cv.put("event_picture_longitude", longitude);
				cv.put("event_picture_memo", dataBean.getMemo());
				cv.put("event_picture_path",
						dataBean.getPath());
				cv.put("event_picture_sns_upload",
						dataBean.getSnsUpload());
				cv.put("event_picture_save_date",
						dataBean.getSaveDate());
				cv.put("location_id",
						locationId);
				cv.put("track_id", trackId);

				db.insert("event_picture", null, cv);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Null when nothing matches; rows map through loadEventPicture.
	 */
	public ArrayList queryEventPictures(final String whereClause,
			final String orderBy) {
		ArrayList dataBeanArray = null;

		String whereString = whereClause != null
				&& 1 < whereClause.length() ? " where " + whereClause : "";
		String orderString = orderBy != null && 1 < orderBy.length() ? " order by "
				+ orderBy : "";
		Cursor cursor = db.rawQuery("select * from event_picture" + whereString
				+ orderString, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				dataBeanArray = new ArrayList();
				do {
					EventDataBean dataBean = new EventDataBean();
					loadEventPicture(cursor, dataBean);
					dataBeanArray.add(dataBean);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return dataBeanArray;
	}

	/**
	 * Same layout as loadEventMemo except that path sits at column 4, which moves the remaining
	 * fields up to column 8.
	 */
	private void loadEventPicture(final Cursor cursor,
			final EventDataBean dataBean) {
		dataBean
				.setId(cursor
						.getLong(0));
		dataBean
				.setLatitude(cursor
						.getDouble(1));
		dataBean
				.setLongitude(cursor
						.getDouble(2));
		dataBean
				.setMemo(cursor
						.getString(3));
		dataBean
				.setPath(cursor
						.getString(4));
		dataBean
				.setSnsUpload(cursor
						.getInt(5));
		dataBean
				.setSaveDate(cursor
						.getLong(6));
		dataBean
				.setLocationId(cursor
						.getLong(7));
		dataBean
				.setTrackId(cursor
						.getLong(8));
	}

	/**
	 * Same flow as insertEventPictures, writing event_video columns under one transaction.
	 */
	public void insertEventVideos(final ArrayList dataBeanArray,
			final long trackId) {
		db.beginTransaction();
		try {
			Iterator iterator = dataBeanArray.iterator();
			while (iterator.hasNext()) {
				EventDataBean dataBean = (EventDataBean) iterator.next();
				double latitude = dataBean.getLatitude();
				double longitude = dataBean.getLongitude();
				long locationId = setLocationEventFlag(trackId, latitude,
						longitude);

				ContentValues cv = new ContentValues();
				cv.put("event_video_latitude", latitude);
				cv.put("event_video_longitude", longitude);
				cv.put("event_video_memo", dataBean.getMemo());
				cv.put("event_video_path", dataBean.getPath());
				cv.put("event_video_sns_upload", dataBean
						.getSnsUpload());
				cv.put("event_video_save_date", dataBean
						.getSaveDate());
				cv.put("location_id", locationId);
				cv.put("track_id", trackId);

				db.insert("event_video", null, cv);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Null when nothing matches; rows map through loadEventVideo.
	 */
	public ArrayList queryEventVideos(final String whereClause,
			final String orderBy) {
		ArrayList dataBeanArray = null;

		String whereString = whereClause != null
				&& 1 < whereClause.length() ? " where " + whereClause : "";
		String orderString = orderBy != null && 1 < orderBy.length() ? " order by "
				+ orderBy : "";
		Cursor cursor = db.rawQuery("select * from event_video" + whereString
				+ orderString, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				dataBeanArray = new ArrayList();
				do {
					EventDataBean dataBean = new EventDataBean();
					loadEventVideo(cursor, dataBean);
					dataBeanArray.add(dataBean);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return dataBeanArray;
	}

	/**
	 * Uses the nine-column layout of loadEventPicture, with path at 4 and track id at 8.
	 */
	private void loadEventVideo(final Cursor cursor,
			final EventDataBean dataBean) {
		dataBean
				.setId(cursor
						.getLong(0));
		dataBean
				.setLatitude(cursor
						.getDouble(1));
		dataBean
				.setLongitude(cursor
						.getDouble(2));
		dataBean
				.setMemo(cursor
						.getString(3));
		dataBean
				.setPath(cursor
						.getString(4));
		dataBean
				.setSnsUpload(cursor
						.getInt(5));
		dataBean
				.setSaveDate(cursor
						.getLong(6));
		dataBean
				.setLocationId(cursor
						.getLong(7));
		dataBean
				.setTrackId(cursor
						.getLong(8));
	}

	/**
	 * Same flow as insertEventPictures, writing event_voice columns under one transaction.
	 */
	public void insertEventVoices(final ArrayList dataBeanArray,
			final long trackId) {
		db.beginTransaction();
		try {
			Iterator iterator = dataBeanArray.iterator();
			while (iterator.hasNext()) {
				EventDataBean dataBean = (EventDataBean) iterator.next();
				double latitude = dataBean.getLatitude();
				double longitude = dataBean.getLongitude();
				long locationId = setLocationEventFlag(trackId, latitude,
						longitude);

				ContentValues cv = new ContentValues();
				cv.put("event_voice_latitude", latitude);
				cv.put("event_voice_longitude", longitude);
				cv.put("event_voice_memo", dataBean.getMemo());
				cv.put("event_voice_path", dataBean.getPath());
				cv.put("event_voice_sns_upload", dataBean
						.getSnsUpload());
				cv.put("event_voice_save_date", dataBean
						.getSaveDate());
				cv.put("location_id", locationId);
				cv.put("track_id", trackId);

				db.insert("event_voice", null, cv);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Null when nothing matches; rows map through loadEventVoice.
	 */
	public ArrayList queryEventVoices(final String whereClause,
			final String orderBy) {
		ArrayList dataBeanArray = null;

		String whereString = whereClause != null
				&& 1 < whereClause.length() ? " where " + whereClause : "";
		String orderString = orderBy != null && 1 < orderBy.length() ? " order by "
				+ orderBy : "";
		Cursor cursor = db.rawQuery("select * from event_voice" + whereString
				+ orderString, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				dataBeanArray = new ArrayList();
				do {
					EventDataBean dataBean = new EventDataBean();
					loadEventVoice(cursor, dataBean);
					dataBeanArray.add(dataBean);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return dataBeanArray;
	}

	/**
	 * Uses the nine-column layout of loadEventPicture, with path at 4 and track id at 8.
	 */
	private void loadEventVoice(final Cursor cursor,
			final EventDataBean dataBean) {
		dataBean
				.setId(cursor
						.getLong(0));
		dataBean
				.setLatitude(cursor
						.getDouble(1));
		dataBean
				.setLongitude(cursor
						.getDouble(2));
		dataBean
				.setMemo(cursor
						.getString(3));
		dataBean
				.setPath(cursor
						.getString(4));
		dataBean
				.setSnsUpload(cursor
						.getInt(5));
		dataBean
				.setSaveDate(cursor
						.getLong(6));
		dataBean
				.setLocationId(cursor
						.getLong(7));
		dataBean
				.setTrackId(cursor
						.getLong(8));
	}

	public int countEventFlags(final long trackId) {
		int count = 0;
		// count() always yields one row, so a track with no flagged locations reads 0 rather than
		// leaving the cursor empty.
		Cursor cursor = db.rawQuery("select count(location_event_flag) as count from location where track_id="
				+ trackId + " and location_event_flag=1;",
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
			}
			cursor.close();
		}
		return count;
	}

	/**
	 * Without ORDER BY, which row comes last depends on the order SQLite returns rows in; the
	 * result is null when the track has no locations.
	 */
	public LocationDataBean findLastLocation(final long trackId) {
		Cursor cursor = db.rawQuery("select * from location where track_id=" + trackId, null);

		LocationDataBean dataBean = null;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				do {
					try {
						dataBean = new LocationDataBean("");
						loadLocation(cursor, dataBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (false); // 한 번만 실행
			}
			cursor.close();
		}
		return dataBean;
	}

	/**
	 * Same as insertPoints, but inputType 1 takes LocationPoint items with their check index.
	 */
	public long insertPointData(final int inputType,
			final String flattenData, final ArrayList pointsArray,
			final long trackId) {
		// Text input behaves as in insertPoints, with the segment number as check index; list
		// input takes each LocationPoint's own check index instead.
		long result = 0;
		try {
			db.beginTransaction();
			switch (inputType) {
			case 0:
				String[] segments = flattenData.replace("\n", " ").split("@");
				for (int i = 0; i < segments.length; i++) {
					String[] points = segments[i].split(" ");
					for (int j = 0; j < points.length; j++) {
						if (points[j].trim().length() > 0) {
							String[] p = points[j].trim().split(",");
							double longitude = 0, latitude = 0, altitude = 0;
							try {
								longitude = Double.parseDouble(p[0].trim());
							} catch (NumberFormatException e) {
								longitude = 0;
							}
							try {
								latitude = Double.parseDouble(p[1].trim());
							} catch (NumberFormatException e) {
								latitude = 0;
							}
							try {
								altitude = Double.parseDouble(p[2].trim());
							} catch (NumberFormatException e) {
								e.printStackTrace();
								altitude = 0;
							}

							LocationDataBean locationDataBean = new LocationDataBean(
									"");
							locationDataBean.setLocationCheckIndex(i);
							locationDataBean.setLatitude(latitude);
							locationDataBean.setLongitude(longitude);
							locationDataBean.setAltitude(altitude);
							locationDataBean.setTrackId(trackId);
							result = insertLocation(locationDataBean);
						}
					}
				}
				break;

			case 1:
				for (int i = 0; i < pointsArray.size(); i++) {
					// An element that is not a LocationPoint throws ClassCastException, which
					// rolls back all points and returns -1.
					LocationPoint point = (LocationPoint) pointsArray.get(i);
					double latitude = point.getLatitude();
					double longitude = point.getLongitude();
					double altitude = point.getAltitude();

					LocationDataBean locationDataBean = new LocationDataBean("");
					locationDataBean.setLatitude(latitude);
					locationDataBean.setLongitude(longitude);
					locationDataBean.setAltitude(altitude);
					locationDataBean.setTrackId(trackId);
					locationDataBean.setLocationCheckIndex(point.getCheckIndex());
					result = insertLocation(locationDataBean);
				}
				break;

			default:
				break;
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// Replaces any row id reached before the failure, so -1 always signals a rolled-back
			// batch.
			result = -1;
		} finally {
			db.endTransaction();
		}
		return result;
	}
}
