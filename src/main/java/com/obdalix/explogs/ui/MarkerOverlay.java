/*
 * Keeps map markers and their timestamps in two parallel lists that share one index, so item i
 * goes with time i. Taps are not handled here: the tapped index is posted to the handler given at
 * construction.
 */
package com.obdalix.explogs.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class MarkerOverlay extends ItemizedOverlay {
	private ArrayList items = new ArrayList();
	private ArrayList times = new ArrayList();
	private Handler handler;
	private int messageWhat;

	public MarkerOverlay(Drawable marker, Handler handler_, int msgWhat) {
		// boundCenterBottom sets the marker's bounds so that the bottom centre of the image sits
		// on the item's point.
		super(boundCenterBottom(marker));
		// Populating the empty list here lets the overlay be drawn before any item is added.
		this.populate();
		handler = handler_;
		messageWhat = msgWhat;

	}

	public int addItem(OverlayItem item, long time) {
		items.add(item);
		times.add(time);
		// The focus index is reset before every repopulate.
		this.setLastFocusedIndex(-1);
		this.populate();
		// indexOf returns the first equal item, so adding an item already in the list returns the
		// earlier index.
		return items.indexOf(item);
	}
	
	public long getTime(final int index) {
		return (Long)times.get(index);
	}

	public void clearItems() {
		this.setLastFocusedIndex(-1);
		items.clear();
		times.clear();
		this.populate();
	}

	protected OverlayItem createItem(int index) {
		return (OverlayItem) items.get(index);
	}

	@Override
	protected boolean onTap(int index) {
		final Message message = handler.obtainMessage();
		message.what = messageWhat;
		// arg1 carries the index; the receiver can pass it to getTime.
		message.arg1 = index;
		handler.sendMessage(message);
		return true;
	}

	public int size() {
		return items.size();
	}
}
