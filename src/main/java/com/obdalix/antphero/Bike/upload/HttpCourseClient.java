package com.obdalix.antphero.Bike.upload;

import android.net.Uri;

import b.a.b.a.a.g;
import b.a.b.a.a.a.e;
import b.a.b.a.a.a.d;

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
			
			result = bis.read(buffer);
			
			//읽을 때. 
			while(result !=-1) {
				buf.write(buffer, 0, result);
				result = bis.read(buffer);
			}
			
			httpPost = new HttpPost("http://upload.example/xe/?mid=smart&act=gpsapi");
			
			HttpClient httpClient = new DefaultHttpClient();
			
			String name = Uri.parse(path).getLastPathSegment();
			String encoded_name = URLEncoder.encode(name, "UTF-8");
			
			byte[] datas = buf.toByteArray();
			d fileBody = new d(
					new ByteArrayInputStream(datas), encoded_name);
			
			Charset utf8 = Charset.forName("UTF-8");
			e method = new e("newPost", utf8);
			e userKeyPart = new e(userKey, utf8);
			e title = new e(originalTitle, utf8);
			e description = new e(originalDescription, utf8);
			e level = new e(courseLevel, utf8);
			e type = new e(courseType, utf8);
			e vars1 = new e(extra_vars1, utf8);
			e vars2 = new e(extra_vars2, utf8);
			e vars3 = new e(extra_vars3, utf8);
			e cagegories = new e(categories, utf8);
			
			
			g entity = new g();
			entity.a("method", method);
			entity.a("userKey", userKeyPart);
			entity.a("title", title);
			entity.a("description", description);
			entity.a("courseLevel", level);
			entity.a("courseType", type);
			entity.a("file", fileBody);
			entity.a("extra_vars1", vars1);
			entity.a("extra_vars2", vars2);
			entity.a("extra_vars3", vars3);
			entity.a("categories", cagegories);
			
			httpPost.setEntity(entity);
			
			HttpResponse response = httpClient.execute(httpPost);

			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

			StringBuilder builder = new StringBuilder();
			for (String line = null; (line = reader.readLine()) != null;) {
				builder.append(line).append("\n");
			}
			
			return builder.toString();
			
		} catch (Exception e) {
			e.printStackTrace();	
		}
		
		return null;
	}
}
