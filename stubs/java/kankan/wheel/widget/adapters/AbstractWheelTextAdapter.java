/*
 * Stand-in for the kankan wheel widget's text item adapter
 * kankan.wheel.widget.adapters.AbstractWheelTextAdapter, which the code extends; no registry serves
 * the widget. getItemsCount() gives the item count, getItemText(int) an item's text,
 * getItem(int, View, ViewGroup) its view (inflated from the item layout) and
 * notifyDataChangedEvent() redraws the wheels that show the items.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelTextAdapter {
	private final Context context;
	private final int itemResource;
	private final int itemTextResource;
	private final List<WheelView> wheels = new ArrayList<WheelView>();

	/** itemTextResource 0 means that the item layout itself is the text view. */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = cachedView != null ? cachedView : LayoutInflater.from(context).inflate(itemResource, parent, false);
		View text = itemTextResource != 0 ? view.findViewById(itemTextResource) : view;
		if (text instanceof TextView) {
			((TextView) text).setText(getItemText(index));
		}
		return view;
	}

	/** Tells each wheel showing this adapter that the items changed. */
	public void notifyDataChangedEvent() {
		for (WheelView wheel : new ArrayList<WheelView>(wheels)) {
			wheel.invalidateItems();
		}
	}

	public void register(WheelView wheel) {
		wheels.add(wheel);
	}

	public void unregister(WheelView wheel) {
		wheels.remove(wheel);
	}
}
