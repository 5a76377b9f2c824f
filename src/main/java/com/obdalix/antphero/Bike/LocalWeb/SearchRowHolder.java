/*
 * Caches the views of one inflated search row so getView looks them up once; content is the body
 * that expand toggles hide or show.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class SearchRowHolder {
	
	TextView title;
	TextView username;
	TextView startPoint;
	TextView endPoint;
	TextView courseLevel;
	TextView courseType;
	TextView description;
	TextView filename;
	TextView createTime;
	
	LinearLayout content;
	ImageView expandButton;
	
}
