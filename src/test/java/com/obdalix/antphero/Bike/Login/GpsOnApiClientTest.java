/*
 * Checks GpsOnApiClient.postLogin against the server started once for the class. The raw reply is
 * handed to LoginResponse.parseResponse: a known member succeeds and a wrong password fails.
 */
package com.obdalix.antphero.Bike.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GpsOnApiClientTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void memberSignsIn() {
		LoginResponse response = new LoginResponse();
		response.parseResponse(new GpsOnApiClient().postLogin("rider", "pedal123"));

		assertTrue(response.isSuccess());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServerMessage() {
		LoginResponse response = new LoginResponse();
		response.parseResponse(new GpsOnApiClient().postLogin("rider", "wrong"));

		assertFalse(response.isSuccess());
		// The message comes straight from the server's reply.
		assertEquals("invalid username or password", response.getMessage());
	}
}
