package com.obdalix.antphero.Bike.Setting;

import android.preference.ListPreference;
import android.preference.Preference;

import com.obdalix.antphero.Walk.R;

/**
 * Keeps the unit summary on the chosen entry. The new value is an index into UnitSetEntries.
 */
class UnitChangeListener implements Preference.OnPreferenceChangeListener {
	final UnitPreActivity activity;
	final ListPreference unitPref;

	UnitChangeListener(UnitPreActivity activity, ListPreference unitPref) {
		this.activity = activity;
		this.unitPref = unitPref;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String[] unitEntries = activity.getResources().getStringArray(R.array.UnitSetEntries);
		unitPref.setSummary(unitEntries[Integer.valueOf(newValue.toString()).intValue()]);
		// Returning true stores the new value.
		return true;
	}
}
