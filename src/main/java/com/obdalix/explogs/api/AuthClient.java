/*
 * Logs in against the server's mobile endpoint by sending an email and password as a multipart
 * POST through its own HttpClient with 10-second timeouts. buildUrl picks the HTTPS or HTTP base,
 * executeRequest returns the raw reply body or null, and login parses it with org.json. A
 * successful login stores the credentials and the returned user id, level and nickname in instance
 * fields; a failed one leaves them unchanged and returns false.
 */
package com.obdalix.explogs.api;

import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.entity.mime.MultipartEntity;

import com.obdalix.explogs.util.ServerSetting;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class AuthClient {
	private HttpClient httpClient;
	Charset charset = Charset.forName("UTF-8");

	private String email;
	private String password;
	@SuppressWarnings("unused")
	private int userId;
	@SuppressWarnings("unused")
	private int userLevel;
	@SuppressWarnings("unused")
	private String userNick;

	private String tag = "b";

	@SuppressWarnings("unused")
	private static String buildUrl(String url, boolean isOperator) {
		// login passes true, so the HTTPS base on port 8443 is the one used.
		if (isOperator) {
			return ServerSetting.url("https://203.0.113.10:8443/mobile" + url);
		} else {
			return ServerSetting.url("http://203.0.113.10:8080/mobile" + url);
		}
	}

	public AuthClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		this.httpClient = new DefaultHttpClient(httpParams);

		tag = "b";
	}

	/**
	 * Returns the response body whatever the HTTP status, or null when executing or reading
	 * throws.
	 */
	private String executeRequest(HttpUriRequest request) {
		String result = null;
		BufferedReader reader = null;

		try {
			HttpResponse response = httpClient.execute(request);
			reader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));
			StringBuilder builder = new StringBuilder();
			for (String line = null; (line = reader.readLine()) != null;) {
				builder.append(line).append("\n");
			}
			result = builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * Success needs a reply whose code field is 200; a reply without it counts as 501.
	 */
	public boolean login(String email, String passwd) {
		boolean result = false;

		try {
			String url = buildUrl("/mobileLogin.do", true);
			HttpPost httpPost = new HttpPost(url);

			StringBody emailPart = new StringBody(email, charset);
			StringBody passwdPart = new StringBody(passwd, charset);

			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("userEmail", emailPart);
			reqEntity.addPart("userPass", passwdPart);

			httpPost.setEntity(reqEntity);
			String answer = executeRequest(httpPost);
			if (answer != null) {
				try {
					JSONObject json = new JSONObject(answer);
					int resultCode = json.optInt("code", 501);
					if (resultCode == 200) {
						// getJSONObject throws when data is absent; the inner catch then keeps
						// result false and nothing is stored.
						JSONObject item = json.getJSONObject("data");
						this.email = email;
						this.password = passwd;
						this.userId = item.optInt("userId");
						this.userLevel = item.optInt("userLevel");
						this.userNick = item.optString("userNick");

						result = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
