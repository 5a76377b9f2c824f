/*
 * Wraps one Apache HttpClient for calls to the server's JSON API. Each public method builds a URL
 * with buildUrl, sends a GET or multipart POST through executeRequest, and parses the reply body
 * with org.json. Every public call here passes true for the operator flag, so requests go to the
 * HTTPS base. loadProfile and signUp record the user's id (and loadProfile the token) in instance
 * fields, while the feed and KML methods take the token as an argument. Failures are logged and
 * turned into null results or numeric codes rather than thrown.
 */
package com.obdalix.explogs.api;

import android.text.TextUtils;
import android.util.Log;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.entity.mime.MultipartEntity;

import com.obdalix.common.model.AttachmentTypes;
import com.obdalix.common.model.Feed;
import com.obdalix.common.model.ActivityRecord;
import com.obdalix.explogs.util.ServerSetting;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApiClient {
	/**
	 * Built once in the constructor and reused by every request.
	 */
	private HttpClient httpClient;
	/**
	 * UTF-8 charset passed to the text parts where it is given: all signUp fields, and the feed
	 * title and message.
	 */
	Charset charset = Charset.forName("UTF-8");

	/**
	 * Set only by a loadProfile call that gets resultCode 200.
	 */
	private String accessToken;
	/**
	 * Set from data.id by a successful loadProfile, or from the top-level id by a successful
	 * signUp.
	 */
	private String userId;

	// Query parameters are appended as given, without URL encoding.
	private static String buildUrl(String url, boolean isOperator,
			List<NameValuePair> params) {
		StringBuffer builder = new StringBuffer();

		// The operator flag picks HTTPS on port 8443 or HTTP on port 8080; both add the /api
		// prefix and then the path unchanged.
		if (isOperator) {
			builder.append("https://");
			builder.append("203.0.113.10");
			builder.append(":8443");
			builder.append("/api");
			builder.append(url);
		} else {
			builder.append("http://");
			builder.append("203.0.113.10");
			builder.append(":8080");
			builder.append("/api");
			builder.append(url);
		}

		// Example: path /user/profile/me.json with the single pair access_token=abc ends in
		// /api/user/profile/me.json?access_token=abc; a null or empty list adds no '?'.
		if (params != null && params.size() > 0) {
			builder.append("?");

			for (Iterator<NameValuePair> it = params.iterator(); it.hasNext();) {
				NameValuePair entry = it.next();
				// A null entry adds nothing; after a written entry, '&' is added whenever the
				// iterator has more elements.
				if (entry != null) {
					builder.append(entry.getName());
					builder.append("=");
					builder.append(entry.getValue());

					if (it.hasNext()) {
						builder.append("&");
					}
				}
			}
		}

		// The assembled string goes through ServerSetting.url, and its result is the URL the
		// callers use.
		return ServerSetting.url(builder.toString());
	}

	/**
	 * Connect and socket-read timeouts are both 10000 ms, so a stalled server ends up in
	 * executeRequest's catch after about ten seconds.
	 */
	public ApiClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		this.httpClient = new DefaultHttpClient(httpParams);
	}

	/**
	 * Returns the whole response body as text whatever the HTTP status, or null if executing or
	 * reading throws; callers treat null as no answer.
	 */
	private String executeRequest(HttpUriRequest request) {
		String result = null;
		BufferedReader reader = null;

		try {
			HttpResponse response = httpClient.execute(request);
			// No charset is given, so the body is decoded with the platform default.
			reader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));
			StringBuilder builder = new StringBuilder();
			for (String line = null; (line = reader.readLine()) != null;) {
				// Every line, including the last, gets a trailing newline, which JSON parsing
				// ignores.
				builder.append(line).append("\n");
			}
			result = builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Close errors are swallowed so they cannot replace an already read result.
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * Checks a token against the profile endpoint and returns a code: 200 on success, the server's
	 * resultCode on refusal (198 when it is 501 with error invalid_token), 502 if the body is not
	 * the expected JSON, 503 if no body arrived, 504 for any other failure.
	 */
	public int loadProfile(String token) {
		int resultCode = 200;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("access_token", token));
			String url = buildUrl("/user/profile/me.json", true, params);
			HttpGet httpGet = new HttpGet(url);

			String answer = executeRequest(httpGet);
			if (answer != null) {
				try {
					JSONObject json = new JSONObject(answer);
					// A reply without resultCode counts as 501.
					resultCode = json.optInt("resultCode", 501);
					if (resultCode == 200) {
						// getJSONObject or getString throws if data or id is missing, which lands
						// in the 502 branch before either field is stored.
						JSONObject item = json.getJSONObject("data");
						this.userId = item.getString("id");
						this.accessToken = token;
					} else {
						resultCode = json.optInt("resultCode", 501);
						String error = json.optString("error");
						if (resultCode == 501) {
							if (error.equals("invalid_token")) {
								resultCode = 198;
							}
						}
					}
				} catch (Exception e) {
					resultCode = 502;
					e.printStackTrace();
				}
			} else {
				resultCode = 503;
			}
		} catch (Exception e) {
			resultCode = 504;
			e.printStackTrace();
		}

		return resultCode;
	}

	/**
	 * Posts the registration form as multipart parts and returns the server's resultCode, or 300
	 * if anything throws before it is read.
	 */
	public int signUp(String username, String email, String password,
			String nickName, String rePassword) {
		int resultCode = 300;
		try {
			String url = buildUrl("/signup.json", true, null);
			HttpPost httpPost = new HttpPost(url);

			StringBody usernamePart = new StringBody(username, charset);
			StringBody emailPart = new StringBody(email, charset);
			StringBody passwordPart = new StringBody(password, charset);
			StringBody rePasswordPart = new StringBody(rePassword, charset);
			StringBody nickNamePart = new StringBody(nickName, charset);

			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("username", usernamePart);
			reqEntity.addPart("email", emailPart);
			reqEntity.addPart("password", passwordPart);
			reqEntity.addPart("nickname", nickNamePart);
			reqEntity.addPart("rePassword", rePasswordPart);

			httpPost.setEntity(reqEntity);
			String result = executeRequest(httpPost);
			if (result != null) {
				Log.e("check", "result:" + result);
			}
			// A null or non-JSON body makes this throw; the catch below then leaves 300.
			JSONObject json = new JSONObject(result);
			// Without a default, optInt yields 0 when resultCode is absent.
			resultCode = json.optInt("resultCode");
			if (resultCode == 200) {
				// The id is read from the top level of the reply, not from a data object as in
				// loadProfile.
				this.userId = json.getString("id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultCode;
	}

	/**
	 * Uploads a feed with an optional file and returns the created Feed, or null when email is
	 * null, fileName is empty, no body arrives, the reply is not 200 with a data object, parsing
	 * throws, or the parsed id is not positive.
	 */
	public Feed createFeed(Feed feed, String token, String fileName,
			String email, long siteId) {
		if (email == null)
			return null;
		if (TextUtils.isEmpty(fileName))
			return null;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", token));
		HttpPost httpPost = new HttpPost(buildUrl("/feed/createByOauth.json", true,
				params));

		MultipartEntity reqEntity = new MultipartEntity();
		FileBody photoBody;
		try {
			File file = new File(fileName);
			// A missing or zero-length file is left out, and the feed is still posted without
			// fileData.
			if (file.exists() && file.length() > 0) {
				photoBody = new FileBody(file);
				reqEntity.addPart("fileData", photoBody);
			}

			StringBody titlePart = new StringBody(feed.getTitle(), charset);
			StringBody messagePart = new StringBody(feed.getMessage(), charset);
			// These three parts are built without the charset argument used for title and message.
			StringBody emailPart = new StringBody(email);
			StringBody appTypePart = new StringBody("" + feed.getApplicationType());
			StringBody appNamePart = new StringBody(feed.getApplicationName());

			reqEntity.addPart("title", titlePart);
			reqEntity.addPart("message", messagePart);
			reqEntity.addPart("email", emailPart);
			reqEntity.addPart("applicationType", appTypePart);
			reqEntity.addPart("applicationName", appNamePart);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpPost.setEntity(reqEntity);

		String answer = executeRequest(httpPost);
		if (TextUtils.isEmpty(answer))
			return null;

		Feed result = null;
		try {
			JSONObject json = new JSONObject(answer);
			int resultCode = json.optInt("resultCode", -1);
			JSONObject data = json.optJSONObject("data");
			if (resultCode == 200 && data != null) {
				result = new Feed(data);
				if (result != null) {
					// An id of zero or below is treated as a failed creation.
					if (result.getId() <= 0)
						result = null;
				}
			}
		} catch (Exception e) {
			return null;
		}

		return result;
	}

	/**
	 * Streams the KML with the given id into a new file under path, creating the directory first,
	 * and returns the file's full path, or null on an I/O error.
	 */
	public String downloadKml(String path, long kmlId, String accessToken) {
		String fileName = null;
		URL url = null;
		File basePath = new File(path);
		basePath.mkdirs();

		InputStream is = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			List<NameValuePair> qparams = new ArrayList<NameValuePair>();
			qparams.add(new BasicNameValuePair("access_token", accessToken));

			url = new URL(buildUrl("/attach/download/kml/" + kmlId, true,
					qparams));
			is = url.openStream();
			bis = new BufferedInputStream(is);

			// A random UUID names the file, e.g. path /data/kml gives /data/kml/<uuid>.kml, so
			// repeated downloads do not overwrite each other.
			fileName = path + "/" + UUID.randomUUID().toString() + ".kml";
			File file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}

			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);

			// Copies one byte per read call; the buffered streams on both sides keep this from
			// reaching the network and disk per byte.
			while (true) {
				int i = -1;
				i = bis.read();
				if (i == -1) {
					bos.flush();
					break;
				} else {
					bos.write(i);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			fileName = null;
		} finally {
			// Each stream is closed in its own try, so one failure, or a stream still null because
			// opening failed early, does not stop the others from closing.
			try {
				bos.close();
			} catch (Exception e) {
			}

			try {
				fos.close();
			} catch (Exception e) {
			}

			try {
				bis.close();
			} catch (Exception e) {
			}

			try {
				is.close();
			} catch (Exception e) {
			}
		}

		return fileName;
	}

	/**
	 * Returns KML records within radius of a point, or null rather than an empty list when there
	 * is no answer, resultCode is not 200, data is missing or empty, or anything throws.
	 */
	public ArrayList<ActivityRecord> searchKmlNearby(double currentLat,
			double currentLng, double radius, String accessToken) {
		ArrayList<ActivityRecord> list = null;
		try {
			List<NameValuePair> qparams = new ArrayList<NameValuePair>();
			qparams.add(new BasicNameValuePair("access_token", accessToken));
			qparams.add(new BasicNameValuePair("lat", String.valueOf(currentLat)));
			qparams.add(new BasicNameValuePair("lng", String.valueOf(currentLng)));
			qparams.add(new BasicNameValuePair("radious", String.valueOf(radius)));


			String answer = executeRequest(new HttpGet(buildUrl(
					"/attach/kml/search/radius.json", true, qparams)));
			if (answer != null) {
				JSONObject json = new JSONObject(answer);
				int resultCode = json.optInt("resultCode", 501);
				if (resultCode == 200) {
					JSONArray array = json.optJSONArray("data");
					if (array != null && array.length() > 0) {
						list = new ArrayList<ActivityRecord>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.optJSONObject(i);
							ActivityRecord attachment = parseAttachment(item);
							// Array items that are not JSON objects give null from parseAttachment
							// and are skipped.
							if (attachment != null) {
								list.add(attachment);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Same request and parse flow as searchKmlNearby, for the token owner's own KML records, with
	 * the same null result on failure.
	 */
	public ArrayList<ActivityRecord> listUserKml(String accessToken) {
		ArrayList<ActivityRecord> list = null;
		try {
			List<NameValuePair> qparams = new ArrayList<NameValuePair>();
			qparams.add(new BasicNameValuePair("access_token", accessToken));

			String answer = executeRequest(new HttpGet(buildUrl(
					"/attach/kml/user/me/list.json", true, qparams)));
			if (answer != null) {
				JSONObject json = new JSONObject(answer);
				int resultCode = json.optInt("resultCode", 501);
				if (resultCode == 200) {
					JSONArray array = json.optJSONArray("data");
					if (array != null && array.length() > 0) {
						list = new ArrayList<ActivityRecord>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.optJSONObject(i);
							ActivityRecord attachment = parseAttachment(item);
							if (attachment != null) {
								list.add(attachment);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Maps one JSON item to an ActivityRecord of type kml, filling missing fields with defaults: 0
	 * for numbers, epoch zero for timestamps, -1 for id, and Double.MIN_VALUE, the smallest
	 * positive double, for coordinates.
	 */
	private ActivityRecord parseAttachment(JSONObject item) {
		if (item == null)
			return null;

		ActivityRecord attachment = null;
		try {
			attachment = new ActivityRecord();

			attachment.setType(AttachmentTypes.kml);
			attachment.setAverageMovingSpeed(item.optDouble("averageMovingSpeed", 0));
			attachment.setAverageSpeed(item.optDouble("averageSpeed", 0));
			attachment.setCourseDifficult(item.optString("course_difficult"));
			attachment.setCourseType(item.optString("course_type", "0"));
			attachment.setCreateDate(new Timestamp(item.optLong("createDate", 0)));
			attachment.setEndPointAddress(item.optString("endPointAddress"));
			attachment.setEndPointLat(item.optDouble("endPointLat", Double.MIN_VALUE));
			attachment.setEndPointLng(item.optDouble("endPointLng", Double.MIN_VALUE));
			attachment.setEndTime(new Timestamp(item.optLong("endTime", 0)));
			attachment.setFileSize(item.optLong("fileSize", 0));
			attachment.setId(item.optLong("id", -1));
			attachment.setMaxElevation(item.optDouble("maxElevation", 0));
			attachment.setMaxSpeed(item.optDouble("maxSpeed", 0));
			attachment.setMessage(item.optString("message"));
			attachment.setMinElevation(item.optDouble("minElevation", 0));
			attachment.setOriginalFileName(item.optString("originalFileName"));
			attachment.setPrivacy(item.optLong("privacy", 0));
			attachment.setSavedFileName(item.optString(""));
			attachment.setShortEndPointAddress(item.optString("shortEndPointAddress"));
			attachment.setShortStartPointAddress(item.optString("shortStartPointAddress"));
			attachment.setSourceName(item.optString(""));
			attachment.setStartPointAddress(item.optString("startPointAddress"));
			attachment.setStartPointLat(item.optDouble("startPointLat", Double.MIN_VALUE));
			attachment.setStartPointLng(item.optDouble("startPointLng", Double.MIN_VALUE));
			attachment.setStartTime(new Timestamp(item.optLong("startTime", 0)));
			attachment.setTitle(item.optString("title"));
			attachment.setTotalCalorie(item.optDouble("totalCaloire", 0));
			attachment.setTotalDistance(item.optDouble("totalDistance", 0));
			attachment.setTotalElapsedTime(item.optDouble("totalElapsedTime", 0));
			attachment.setTotalMovingDistance(item.optDouble("totalMovingDistance", 0));
			attachment.setTotalMovingTime(item.optDouble("totalMovingTime", 0));
			attachment.setUpdateDate(new Timestamp(item.optLong("updateDate", 0)));
			attachment.setUserId(item.optLong("userId", 0));
		} catch (Exception e) {
		}

		return attachment;
	}
}
