/*
 * Loads the unit settings screen and shows the stored unit choice as the summary of the unit list.
 * It then attaches change listeners to the unit list and the weight unit list, handing each its
 * own preference.
 */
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
 * this class is for the setting unit preference
**/
public class UnitPreActivity extends PreferenceActivity {
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting_unit);
		getListView().setCacheColorHint(Color.argb(0,0,0,0));

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		//set the unit information in the summary of the unit preference
		ListPreference unitPref = (ListPreference)findPreference(getString(R.string.AttributeKeyUnit));
		String[] unitEntries = getResources().getStringArray(R.array.UnitSetEntries);
		// The unit is stored as a numeric string, defaulting to "0", and is used directly as an
		// index into UnitSetEntries, so "1" picks the second entry. A non-numeric value throws
		// NumberFormatException, and an index past the array's end throws
		// ArrayIndexOutOfBoundsException.
		int unit = Integer.valueOf(sharedPrefs.getString(getString(R.string.AttributeKeyUnit), "0")).intValue();
		unitPref.setSummary(unitEntries[unit]);
		
		unitPref.setOnPreferenceChangeListener(new UnitChangeListener(this, unitPref));
		
		ListPreference weightUnitPref = (ListPreference)findPreference(getString(R.string.AttributeKeyWeightUnit));
		weightUnitPref.setOnPreferenceChangeListener(new WeightUnitChangeListener(this, weightUnitPref));

	}
	
}
