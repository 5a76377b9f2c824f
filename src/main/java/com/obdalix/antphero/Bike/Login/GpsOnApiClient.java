/*
 * Posts a login id and password as a UTF-8 multipart form to a fixed endpoint, whose URL first
 * passes through ServerSetting.url. It returns the raw response body, or null if any step throws.
 */
package com.obdalix.antphero.Bike.Login;

import com.obdalix.explogs.util.ServerSetting;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class GpsOnApiClient {

	public String postLogin(String gpsOnLoginId, String gpsOnPassword) {
		String returnString = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(
					ServerSetting.url("https://gpson.kr/xe/?mid=smart&act=gpsapi"));
			Charset utf8 = Charset.forName("UTF-8");
			// The three parts are encoded as UTF-8, so ids and passwords with non-ASCII characters
			// survive the multipart body.
			StringBody methodPart = new StringBody("auth", utf8);
			StringBody userIdPart = new StringBody(gpsOnLoginId, utf8);
			StringBody userPasswdPart = new StringBody(gpsOnPassword, utf8);
			MultipartEntity body = new MultipartEntity();
			body.addPart("method", methodPart);
			body.addPart("username", userIdPart);
			body.addPart("password", userPasswdPart);
			
			httpPost.setEntity(body);
			// The call blocks until the server answers, so it has to run off the main thread, as
			// it does from LoginAsyncTask's doInBackground.
			HttpResponse response = httpClient.execute(httpPost);
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));
			StringBuilder stringBuilder = new StringBuilder();
			String line;
			// Every line is re-joined with a trailing newline. A one-line JSON reply comes back as
			// that line plus a newline, and an empty body yields an empty string.
			while ((line = bufferedReader.readLine()) != null)
				stringBuilder.append(line + '\n');
			returnString = stringBuilder.toString();
		} catch (Exception e) {
		}
		// Any exception leaves returnString null, so callers must check for null before parsing.
		return returnString;
	}
}
