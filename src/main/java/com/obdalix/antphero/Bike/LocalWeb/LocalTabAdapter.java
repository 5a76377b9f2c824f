/*
 * Builds each row of the local track list from a TrackRecord: the title, SD-export and web-upload
 * icons, and the distance in the user's unit. The unit is read from preferences only once, in the
 * constructor, so a later preference change needs a new adapter. Each row's expand button gets a
 * MenuButtonClickListener that selects that row's position in the activity.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.database.TrackRecord;
import com.obdalix.explogs.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LocalTabAdapter extends ArrayAdapter<TrackRecord> {
	final LocalTabActivity activity;
	/**
	 * Holder of the row being bound; getView sets it before bindRecord reads it.
	 */
	private TrackRowHolder holder;
	String unitName;
	/**
	 * Unit code passed to Utils.convertDistance: 2 for km, 3 for miles.
	 */
	int unitCode = -1; 
	DecimalFormat distanceFormat = new DecimalFormat("#,###.#");
	
	public LocalTabAdapter(LocalTabActivity activity, int textViewResourceId, ArrayList<TrackRecord> objects) {
		super(activity, textViewResourceId, objects);
		this.activity = activity;
		
		// The stored unit is a string index into DistanceUnitArray, defaulting to "0", the first
		// entry.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// Unit Code, km:2 / mi:3
		unitName = activity.getResources().getStringArray(R.array.DistanceUnitArray)[Integer.valueOf(preferences.getString(activity.getString(R.string.AttributeKeyUnit), "0"))];
		if(unitName.equalsIgnoreCase("km")) {
			unitCode = 2;
		} else if(unitName.equalsIgnoreCase("mi")) {
			unitCode = 3;
		} else {
			// Any unit name other than km or mi falls back to kilometres.
			unitCode = 2;
			unitName = "km";
		}
	}
	
	private void bindRecord(TrackRecord record) {
		String title = record.getTitle();
		if(record.isSdExported()) {
			holder.exportedIcon.setImageResource(R.drawable.ic_uploadsdcard_on);
		} else {
			holder.exportedIcon.setImageResource(R.drawable.ic_uploadsdcard_off);
		}
		
		if(record.isUploaded()) {
			holder.uploadedIcon.setImageResource(R.drawable.ic_uploadweb_on);
		} else {
			holder.uploadedIcon.setImageResource(R.drawable.ic_uploadweb_off);
		}
		
		holder.titleView.setText(title);
		
		try {
			// Distance comes from the DIS entry of the extra data; a missing map or key shows 0
			// with the unit.
			if(record.getExtraData() != null && record.getExtraData().containsKey("DIS")) {
				double value = Utils.convertDistance(unitCode, (Double) record.getExtraData().get("DIS"));
				holder.distanceView.setText(Utils.roundTo(value, 2.0) + " " + unitName);
			} else {
				holder.distanceView.setText("0 " + unitName);
			}
		} catch (Exception e) {
			// A DIS value that is not a Double, or a failed conversion, is caught and shows 0.
			e.printStackTrace();
			holder.distanceView.setText("0 " + unitName);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated and its holder stored as the tag only when convertView is null; a
		// recycled view reuses its cached holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_kmllist_item, null);
			holder = new TrackRowHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.trackdetails_item_title);
			holder.distanceView = (TextView) convertView.findViewById(R.id.trackdetails_item_distance);
			holder.exportedIcon = (ImageView) convertView.findViewById(R.id.kmlItemExportedIcon);
			holder.uploadedIcon = (ImageView) convertView.findViewById(R.id.kmlItemUploadedIcon);
			holder.expandButton = (ImageView) convertView.findViewById(R.id.button_tracklist_expandable);
			convertView.setTag(holder);
		} else {
			holder = (TrackRowHolder) convertView.getTag();
		}
		TrackRecord record = getItem(position);
		bindRecord(record);
		// A fresh listener on every bind makes a recycled button point at the current position,
		// not the one it first showed.
		holder.expandButton.setOnClickListener(new MenuButtonClickListener(this, position));
		return convertView;
	}
}
