/*
 * Stand-in for every server the app names (app API, GPS-On, route search, update checker, weather,
 * Twitter), on a loopback port; details in the class comment below.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for every server the app names: the app API (sign-up, OAuth login page and redirect,
 * profile, course feeds, lists, downloads, radius search, mobile login), GPS-On (auth, newPost,
 * searchPosts), the route search server, the update and notice checker, the weather API and
 * Twitter's OAuth and status API. It listens on a free loopback port, keeps what it is sent in
 * memory and answers from that; what no client sends (notices, update records, weather by place,
 * GPS-On members, the Twitter account) comes from stubs/server/standin/data.json. Signatures are
 * not checked. start() points the app at it through the system property explogs.server.
 */
public class StandInServer {

	private static String base;
	private static JSONObject data;

	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	private final List<JSONObject> courses = new ArrayList<JSONObject>();
	private final Map<Long, byte[]> files = new HashMap<Long, byte[]>();
	private final List<JSONObject> posts = new ArrayList<JSONObject>();
	private final Map<Long, byte[]> postFiles = new HashMap<Long, byte[]>();
	private final Map<String, String[]> twitterTokens = new HashMap<String, String[]>();
	private final List<JSONObject> statuses = new ArrayList<JSONObject>();

	/** Starts the server once and returns its base URL, which explogs.server is set to. */
	public static synchronized String start() throws Exception {
		if (base == null) {
			data = new JSONObject(new String(Files.readAllBytes(
					new File("stubs/server/standin/data.json").toPath()), StandardCharsets.UTF_8));
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			final StandInServer handler = new StandInServer();
			server.createContext("/", exchange -> handler.handle(exchange));
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		System.setProperty("explogs.server", base);
		return base;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
			Map<String, byte[]> parts = new HashMap<String, byte[]>();
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
				parts = multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
			for (Map.Entry<String, byte[]> part : parts.entrySet())
				q.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
			if (path.startsWith("/api/") || path.startsWith("/mobile/"))
				appApi(exchange, path, q, parts);
			else if (path.equals("/xe/"))
				gpsOn(exchange, q, parts);
			else if (path.equals("/Routes/WI.mSearch.blank.do"))
				routeSearch(exchange, q);
			else if (path.startsWith("/UpdateChecker/"))
				updateChecker(exchange, path, q);
			else if (path.equals("/ig/api"))
				weather(exchange, q);
			else if (path.startsWith("/oauth/") || path.startsWith("/1.1/"))
				twitter(exchange, path, q);
			else
				reply(exchange, 404, "text/plain", "not found");
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	// ---- app API ----

	private void appApi(HttpExchange ex, String path, Map<String, String> q, Map<String, byte[]> parts)
			throws Exception {
		JSONObject user = tokens.get(q.get("access_token"));
		JSONObject out = new JSONObject();
		if (path.equals("/api/signup.json")) {
			String name = q.get("username");
			if (users.containsKey(name)) {
				out.put("resultCode", 501);
			} else if (isUsed("email", q.get("email"))) {
				out.put("resultCode", 502);
			} else if (!q.get("password").equals(q.get("rePassword"))) {
				out.put("resultCode", 503);
			} else {
				JSONObject u = new JSONObject().put("id", String.valueOf(users.size() + 1)).put("username", name)
						.put("email", q.get("email")).put("password", q.get("password"))
						.put("nickname", q.get("nickname"));
				users.put(name, u);
				out.put("resultCode", 200).put("id", u.getString("id"));
			}
		} else if (path.equals("/api/oauth/auth_with_param")) {
			JSONObject u = users.get(q.get("id"));
			String location = base + "/error/invalid_user_id_pass";
			if (u != null && hmac(u.getString("password")).equals(q.get("password"))) {
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, u);
				location = "http://www.redirect.example#access_token=" + token;
			}
			ex.getResponseHeaders().set("Location", location);
			reply(ex, 302, "text/plain", "");
			return;
		} else if (path.equals("/mobile/mobileLogin.do")) {
			JSONObject u = null;
			for (JSONObject each : users.values())
				if (each.getString("email").equals(q.get("userEmail")) && each.getString("password").equals(q.get("userPass")))
					u = each;
			out.put("code", u == null ? 501 : 200);
			if (u != null)
				out.put("data", new JSONObject().put("userId", u.getInt("id")).put("userLevel", 1)
						.put("userNick", u.getString("nickname")));
		} else if (user == null) {
			out.put("resultCode", 501).put("error", "invalid_token");
		} else if (path.equals("/api/user/profile/me.json")) {
			out.put("resultCode", 200).put("data", new JSONObject().put("id", user.getString("id"))
					.put("username", user.getString("username")).put("nickname", user.getString("nickname")));
		} else if (path.equals("/api/feed/createByOauth.json")) {
			byte[] file = parts.get("fileData");
			if (file == null) {
				out.put("resultCode", 506);
			} else {
				long id = courses.size() + 1;
				String kml = new String(file, StandardCharsets.UTF_8);
				Matcher m = Pattern.compile("<coordinates>\\s*([-0-9.]+),([-0-9.]+)").matcher(kml);
				JSONObject course = new JSONObject().put("id", id).put("userId", user.getLong("id"))
						.put("title", q.get("title")).put("message", q.get("message"))
						.put("originalFileName", filename(parts, "fileData")).put("createDate", System.currentTimeMillis())
						.put("course_difficult", "1").put("course_type", "0")
						.put("nickName", user.getString("nickname"));
				if (m.find())
					course.put("startPointLng", Double.parseDouble(m.group(1))).put("startPointLat", Double.parseDouble(m.group(2)));
				courses.add(course);
				files.put(id, file);
				out.put("resultCode", 200).put("data", new JSONObject().put("id", id)
						.put("url", base + "/api/attach/download/kml/" + id));
			}
		} else if (path.equals("/api/attach/kml/user/me/list.json")) {
			JSONArray list = new JSONArray();
			for (JSONObject c : courses)
				if (c.getLong("userId") == user.getLong("id"))
					list.put(c);
			out.put("resultCode", 200).put("data", list);
		} else if (path.startsWith("/api/attach/download/kml/")) {
			byte[] file = files.get(Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
			if (file == null) {
				reply(ex, 404, "text/plain", "no such course");
			} else {
				ex.sendResponseHeaders(200, file.length);
				ex.getResponseBody().write(file);
				ex.close();
			}
			return;
		} else if (path.equals("/api/attach/kml/search/radius.json")) {
			double lat = Double.parseDouble(q.get("lat")), lng = Double.parseDouble(q.get("lng"));
			JSONArray list = new JSONArray();
			// The app sends radious in units of 20 km: the wheel's "10.0 Km" arrives as 0.5.
			for (JSONObject c : courses)
				if (c.has("startPointLat") && distanceKm(lat, lng, c.getDouble("startPointLat"),
						c.getDouble("startPointLng")) <= Double.parseDouble(q.get("radious")) * 20)
					list.put(c);
			out.put("resultCode", 200).put("data", list);
		} else {
			reply(ex, 404, "text/plain", "not found");
			return;
		}
		reply(ex, 200, "application/json", out.toString());
	}

	private boolean isUsed(String key, String value) throws Exception {
		for (JSONObject u : users.values())
			if (u.getString(key).equals(value))
				return true;
		return false;
	}

	/** The app sends its login password signed with HMAC-SHA1 under its key, Base64 encoded. */
	private static String hmac(String password) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("HMAC_KEY_PLACEHOLDER".getBytes("UTF-8"), "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(password.getBytes("UTF-8")));
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- GPS-On ----

	private void gpsOn(HttpExchange ex, Map<String, String> q, Map<String, byte[]> parts) throws Exception {
		JSONObject members = data.getJSONObject("gpson").getJSONObject("members");
		JSONObject out = new JSONObject().put("result", "fail");
		String method = q.get("method");
		if ("auth".equals(method)) {
			if (q.get("password") != null && q.get("password").equals(members.optString(q.get("username"), null)))
				out.put("result", "success").put("message", "");
			else
				out.put("message", URLEncoder.encode("invalid username or password", "UTF-8"));
		} else if ("newPost".equals(method)) {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
					Files.readAllBytes(new File("stubs/server/gpson.privatekey.der").toPath()))));
			String[] login = new String(cipher.doFinal(Base64.getMimeDecoder().decode(q.get("userKey"))), "UTF-8")
					.split(":", 2);
			if (login.length == 2 && login[1].equals(members.optString(login[0], null)) && parts.containsKey("file")) {
				long id = posts.size() + 1;
				postFiles.put(id, parts.get("file"));
				posts.add(new JSONObject().put("title", q.get("title")).put("description", q.get("description"))
						.put("courseLevel", q.get("courseLevel")).put("courseType", q.get("courseType"))
						.put("startPoint", q.get("extra_vars1")).put("endPoint", q.get("extra_vars3"))
						.put("categories", q.get("categories")).put("userid", login[0])
						.put("fileName", filename(parts, "file")).put("createTime", now("yyyy-MM-dd HH:mm"))
						.put("downloadUrl", base + "/xe/?mid=gpslog&act=download&id=" + id));
				out.put("result", "success").put("message", "");
			} else {
				out.put("message", "");
			}
		} else if ("searchPosts".equals(method)) {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject p : posts)
				if (contains(p, q.get("searchText"), "title", "description")
						&& (isEmpty(q.get("courseType")) || q.get("courseType").equals(p.getString("courseType")))
						&& (isEmpty(q.get("courseLevel")) || q.get("courseLevel").equals(p.getString("courseLevel"))))
					found.add(p);
			int page = isEmpty(q.get("page")) ? 1 : Integer.parseInt(q.get("page"));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * 20; i < Math.min(found.size(), page * 20); i++)
				list.put(found.get(i));
			out.put("result", "success").put("count", found.size()).put("message", "").put("list", list);
		} else if ("download".equals(q.get("act")) && postFiles.containsKey(Long.parseLong(q.get("id")))) {
			byte[] file = postFiles.get(Long.parseLong(q.get("id")));
			ex.sendResponseHeaders(200, file.length);
			ex.getResponseBody().write(file);
			ex.close();
			return;
		}
		reply(ex, 200, "application/json", out.toString());
	}

	// ---- route search: text search over the courses stored through the app API ----

	private void routeSearch(HttpExchange ex, Map<String, String> q) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject c : courses)
			if (contains(c, q.get("searchText"), "title", "message"))
				list.put(new JSONObject().put("title", c.getString("title")).put("description", c.optString("message"))
						.put("startPoint", c.optString("startPointAddress")).put("endPoint", c.optString("endPointAddress"))
						.put("courseType", c.optString("course_type", "0")).put("courseLevel", c.optString("course_difficult", "1"))
						.put("createTime", new Date(c.getLong("createDate")).toString())
						.put("kmlFile", new JSONObject().put("filename", c.getString("originalFileName"))
								.put("attatchNo", String.valueOf(c.getLong("id"))).toString())
						.put("memberModel", new JSONObject().put("nickName", c.getString("nickName")).toString()));
		JSONObject out = new JSONObject().put("message", list.length() > 0 ? "" : "no result")
				.put("downloadRoot", "").put("list", list);
		reply(ex, 200, "application/json", out.toString());
	}

	// ---- update and notice checker ----

	private void updateChecker(HttpExchange ex, String path, Map<String, String> q) throws Exception {
		boolean notices = path.endsWith("/GetNotice");
		JSONArray all = data.getJSONArray(notices ? "notices" : "applications"), list = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			if (r.getString("packageName").equals(q.get("packageName"))
					&& r.getString("countryCode").equals(q.get("countryCode"))
					&& r.getLong("id") > (q.containsKey("id") ? Long.parseLong(q.get("id")) : 0)
					&& (notices ? r.getLong("create_date") > (q.containsKey("date") ? Long.parseLong(q.get("date")) : 0)
							: r.getInt("versionCode") > (q.containsKey("versionCode") ? Integer.parseInt(q.get("versionCode")) : 0)))
				list.put(r);
		}
		reply(ex, 200, "application/json", new JSONObject().put("result", 200).put(notices ? "notice" : "application", list).toString());
	}

	// ---- weather: the XML feed the app's parser reads ----

	private void weather(HttpExchange ex, Map<String, String> q) throws Exception {
		JSONObject places = data.getJSONObject("weather");
		JSONObject w = null;
		for (Iterator<String> it = places.keys(); it.hasNext();) {
			String place = it.next();
			if (q.get("weather").toLowerCase(Locale.ROOT).contains(place.toLowerCase(Locale.ROOT)))
				w = places.getJSONObject(place);
		}
		if (w == null) {
			reply(ex, 404, "text/plain", "unknown place");
			return;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><xml_api_reply version=\"1\"><weather>");
		xml.append("<current_conditions>");
		for (String tag : new String[] { "condition", "temp_f", "temp_c", "humidity", "icon", "wind_condition" })
			xml.append('<').append(tag).append(" data=\"").append(w.getString(tag)).append("\"/>");
		xml.append("</current_conditions>");
		JSONArray days = w.getJSONArray("forecast");
		for (int i = 0; i < days.length(); i++) {
			// Forecast day i is today plus i days, as the app dates it; its weekday follows the date.
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DATE, i);
			xml.append("<forecast_conditions><day_of_week data=\"")
					.append(new SimpleDateFormat("EEE", Locale.US).format(day.getTime())).append("\"/>");
			for (String tag : new String[] { "low", "high", "icon", "condition" })
				xml.append('<').append(tag).append(" data=\"").append(days.getJSONObject(i).getString(tag)).append("\"/>");
			xml.append("</forecast_conditions>");
		}
		xml.append("</weather></xml_api_reply>");
		String charset = "ko".equals(q.get("hl")) ? "EUC-KR" : "UTF-8";
		byte[] bytes = xml.toString().getBytes(charset);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=" + charset);
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	// ---- Twitter: a plain sign-in that issues tokens and keeps statuses ----

	private void twitter(HttpExchange ex, String path, Map<String, String> q) throws Exception {
		Map<String, String> auth = new HashMap<String, String>();
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header != null) {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
			while (m.find())
				auth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		}
		String[] token = twitterTokens.get(auth.get("oauth_token"));
		JSONObject account = data.getJSONObject("twitter");
		if (path.equals("/oauth/request_token")) {
			String t = UUID.randomUUID().toString();
			twitterTokens.put(t, new String[] { "request", auth.get("oauth_callback"), UUID.randomUUID().toString() });
			reply(ex, 200, "text/plain", "oauth_token=" + t + "&oauth_token_secret=" + UUID.randomUUID()
					+ "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize") && twitterTokens.containsKey(q.get("oauth_token"))) {
			// Twitter first shows the user a sign-in and consent page at this step; here the
			// verifier is granted at once, either by redirecting to the callback stored with the
			// request token or, when that callback was oob or absent, by showing the verifier as a
			// PIN page.
			String[] request = twitterTokens.get(q.get("oauth_token"));
			if ("oob".equals(request[1]) || request[1] == null) {
				reply(ex, 200, "text/html", "<html><body>PIN: <code>" + request[2] + "</code></body></html>");
				return;
			}
			ex.getResponseHeaders().set("Location", request[1] + (request[1].contains("?") ? "&" : "?")
					+ "oauth_token=" + q.get("oauth_token") + "&oauth_verifier=" + request[2]);
			reply(ex, 302, "text/plain", "");
		} else if (path.equals("/oauth/access_token") && token != null && token[0].equals("request")
				&& token[2].equals(auth.get("oauth_verifier"))) {
			twitterTokens.remove(auth.get("oauth_token"));
			String t = UUID.randomUUID().toString();
			twitterTokens.put(t, new String[] { "access" });
			// user_id and screen_name always come from the one account in data.json, whoever
			// signed in, whereas Twitter answers with the account that authorized the request
			// token.
			reply(ex, 200, "text/plain", "oauth_token=" + t + "&oauth_token_secret=" + UUID.randomUUID()
					+ "&user_id=" + account.getString("id") + "&screen_name=" + account.getString("screen_name"));
		} else if (token == null || !token[0].equals("access")) {
			reply(ex, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token\"}]}");
		} else if (path.equals("/1.1/account/verify_credentials.json")) {
			// Every valid access token gets the same fixed account object here; Twitter returns
			// the user the token belongs to.
			reply(ex, 200, "application/json", account.toString());
		} else if (path.equals("/1.1/statuses/update.json") && !isEmpty(q.get("status"))) {
			// Status ids count up from 1 in this server, unlike Twitter's large 64-bit ids. No
			// length limit or duplicate check is made, while Twitter refuses a status that repeats
			// the previous one or runs past its character limit.
			JSONObject status = new JSONObject().put("id", statuses.size() + 1).put("text", q.get("status"))
					.put("created_at", now("EEE MMM dd HH:mm:ss Z yyyy")).put("user", account);
			if (q.containsKey("lat") && q.containsKey("long"))
				status.put("geo", new JSONObject().put("type", "Point").put("coordinates",
						new JSONArray().put(Double.parseDouble(q.get("lat"))).put(Double.parseDouble(q.get("long")))));
			statuses.add(status);
			reply(ex, 200, "application/json", status.toString());
		} else {
			reply(ex, 404, "application/json", "{\"errors\":[{\"code\":34}]}");
		}
	}

	// ---- helpers ----

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static boolean contains(JSONObject record, String text, String... keys) {
		for (String key : keys)
			if (isEmpty(text) || record.optString(key).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)))
				return true;
		return false;
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	private static Map<String, String> form(String query) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null)
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return map;
	}

	/** Splits a multipart/form-data body into its parts by name; file names are kept as "name.filename". */
	private static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			String headers = end < 0 ? "" : part.substring(0, end);
			Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(headers);
			if (!name.find())
				continue;
			String content = part.substring(end + 4, part.length() - 2);
			parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (file.find())
				parts.put(name.group(1) + ".filename", file.group(1).getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static String filename(Map<String, byte[]> parts, String name) {
		byte[] file = parts.get(name + ".filename");
		return file == null ? "" : new String(file, StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
