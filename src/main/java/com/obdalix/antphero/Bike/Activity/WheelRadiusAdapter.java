/*
 * Wheel adapter and change listener for picking a radius. It sizes the wheel from a min/max range
 * in steps of 10, labels each row in km, and draws the selected row bold black and the others
 * gray. onChanged records the new index and triggers a redraw of the rows.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdalix.antphero.Walk.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

class WheelRadiusAdapter extends AbstractWheelTextAdapter implements OnWheelChangedListener {
	final FirstPage page;
	
	
	double minRadius;
	double maxRadius;
	final double step = 10;
	/**
	 * Index of the highlighted row; it is 0 until onChanged first updates it.
	 */
	int selectedIndex;

	protected WheelRadiusAdapter(FirstPage page, Context context, double minRadius, double maxRadius) {
		super(context, R.layout.radius_text, 0);
		
		this.page = page;
		
		this.minRadius = minRadius;
		this.maxRadius = maxRadius;
	}
	
	@Override
	public int getItemsCount() {
		// Counts the 10-unit steps from min to max inclusive, truncating a partial step; e.g. min
		// 10 and max 50 give 40/10 + 1 = 5 rows.
		return (int) ((maxRadius - minRadius) / step) + 1;
	}
	
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		
		final TextView item = (TextView) view.findViewById(R.id.textview_wheel_radius);
		// Labels start at step and grow by step regardless of minRadius; e.g. index 0 shows 10.0
		// Km and index 2 shows 30.0 Km.
		item.setText(new StringBuilder(String.valueOf(step * (index + 1))).append(" Km").toString());
		
		if (index == selectedIndex) {
			item.setTextColor(Color.BLACK);
			item.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			item.setTypeface(Typeface.DEFAULT);
			item.setTextColor(Color.GRAY);
		}
		
		return view;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// The label each row shows is set in getItem, not taken from this text.
		return " Km";
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Stores the new index before calling notifyDataChangedEvent(), so redrawn items use the new selection.
		selectedIndex = newValue;
		
		notifyDataChangedEvent();
	}
}
