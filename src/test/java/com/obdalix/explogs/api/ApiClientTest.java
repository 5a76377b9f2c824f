/*
 * Tests ApiClient against StandInServer. A member who has signed up uploads a KML course, then
 * lists it, downloads it and finds it with a location search. Sign-up with a taken username and
 * profile loading with an unknown token are checked by their status codes. kml and upload are
 * public so other tests can build course files and feeds with them.
 */
package com.obdalix.explogs.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdalix.antphero.Bike.Login.LoginActivityBikeTrackTest;
import com.obdalix.common.model.ActivityRecord;
import com.obdalix.common.model.Feed;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	/** A KML course of two points that starts at the given place. */
	public static File kml(String name, double lat, double lng) throws Exception {
		// Spaces in the name become underscores in the file name, and a file of the same name is
		// overwritten.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name.replace(' ', '_') + ".kml");
		FileOutputStream out = new FileOutputStream(file);
		// KML writes longitude before latitude, so the first point reads lng,lat,0. For
		// 37.51,127.02 the text holds 127.02,37.51,0, and the second point sits 0.01 degree
		// further on each axis.
		out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
				+ "<Placemark><name>" + name + "</name><LineString><coordinates>" + lng + "," + lat + ",0 "
				+ (lng + 0.01) + "," + (lat + 0.01) + ",0</coordinates></LineString></Placemark></Document></kml>")
				.getBytes("UTF-8"));
		out.close();
		return file;
	}

	/** Uploads a course as the app's export does. */
	public static Feed upload(String token, String title, double lat, double lng) throws Exception {
		Feed feed = new Feed();
		feed.setTitle(title);
		feed.setMessage("Flat and quiet");
		feed.setApplicationType(7L);
		feed.setApplicationName("Bike Track");
		// Returns the Feed the server created; the tests compare its id with the listed and
		// searched records.
		return new ApiClient().createFeed(feed, token, kml(title, lat, lng).getPath(), "rider@example.com", 0L);
	}

	/**
	 * A null list counts as not found.
	 */
	private static boolean has(ArrayList<ActivityRecord> records, long id) {
		if (records != null)
			for (ActivityRecord record : records)
				if (record.getId() == id)
					return true;
		return false;
	}

	@Test
	public void uploadedCourseIsListedDownloadedAndFoundNearItsStart() throws Exception {
		String token = LoginActivityBikeTrackTest.signUpAndLogIn("courier1");
		Feed created = upload(token, "Han river loop", 37.51, 127.02);
		ApiClient api = new ApiClient();

		ArrayList<ActivityRecord> mine = api.listUserKml(token);
		assertEquals(1, mine.size());
		assertEquals("Han river loop", mine.get(0).getTitle());
		assertEquals(created.getId(), mine.get(0).getId());
		// Saves into a dl folder under the cache directory and returns the saved file's path.
		String path = api.downloadKml(RuntimeEnvironment.getApplication().getCacheDir() + "/dl/", created.getId(), token);
		// The downloaded file must still hold the uploaded first point, longitude before latitude.
		assertTrue(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8").contains("127.02,37.51"));
		// A search with radius argument 1.0 around a point 0.005 degree north of the start finds
		// the course. A search around 35.10,129.04, far to the south-east, does not.
		assertTrue(has(api.searchKmlNearby(37.515, 127.02, 1.0, token), created.getId()));
		assertFalse(has(api.searchKmlNearby(35.10, 129.04, 1.0, token), created.getId()));
	}

	@Test
	public void takenUsernameIsRefused() {
		ApiClient api = new ApiClient();
		// Sign-up answers 200 on success. It answers 501 when the username is already taken, even
		// with a new e-mail address.
		assertEquals(200, api.signUp("courier2", "courier2@example.com", "secret1", "C", "secret1"));

		assertEquals(501, api.signUp("courier2", "other@example.com", "secret1", "C", "secret1"));
	}

	@Test
	public void unknownTokenIsRejected() {
		assertEquals(198, new ApiClient().loadProfile("no-such-token"));
	}
}
