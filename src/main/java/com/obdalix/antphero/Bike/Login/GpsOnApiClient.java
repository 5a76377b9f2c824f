package com.obdalix.antphero.Bike.Login;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class GpsOnApiClient {

	public String postLogin(String gpsOnLoginId, String gpsOnPassword) {
		String returnString = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(
					"http://gpson.kr/xe/?mid=smart&act=gpsapi");
			Charset utf8 = Charset.forName("UTF-8");
			b.a.b.a.a.a.e methodPart = new b.a.b.a.a.a.e("auth", utf8);
			b.a.b.a.a.a.e userIdPart = new b.a.b.a.a.a.e(gpsOnLoginId, utf8);
			b.a.b.a.a.a.e userPasswdPart = new b.a.b.a.a.a.e(gpsOnPassword, utf8);
			b.a.b.a.a.g body = new b.a.b.a.a.g();
			body.a("method", methodPart);
			body.a("username", userIdPart);
			body.a("password", userPasswdPart);
			
			httpPost.setEntity(body);
			HttpResponse response = httpClient.execute(httpPost);
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));
			StringBuilder stringBuilder = new StringBuilder();
			String line;
			while ((line = bufferedReader.readLine()) != null)
				stringBuilder.append(line + '\n');
			returnString = stringBuilder.toString();
		} catch (Exception e) {
		}
		return returnString;
	}
}
