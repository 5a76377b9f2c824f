package com.obdalix.antphero.Bike.Setting;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.obdalix.antphero.Walk.R;

/**
 * 
 * this class is for the setting activity preference
**/
public class ActivePreActivity extends PreferenceActivity {
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting_activity);
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		//decide the weight unit in the weight preference
		String weightUnit = sharedPrefs.getString(
				getString(R.string.AttributeKeyWeightUnit),
				getString(R.string.DefaultValueWeightUnit));
	
		ListPreference weightPref = (ListPreference)findPreference(getString(R.string.AttributeKeyWeight));

		// The match ignores case. Any other weight unit keeps the entries from the XML.
		if (weightUnit.equalsIgnoreCase("lbs")) {
			// When unit is lbs
			weightPref.setEntries(R.array.PersonalWeightLbsEntries);
		} 
			
		//decide the speed unit in the moving time preference
		ListPreference movingPref = (ListPreference)findPreference(getString(R.string.AttributeKeyMovingTime));
		// The stored unit must be a numeric string, with "0" when unset. Values other than 0 and 1
		// keep the XML entries.
		switch (Integer.valueOf(sharedPrefs.getString(getString(R.string.AttributeKeyUnit), "0")).intValue()) {
		case 0: // km/h
			movingPref.setEntries(R.array.MovingTimeKphEntries);
			break;
		case 1://mi/h
			movingPref.setEntries(R.array.MovingTimeMphEntries);
			break;
		}
		// A transparent hint keeps the window background visible while the list scrolls.
		getListView().setCacheColorHint(Color.argb(0,0,0,0));
	}
}
