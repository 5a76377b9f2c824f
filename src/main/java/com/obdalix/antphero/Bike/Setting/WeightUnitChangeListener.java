package com.obdalix.antphero.Bike.Setting;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Keeps the weight unit summary on the entry of the chosen value.
 */
class WeightUnitChangeListener implements Preference.OnPreferenceChangeListener {
	final ListPreference weightUnitPref;

	WeightUnitChangeListener(UnitPreActivity activity, ListPreference weightUnitPref) {
		this.weightUnitPref = weightUnitPref;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		weightUnitPref.setSummary(weightUnitPref.getEntries()[weightUnitPref.findIndexOfValue(newValue.toString())]);
		// Returning true stores the new value.
		return true;
	}
}
