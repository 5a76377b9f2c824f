/*
 * Tests course upload through HttpCourseClient against StandInServer, which starts once for the
 * class. A member's credential string is RSA-encrypted with the app's public key file into a user
 * key, and courses are posted with that key. WebSearchClient then searches the courses by title.
 * The tests check the paging of search results and that a credential the server does not accept is
 * answered with fail.
 */
package com.obdalix.antphero.Bike.upload;

import static org.junit.Assert.assertEquals;

import com.obdalix.antphero.Bike.LocalWeb.WebSearchClient;
import com.obdalix.explogs.api.ApiClientTest;
import com.obdalix.explogs.util.RsaEncryptor;

import java.io.File;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpCourseClientTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	/** Posts a course as the app does, with the member's RSA user key, and returns the reply's result. */
	private static String post(String userKey, String title) throws Exception {
		// ApiClientTest.kml writes the file into the cache directory, named after the title,
		// starting at 37.51,127.02.
		File kml = ApiClientTest.kml(title, 37.51, 127.02);
		String reply = new HttpCourseClient().postCourse(kml.getPath(), userKey, title, "Along the river",
				"1", "0", "서울특별시 강남구", "서울특별시 서초구", "서울특별시 용산구", "서울");
		// The reply is JSON, and only its result field is returned: success or fail in these
		// tests.
		return new JSONObject(reply).getString("result");
	}

	@Test
	public void postedCoursesAreSearchedTwentyAPage() throws Exception {
		String userKey = new RsaEncryptor(RuntimeEnvironment.getApplication()).encrypt("rider:pedal123",
				"rsa/gpson.publickey.der");
		// Twenty-one posts are one more than a page of 20, so the last one lands on page 2.
		for (int i = 1; i <= 21; i++)
			assertEquals("success", post(userKey, "Paging ride " + i));

		JSONObject first = new JSONObject(new WebSearchClient().searchGpsonPosts("Paging ride", "", "", "1"));
		JSONObject second = new JSONObject(new WebSearchClient().searchGpsonPosts("Paging ride", "", "", "2"));
		// count is the total number of matches, while list holds only the items of the requested
		// page.
		assertEquals(21, first.getInt("count"));
		assertEquals(20, first.getJSONArray("list").length());
		// Page 2 starts with the 21st post, so the results are expected in posting order.
		assertEquals("Paging ride 21", second.getJSONArray("list").getJSONObject(0).getString("title"));
	}

	@Test
	public void newPostWithAnotherKeyIsRefused() throws Exception {
		// The credential string differs from the one above only after the colon.
		String userKey = new RsaEncryptor(RuntimeEnvironment.getApplication()).encrypt("rider:wrong",
				"rsa/gpson.publickey.der");

		assertEquals("fail", post(userKey, "Refused upload"));
	}
}
