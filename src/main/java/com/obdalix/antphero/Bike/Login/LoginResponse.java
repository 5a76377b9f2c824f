/*
 * Holds the outcome of parsing a JSON login reply. It counts as a success when the result field
 * equals "success", ignoring case, and it keeps a URL-decoded message when the result is "fail".
 */
package com.obdalix.antphero.Bike.Login;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse {

	private String result;
	private int status = -1;
	private String message = null;

	/**
	 * A reply that was never parsed or could not be parsed leaves result null, which reads as
	 * false here.
	 */
	public Boolean isSuccess() {
		return "success".equalsIgnoreCase(result);
	}

	public void parseResponse(String responseString) {
		String resp;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			resp = jsonObject.getString("result");
			result = resp;
			if (resp.equalsIgnoreCase("fail")) {
				resp = jsonObject.getString("message");
				message = URLDecoder.decode(resp, "UTF-8");
			}
		} catch (JSONException e1) {
		} catch (NullPointerException e2) {
		} catch (UnsupportedEncodingException e) {
		}
	}

	public String getMessage() {
		return this.message;
	}
}
