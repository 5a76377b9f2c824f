/*
 * Stand-in for the kankan wheel widget kankan.wheel.widget.WheelView, which no registry serves.
 * Inflated from XML, it shows up to five of its adapter's items around the current one, which is
 * tinted. Dragging up or down moves the current item by one per item height and a tap picks the
 * item under the finger; each change goes to the change listeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {
	private static final int VISIBLE_ITEMS = 5;

	private AbstractWheelTextAdapter adapter;
	private final List<OnWheelChangedListener> changeListeners = new ArrayList<OnWheelChangedListener>();
	private int currentItem;
	private int firstShown;
	private float lastY;
	private boolean dragged;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		if (adapter != null) adapter.unregister(this);
		adapter = viewAdapter;
		adapter.register(this);
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		invalidateItems();
	}

	/** Adds a listener for changes of the current item. */
	public void addChangingListener(OnWheelChangedListener listener) {
		changeListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private void setCurrentItem(int index) {
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index == currentItem) return;
		int old = currentItem;
		currentItem = index;
		invalidateItems();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changeListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	/** Rebuilds the shown item views from the adapter. */
	public void invalidateItems() {
		removeAllViews();
		if (adapter == null) return;
		int count = adapter.getItemsCount();
		firstShown = Math.max(0, Math.min(currentItem - VISIBLE_ITEMS / 2, count - VISIBLE_ITEMS));
		for (int i = firstShown; i < Math.min(count, firstShown + VISIBLE_ITEMS); i++) {
			View item = adapter.getItem(i, null, this);
			item.setBackgroundColor(i == currentItem ? 0x402196F3 : 0);
			addView(item);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || getChildCount() == 0) return false;
		int itemHeight = Math.max(1, getHeight() / getChildCount());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int steps = (int) ((event.getY() - lastY) / itemHeight);
			if (steps != 0) {
				// Dragging down brings the items above into view, so the current item goes back.
				setCurrentItem(currentItem - steps);
				lastY += steps * itemHeight;
				dragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged) setCurrentItem(firstShown + Math.min(getChildCount() - 1, (int) (event.getY() / itemHeight)));
			break;
		}
		return true;
	}
}
