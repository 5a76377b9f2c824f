/*
 * Exercises TrackDao over a new DbHelper database. recordTrack stores one track before each test,
 * and the fixes' running totals grow with their index. The tests read that track back, delete it,
 * attach other event kinds to it, or export it to KML and GPX files in a temporary folder.
 * Exported files are parsed and stored again as a second track. assertSameLocation compares the
 * last fix of both tracks with zero tolerance, so any rounding in export or import fails the test.
 */
package com.obdalix.explogs.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obdalix.explogs.export.GpxExporter;
import com.obdalix.explogs.export.GpxParser;
import com.obdalix.explogs.export.KmlExporter;
import com.obdalix.explogs.export.KmlParser;
import com.obdalix.explogs.export.TrackData;
import com.obdalix.explogs.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A recorded track of 35 fixes and one memo, stored, exported and imported the way the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackDaoTest {
	/**
	 * Each test gets a new folder for its exported files, and JUnit removes the folder afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The memo text has quotes and angle brackets, which must come back unchanged through the KML
	 * export and parse.
	 */
	private static final String MEMO = "bridge \"<1>\"";
	private TrackDao dao;
	private long trackId;

	@Before
	public void recordTrack() {
		dao = new TrackDao(new DbHelper(RuntimeEnvironment.getApplication()));
		// The title holds a slash, colon, space, ampersand and question mark, which the file name
		// and the KML text must handle. The type is "1", the level "2", the start time 1000 ms and
		// the stop time 61000 ms.
		trackId = dao.insertTrack("Ride/1: a&?", "river", "1", "2", 0, 1000L, 61000L, false, false);
		for (int i = 0; i < 35; i++) {
			LocationDataBean location = new LocationDataBean("gps");
			// Fix i lies i/1000 degree north and east of 37.5,127.0, so the last fix, i=34, is at
			// 37.534,127.034 with altitude 44.
			location.setLatitude(37.5 + i / 1000.0);
			location.setLongitude(127.0 + i / 1000.0);
			location.setAltitude(10 + i);
			location.setSpeed(3.5f);
			location.setBearing(90f);
			location.setAccuracy(5f);
			location.setElevationGain(i);
			location.setElevationMin(10);
			location.setElevationMax(10 + i);
			location.setGrade(1.5);
			location.setGradeMin(-2);
			location.setGradeMax(4);
			location.setSpeedMax(6.5);
			location.setSpeedAverage(3);
			location.setSpeedAverageMoving(3.25);
			// The totals grow linearly with i. For the last fix, i=34, the distance is 3400.0, the
			// time 340 and the maximum elevation 44, which are the values
			// trackIsStoredReadListedAndDeleted expects.
			location.setTotalDistance(100.0 * i);
			location.setTotalCalorie(2.5 * i);
			location.setTotalTime(10L * i);
			location.setTotalTimeMoving(8L * i);
			location.setMovingDistance(90.0 * i);
			location.setActivity("bike");
			// Save dates run from 1000 ms to 35000 ms, one second apart.
			location.setSaveDate(1000L + i * 1000L);
			location.setTrackId(trackId);
			dao.insertLocation(location);
		}
		// The memo's position and save date, 37.505,127.005 at 6000 ms, equal those of fix i=5.
		// That is the location whose row id eachEventKindStoresTheRowIdOfItsLocation expects on
		// every event.
		EventDataBean memo = new EventDataBean();
		memo.setLatitude(37.505);
		memo.setLongitude(127.005);
		memo.setMemo(MEMO);
		memo.setSaveDate(6000L);
		dao.insertEventMemos(new ArrayList(Arrays.asList(memo)), trackId);
	}

	@Test
	public void trackIsStoredReadListedAndDeleted() {
		TrackRecord track = dao.queryTrack(trackId);
		assertEquals("Ride/1: a&?", track.getTitle());
		assertEquals("river", track.getDescription());
		assertEquals(61000L, track.getStopTime());

		LocationDataBean last = dao.findLastLocation(trackId);
		assertEquals(3400.0, last.getTotalDistance(), 0);
		assertEquals(340L, last.getTotalTime());
		assertEquals(44.0, last.getElevationMax(), 0);
		assertEquals("bike", last.getActivity());
		assertEquals(1, dao.countEventFlags(trackId));
		assertEquals(MEMO, ((EventDataBean) dao.queryEventMemos("track_id=" + trackId, null).get(0)).getMemo());

		ArrayList tracks = dao.queryTracks(null, "track_id desc");
		assertEquals(1, tracks.size());
		// The listed track carries extra data; under DIS it holds 3400.0, the last fix's total
		// distance.
		assertEquals(3400.0, ((TrackRecord) tracks.get(0)).getExtraData().get("DIS"));

		assertTrue(dao.deleteRows("track", "track_id=" + trackId, null));
		// With no tracks left, queryTracks gives null rather than an empty list.
		assertNull(dao.queryTracks(null, null));
		assertNull(dao.queryTrack(trackId));
	}

	@Test
	public void eachEventKindStoresTheRowIdOfItsLocation() {
		ArrayList memos = dao.queryEventMemos("track_id=" + trackId, null);
		// The stored memo rows are inserted again as a picture, a video and a voice of the same
		// track.
		dao.insertEventPictures(memos, trackId);
		dao.insertEventVideos(memos, trackId);
		dao.insertEventVoices(memos, trackId);
		// Index 5 is the fix at the memo's position and time. Each event kind must keep that fix's
		// row id.
		long flagged = ((LocationDataBean) dao.queryLocations(trackId).get(5)).getLocationId();
		String where = "track_id=" + trackId;
		for (ArrayList events : new ArrayList[] { memos, dao.queryEventPictures(where, null),
				dao.queryEventVideos(where, null), dao.queryEventVoices(where, null) })
			assertEquals(flagged, ((EventDataBean) events.get(0)).getLocationId());
	}

	@Test
	public void pointsRolledBackReturnMinusOne() {
		// In both inputs the second point has only a longitude. Each insert must fail, roll back
		// and return -1, leaving the new track with no locations.
		long id = dao.insertTrack("torn", "", "", "", 0, 0L, 0L, false, false);
		assertEquals(-1, dao.insertPoints(0, "127.0,37.5,10 127.001", null, id));
		assertEquals(-1, dao.insertPointData(0, "127.0,37.5,10 127.001", null, id));
		assertEquals(0, dao.queryLocations(id).size());
	}

	@Test
	public void kmlExportImportKeepsTheValues() throws Exception {
		File dir = folder.getRoot();
		TrackData data = new TrackData();
		data.setTrack(dao.queryTrack(trackId));
		data.setLocations(dao.queryLocations(trackId));
		data.setMemos(dao.queryEventMemos("track_id=" + trackId, null));
		// Sanitising drops the slash, colon, space, ampersand and question mark, which gives the
		// Ride1a.kml name opened below.
		data.setFileName(Utils.sanitizeFileName(dao.queryTrack(trackId).getTitle()));
		data.setDirectory(dir.getPath());
		data.setRecorded(true);
		data.setCreator("trackcreator");
		data.setStartLabel("Start");
		data.setEndLabel("End");
		data.setLapLabel("Lap");
		data.setSectionCount(10);
		data.setSpeedUnit(0);
		data.setDistanceUnit(2);
		String[] tags = new String[17];
		Arrays.fill(tags, "E");
		data.setDirectionNames(tags);
		assertTrue(new KmlExporter(data).export());

		TrackRecord imported = new TrackRecord();
		ArrayList locations = new ArrayList();
		ArrayList memos = new ArrayList();
		// Parsing fills imported, locations and memos in place, and returns whether the file was
		// read.
		assertTrue(new KmlParser(imported, locations, memos, null, null, null).parseKml(new File(dir, "Ride1a.kml").getPath()));
		assertTrue(imported.isRecorded());
		assertEquals("Ride/1: a&?", imported.getTitle());
		assertEquals("1", imported.getType());
		assertEquals("2", imported.getLevel());
		assertEquals(1000L, imported.getStartTime());
		assertEquals(35, locations.size());

		// The parsed data is stored as a new track, so its last fix and memo can be compared with
		// the original's.
		long importedId = dao.insertTrackData(imported);
		dao.insertLocations(locations, importedId);
		dao.insertEventMemos(memos, importedId);
		assertSameLocation(dao.findLastLocation(trackId), dao.findLastLocation(importedId));
		assertEquals(1, dao.countEventFlags(importedId));
		assertEquals(MEMO, ((EventDataBean) dao.queryEventMemos("track_id=" + importedId, null).get(0)).getMemo());
	}

	@Test
	public void gpxExportImportAddsEachPointOnce() {
		File dir = folder.getRoot();
		// Writes ride.gpx into the folder from the 35 stored fixes.
		assertTrue(new GpxExporter("trackcreator").export("ride", dir.getPath(), dao.queryLocations(trackId)));

		ArrayList points = new ArrayList();
		assertTrue(new GpxParser(points).parseGpx(new File(dir, "ride.gpx").getPath()));
		long importedId = dao.insertTrack("ride", "", "", "", 0, 0L, 0L, false, false);
		// The parsed points go in through the list argument, with the coordinate string null. The
		// count below shows each point is stored once.
		dao.insertPointData(1, null, points, importedId);

		ArrayList locations = dao.queryLocations(importedId);
		assertEquals(35, locations.size());
		LocationDataBean last = (LocationDataBean) locations.get(34);
		// The last point keeps fix 34's position and altitude exactly: 37.534, 127.034 and 44.
		assertEquals(37.534, last.getLatitude(), 0);
		assertEquals(127.034, last.getLongitude(), 0);
		assertEquals(44.0, last.getAltitude(), 0);
	}

	/**
	 * Accuracy and the current grade are not compared, only the grade's minimum and maximum.
	 */
	private static void assertSameLocation(LocationDataBean expected, LocationDataBean actual) {
		assertEquals(expected.getLatitude(), actual.getLatitude(), 0);
		assertEquals(expected.getLongitude(), actual.getLongitude(), 0);
		assertEquals(expected.getAltitude(), actual.getAltitude(), 0);
		assertEquals(expected.getSpeed(), actual.getSpeed(), 0);
		assertEquals(expected.getBearing(), actual.getBearing(), 0);
		assertEquals(expected.getElevationGain(), actual.getElevationGain(), 0);
		assertEquals(expected.getElevationMin(), actual.getElevationMin(), 0);
		assertEquals(expected.getElevationMax(), actual.getElevationMax(), 0);
		assertEquals(expected.getGradeMin(), actual.getGradeMin(), 0);
		assertEquals(expected.getGradeMax(), actual.getGradeMax(), 0);
		assertEquals(expected.getSpeedMax(), actual.getSpeedMax(), 0);
		assertEquals(expected.getSpeedAverage(), actual.getSpeedAverage(), 0);
		assertEquals(expected.getSpeedAverageMoving(), actual.getSpeedAverageMoving(), 0);
		assertEquals(expected.getTotalDistance(), actual.getTotalDistance(), 0);
		assertEquals(expected.getTotalCalorie(), actual.getTotalCalorie(), 0);
		assertEquals(expected.getTotalTime(), actual.getTotalTime());
		assertEquals(expected.getTotalTimeMoving(), actual.getTotalTimeMoving());
		assertEquals(expected.getMovingDistance(), actual.getMovingDistance(), 0);
		assertEquals(expected.getActivity(), actual.getActivity());
		assertEquals(expected.getSaveDate(), actual.getSaveDate());
	}
}
