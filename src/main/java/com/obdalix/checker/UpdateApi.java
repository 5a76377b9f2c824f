/*
 * Queries the update server over HTTP for application update records and for notices, and returns
 * them as lists parsed by UpdateInfo and NoticeModel. Both methods build a query string, read the
 * whole response body, parse it as a JSON object and accept it only when its "result" field is
 * 200. Each failure path, whether an HTTP error, a bad body or an exception, yields null rather
 * than an empty list. The reader and stream are closed afterwards whenever they were opened.
 */
package com.obdalix.checker;

import com.obdalix.explogs.util.ServerSetting;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateApi {
	/**
	 * Each base URL is passed through ServerSetting.url before the query parameters are appended.
	 */
	private final static String noticeUrl = "https://www.update-server.example:8080/UpdateChecker/GetNotice?";
	private final static String applicationUrl = "https://www.update-server.example:8080/UpdateChecker/GetApplicationData?";

	
	/**
	 * Example: package "a.b", language "en", versionCode 12 and updateId 0 give
	 * ...packageName=a.b&countryCode=en&versionCode=12. The id parameter is added only for a
	 * positive updateId.
	 */
	public ArrayList fetchApplications(String packageName, int versionCode, long updateId){
		String url;
		InputStream inputStream = null;
		BufferedReader bufferedReader = null;

		ArrayList<UpdateInfo> result = null;
		
		// A null package name returns null before any request is made.
		if(packageName == null)
			return null;
		
        // countryCode carries the default locale's language code, not its country.
        url = ServerSetting.url(applicationUrl) + "packageName=" + packageName + "&countryCode="+Locale.getDefault().getLanguage();
        
        if(versionCode > 0)
        	url = url + "&versionCode=" + versionCode;
        
        if(updateId > 0)
        	url = url + "&id=" + updateId;
        
        try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Read timeout of 30 seconds.
			conn.setReadTimeout(1000 * 30); // milliseconds
			conn.connect();

			if( conn.getResponseCode() == 200 ){
				inputStream = conn.getInputStream();

				bufferedReader = new BufferedReader(new InputStreamReader(inputStream), 8192);
                String line = null;
                StringBuilder stringBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine strips line breaks, so each line gets a newline back before the
                    // body is parsed.
                    stringBuilder.append(line + "\n");
                }
                String json = stringBuilder.toString();
                JSONObject jsonObject = new JSONObject(json);
                
        		if(jsonObject != null){
        			// A missing result field counts as 0 and is rejected.
        			if(jsonObject.optInt("result", 0) == 200){
        				result = UpdateInfo.listFromJson(jsonObject.optJSONArray("application"));
        			}//end if(jsonObject.optInt("result", 0) == 200)
        		}//end if(jsonObject != null)
			}//end if( conn.getResponseCode() == 200 )
		} catch (Exception e) {
		}
        
        // The close steps run after both success and failure, because exceptions are caught above.
        if(bufferedReader != null){
        	try{bufferedReader.close();}catch(Exception e){}
        }//end if(bufferedReader != null)
        
        if(inputStream != null){
        	try{inputStream.close();}catch(Exception e){}
        }//end if(inputStream != null)
		
        return result;
	}
	
	/**
	 * Works like fetchApplications but for notices. noticeId is added only when positive, and
	 * noticeDate only when non-null, as epoch milliseconds.
	 */
	public ArrayList fetchNotices(Date noticeDate, String packageName, long noticeId){
		String url;
		InputStream inputStream = null;
		BufferedReader bufferedReader = null;

		ArrayList<NoticeModel> result = null;
		
        url = ServerSetting.url(noticeUrl) + "packageName=" + packageName + "&countryCode="+Locale.getDefault().getLanguage();
        
        if(noticeId > 0)
        	url = url + "&id=" + noticeId;
        
        if(noticeDate != null)
            url = url + "&date=" + noticeDate.getTime();
        
        try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setReadTimeout(1000 * 30); // milliseconds
			conn.connect();

			if( conn.getResponseCode() != 200 )
			{
				// This return happens before any stream is opened, so there is nothing to close.
				return null;
			}

			inputStream = conn.getInputStream();
			
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream), 8192);
	        String line = null;
	        StringBuilder stringBuilder = new StringBuilder();
	        while ((line = bufferedReader.readLine()) != null) {
	            stringBuilder.append(line + "\n");
	        }
	        String json = stringBuilder.toString();
	        JSONObject jsonObject = new JSONObject(json);
	        
    		if(jsonObject != null){
    			if(jsonObject.optInt("result", 0) == 200){
    				// get notice array
    				JSONArray noticeJsonArray = jsonObject.optJSONArray("notice");
    				// An absent or empty notice array leaves the result null.
    				if(noticeJsonArray != null && noticeJsonArray.length() > 0){
    					result = NoticeModel.listFromJson(noticeJsonArray);
    				}
    			}
    		}
        } catch (Exception e) {
		}
        
        if(bufferedReader != null){
        	try{bufferedReader.close();}catch(Exception e){}
        }//end if(bufferedReader != null)
        
        if(inputStream != null){
        	try{inputStream.close();}catch(Exception e){}
        }//end if(inputStream != null)
		
        return result;
	}
}
