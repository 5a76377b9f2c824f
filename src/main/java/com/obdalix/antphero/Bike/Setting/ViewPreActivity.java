package com.obdalix.antphero.Bike.Setting;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.obdalix.antphero.Walk.R;

/**
 * this class is for the setting view preference
**/
public class ViewPreActivity extends PreferenceActivity {
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting_view);
		// A transparent hint keeps the window background visible while the list scrolls.
		getListView().setCacheColorHint(Color.argb(0,0,0,0));

	}

}
