/*
 * Prepares a course upload. It converts the chosen level and type to server codes and resolves
 * region names for the start, middle and end coordinates. It derives a category from the first
 * non-empty name, fills in a default title, and posts everything through HttpCourseClient.
 * uploadCourse returns the raw response body, or null when the post fails. parseResponse
 * separately turns such a JSON body into a message for the user.
 */
package com.obdalix.antphero.Bike.upload;

import android.content.Context;

import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.util.LocationQueryBuilder;
import com.obdalix.explogs.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseUploadHelper {
	private Context context;

	public CourseUploadHelper(Context context) {
		super();
		this.context = context;
	}
	
	private String ensureTitle(String title) {
		//default title
		if (title == null || title.length() < 1) {
			title = "Trailmark_" + Utils.formatFileTimestamp(System.currentTimeMillis());
		}
		return title;
	}
	
	/**
	 * level is expected as an index string: "1" matches i = 1 and yields the second code, while an
	 * index outside the courselevel array keeps the first code.
	 */
	private String toLevelCode(String level) {
		String[] levels = context.getResources().getStringArray(R.array.courselevel);
		String code = "하";
		for (int i = 0; i < levels.length; ++i) {

			if (level.equals(String.valueOf(i))) {
				switch (i) {
				case 0:
					code = "하";
					break;
				case 1:
					code = "중";
					break;
				case 2:
					code = "상";
					break;
				}
			}
		}
		return code;
	}

	private String toTypeCode(String type) {
		int code = 0;
		String mtb = context.getString(R.string.coursetype_mtb);
		String road = context.getString(R.string.coursetype_road);
		String work = context.getString(R.string.coursetype_work);
		// Compares against the localized labels; an unknown label falls back to 0, the same code
		// as the work type.
		if(mtb.equals(type)) {
			code = 1;
		} else if(road.equals(type)) {
			code = 2;
		} else if(work.equals(type)) {
			code = 0;
		}
		return String.valueOf(code);
	}
	
	private String findRegion(String address) {
		String[] regions = {"서울, 경기도", "충청도", "전라도", "강원도", "경상도", "제주도"};
		String[] shortNames = {"서울","경기","충청","전라","강원","경상","제주"};
		String region = "기타";
		
		// Compares only the first two characters of the address with each short name. Index i
		// above 1 maps to regions[i - 1], so shortNames[3] gives regions[2]. Short or unmatched
		// addresses keep the default region.
		if(address.length() >= 2) {
			for(int i = 0; i < shortNames.length; i++) {
				if(address.charAt(0) == shortNames[i].charAt(0) && 
								address.charAt(1) == shortNames[i].charAt(1)) {
					// 서울 and 경기 share the first region
					if(i == 0 || i == 1) {
						region = regions[0];
					} else {
						region = regions[i - 1];
					}
					break;
				}
			}
		}
		return region;
	}

	public String parseResponse(String responseBody) {
		JSONObject result;
		String message = "";
		try {
			result = new JSONObject(responseBody);
			String responseString = result.getString("result");
			// A missing key throws JSONException and leaves the message empty; a result other than
			// success or fail also returns an empty message.
			if (responseString != null && responseString.length() > 0) {
				if (responseString.equals("success")) {
					message = context.getString(R.string.toast_success);
				} else if (responseString.equals("fail")) {
					String servermessage = result.getString("message");
					if(servermessage.length() < 1) {
						servermessage = context.getString(R.string.toast_fails);
					}
					message = servermessage;
				}
			}
		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return message;
	}

	public String uploadCourse(
			String path, 
			String userKey,
			String originalTitle,
			String originalDescription,
			String selectedCourseLevel,
			String selectCourseType,
			double[] startPoint,
			double[] midPoint,
			double[] endPoint) {
		String courseLevel = toLevelCode(selectedCourseLevel);
		String courseType = toTypeCode(selectCourseType);
		
		String startAddress = new LocationQueryBuilder(context).resolveRegion(startPoint[0], startPoint[1]);
		String midAddress = new LocationQueryBuilder(context).resolveRegion(midPoint[0], midPoint[1]);
		String endAddress = new LocationQueryBuilder(context).resolveRegion(endPoint[0], endPoint[1]);
		
		// The category uses the start address, or the middle one if that is empty, or else the end
		// one.
		String address = startAddress;
		if(address.length() < 1) {
			address = midAddress;
			if(address.length() < 1) {
				address = endAddress;
			}
		}
		String category = findRegion(address);
		
		return new HttpCourseClient().postCourse(path, userKey, ensureTitle(originalTitle), originalDescription,
				courseLevel, courseType, startAddress, midAddress, endAddress, category);
	}
	
	
}
