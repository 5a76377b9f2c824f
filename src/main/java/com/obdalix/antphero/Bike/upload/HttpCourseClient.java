/*
 * Uploads a course file with its details as one multipart POST and returns the response body as
 * text. The whole file is read into memory first, then sent as the "file" part next to UTF-8 text
 * parts. CourseUploadHelper passes the start, middle and end region names as extra_vars1 to
 * extra_vars3. Any exception along the way is printed, and null is returned in place of a body.
 */
package com.obdalix.antphero.Bike.upload;

import android.net.Uri;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.entity.mime.content.InputStreamBody;

import com.obdalix.explogs.util.ServerSetting;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpCourseClient {
	public String postCourse(String path,
					String userKey,
					String originalTitle,
					String originalDescription,
					String courseLevel,
					String courseType,
					String extra_vars1,
					String extra_vars2,
					String extra_vars3,
					String categories) {
		HttpPost httpPost;
		
		try {
			
			FileInputStream in = new FileInputStream(path);
			BufferedInputStream bis = new BufferedInputStream(in);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			//버퍼 생성
			byte[] buffer = new byte[1024];
			
			int result;
			
			// Copies the file in 1024-byte chunks until read returns -1, so buf ends up holding
			// the full contents.
			result = bis.read(buffer);
			
			//읽을 때. 
			while(result !=-1) {
				buf.write(buffer, 0, result);
				result = bis.read(buffer);
			}
			bis.close();
			
			// The target address comes from ServerSetting.url applied to the fixed endpoint.
			httpPost = new HttpPost(ServerSetting.url("https://upload.example/xe/?mid=smart&act=gpsapi"));
			
			HttpClient httpClient = new DefaultHttpClient();
			
			// The last path segment becomes the upload's file name, URL-encoded, so for example a
			// space becomes a plus sign.
			String name = Uri.parse(path).getLastPathSegment();
			String encoded_name = URLEncoder.encode(name, "UTF-8");
			
			byte[] datas = buf.toByteArray();
			InputStreamBody fileBody = new InputStreamBody(
					new ByteArrayInputStream(datas), encoded_name);
			
			Charset utf8 = Charset.forName("UTF-8");
			StringBody method = new StringBody("newPost", utf8);
			StringBody userKeyPart = new StringBody(userKey, utf8);
			StringBody title = new StringBody(originalTitle, utf8);
			StringBody description = new StringBody(originalDescription, utf8);
			StringBody level = new StringBody(courseLevel, utf8);
			StringBody type = new StringBody(courseType, utf8);
			StringBody vars1 = new StringBody(extra_vars1, utf8);
			StringBody vars2 = new StringBody(extra_vars2, utf8);
			StringBody vars3 = new StringBody(extra_vars3, utf8);
			StringBody categoriesPart = new StringBody(categories, utf8);
			
			
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("method", method);
			entity.addPart("userKey", userKeyPart);
			entity.addPart("title", title);
			entity.addPart("description", description);
			entity.addPart("courseLevel", level);
			entity.addPart("courseType", type);
			entity.addPart("file", fileBody);
			entity.addPart("extra_vars1", vars1);
			entity.addPart("extra_vars2", vars2);
			entity.addPart("extra_vars3", vars3);
			entity.addPart("categories", categoriesPart);
			
			httpPost.setEntity(entity);
			
			// Runs synchronously, blocking the calling thread until the server's response arrives.
			HttpResponse response = httpClient.execute(httpPost);

			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

			StringBuilder builder = new StringBuilder();
			// Every line is re-joined with a newline, so non-empty returned text always ends with
			// one.
			for (String line = null; (line = reader.readLine()) != null;) {
				builder.append(line).append("\n");
			}
			reader.close();
			// A new client is made per call, and shutting down its connection manager releases
			// that client's connections.
			httpClient.getConnectionManager().shutdown();
			
			return builder.toString();
			
		} catch (Exception e) {
			e.printStackTrace();	
		}
		
		return null;
	}
}
