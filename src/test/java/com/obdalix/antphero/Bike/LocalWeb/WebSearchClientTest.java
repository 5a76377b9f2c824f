/*
 * Uploads a course as a newly signed-up user, then checks that the BikeTrack course search finds
 * it by part of its title.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import static org.junit.Assert.assertEquals;

import com.obdalix.antphero.Bike.Login.LoginActivityBikeTrackTest;
import com.obdalix.common.model.Feed;
import com.obdalix.explogs.api.ApiClientTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebSearchClientTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void routeSearchFindsUploadedCourseByText() throws Exception {
		Feed created = ApiClientTest.upload(LoginActivityBikeTrackTest.signUpAndLogIn("climber1"),
				"Bukhansan hill climb", 37.66, 126.98);

		// Only the third argument carries search text, with "1" as the second; the kmlFile field
		// is itself a JSON string, parsed again so that its attatchNo can be matched against the
		// uploaded feed's id.
		JSONArray list = new JSONObject(new WebSearchClient().searchBikeTrackCourses("", "1", "hill climb", "", "", ""))
				.getJSONArray("list");
		assertEquals(1, list.length());
		assertEquals("Bukhansan hill climb", list.getJSONObject(0).getString("title"));
		assertEquals(String.valueOf(created.getId()),
				new JSONObject(list.getJSONObject(0).getString("kmlFile")).getString("attatchNo"));
	}
}
