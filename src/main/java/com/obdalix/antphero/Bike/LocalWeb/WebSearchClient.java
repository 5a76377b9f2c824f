package com.obdalix.antphero.Bike.LocalWeb;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import b.a.b.a.a.g;
import b.a.b.a.a.a.e;

public class WebSearchClient  {	
	
	public String searchGpsonPosts(String searchText, String course_type, String course_level, String page) {
		String result = null;

		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost("http://gpson.kr/xe/?mid=gpslog&act=gpsapi");
			
			Charset utf8 = Charset.forName("UTF-8");
			e method = new e("searchPosts", utf8);
			e searchText_ = new e(searchText, utf8);
			
			g entity = new g();
			entity.a("method", method);
			entity.a("searchText", searchText_);
			
			if(course_type.length()>0)
				entity.a("courseType", new e(course_type, utf8));
			if(course_level.length()>0)
				entity.a("courseLevel", new e(course_level, utf8));
			if(page.length()>0)
				entity.a("page", new e(page, utf8));
			
			post.setEntity(entity);
			
			HttpResponse response = client.execute(post);
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line;
			StringBuilder strbuf = new StringBuilder();
			while( (line=rd.readLine()) != null ) {
				strbuf.append(line + '\n');
			}
			result = strbuf.toString();
		} catch (Exception ex) {
			
		}

		return result;
	}
	
	public String searchBikeTrackCourses(String key1, String key2, String searchText, String course_type, String course_level, String total_distance) {
		String result = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost("http://www.route-server.example:8080/Routes/WI.mSearch.blank.do");		
			Charset utf8 = Charset.forName("UTF-8");
			
			e appKey = new e(key1, utf8);
			e searchKey = new e(key2, utf8);
			e searchText_ = new e(searchText, utf8);
			e searchType = new e("searchType", utf8);
			
			g entity = new g();
			entity.a("appKey", appKey);
			entity.a("searchKey", searchKey);
			entity.a("searchText", searchText_);
			entity.a("searchType", searchType);
			if(course_type != null && course_type.length()>0)
				entity.a("courseType", new e(course_type, utf8));
			if(course_level != null && course_level.length()>0)
				entity.a("courseLevel", new e(course_level, utf8));
			if(total_distance != null && total_distance.length()>0)
				entity.a("totalDistance", new e(total_distance, utf8));
			
			
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuilder strbuf = new StringBuilder();
			String line;
			while( (line=rd.readLine()) != null ) {
				strbuf.append(line);
			}
			result = strbuf.toString();
		} catch (Exception ex) {
			
		}
		return result;
	}
	
	
}
