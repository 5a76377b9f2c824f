/*
 * Posts search queries to two remote services as UTF-8 multipart forms and returns the raw
 * response body as a string. Both methods build a new DefaultHttpClient per call and send an
 * optional field only when it is non-empty. Both return null when any step throws, because every
 * exception is swallowed.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import com.obdalix.explogs.util.ServerSetting;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class WebSearchClient  {	
	
	/**
	 * course_type, course_level and page must be non-null, since length() is called on them
	 * without a check. A null throws inside the try, and the method then returns null.
	 */
	public String searchGpsonPosts(String searchText, String course_type, String course_level, String page) {
		String result = null;

		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(ServerSetting.url("http://gpson.kr/xe/?mid=gpslog&act=gpsapi"));
			
			Charset utf8 = Charset.forName("UTF-8");
			
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("method", new StringBody("searchPosts", utf8));
			entity.addPart("searchText", new StringBody(searchText, utf8));
			
			// An empty string leaves the field out of the form, so "" means no filter.
			if(course_type.length()>0)
				entity.addPart("courseType", new StringBody(course_type, utf8));
			if(course_level.length()>0)
				entity.addPart("courseLevel", new StringBody(course_level, utf8));
			if(page.length()>0)
				entity.addPart("page", new StringBody(page, utf8));
			
			post.setEntity(entity);
			
			HttpResponse response = client.execute(post);
			// The response is decoded with the platform default charset.
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line;
			StringBuilder strbuf = new StringBuilder();
			while( (line=rd.readLine()) != null ) {
				// Each line keeps a trailing newline, so a non-empty result ends with '\n'.
				strbuf.append(line + '\n');
			}
			result = strbuf.toString();
		} catch (Exception ex) {
			
		}

		return result;
	}
	
	/**
	 * Unlike searchGpsonPosts, the three optional filters are null-checked, so null and empty both
	 * leave the field out. appKey, searchKey and searchText are added unconditionally.
	 */
	public String searchBikeTrackCourses(String appKey, String searchKey, String searchText, String course_type, String course_level, String total_distance) {
		String result = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(ServerSetting.url("http://www.route-server.example:8080/Routes/WI.mSearch.blank.do"));		
			Charset utf8 = Charset.forName("UTF-8");
			
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("appKey", new StringBody(appKey, utf8));
			entity.addPart("searchKey", new StringBody(searchKey, utf8));
			entity.addPart("searchText", new StringBody(searchText, utf8));
			entity.addPart("searchType", new StringBody("searchType", utf8));
			if(course_type != null && course_type.length()>0)
				entity.addPart("courseType", new StringBody(course_type, utf8));
			if(course_level != null && course_level.length()>0)
				entity.addPart("courseLevel", new StringBody(course_level, utf8));
			if(total_distance != null && total_distance.length()>0)
				entity.addPart("totalDistance", new StringBody(total_distance, utf8));
			
			
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuilder strbuf = new StringBuilder();
			String line;
			while( (line=rd.readLine()) != null ) {
				// Lines are joined without separators, so line breaks in the response are dropped:
				// the two lines {"a": and 1} become {"a":1}.
				strbuf.append(line);
			}
			result = strbuf.toString();
		} catch (Exception ex) {
			
		}
		return result;
	}
	
	
}
