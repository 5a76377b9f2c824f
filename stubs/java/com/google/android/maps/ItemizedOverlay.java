/*
 * Stand-in for the Google Maps v1 add-on class com.google.android.maps.ItemizedOverlay: a list of
 * marked points drawn with one marker. populate() takes the subclass's items (size, createItem);
 * a tap on a marker is handed to onTap(int).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();
	private int lastFocusedIndex = -1;

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	/** Sets the marker's bounds so that its bottom centre sits on the item's point. */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		drawable.setBounds(-width / 2, -height, width - width / 2, 0);
		return drawable;
	}

	protected abstract Item createItem(int index);

	public abstract int size();

	protected final void populate() {
		synchronized (items) {
			items.clear();
			for (int i = 0; i < size(); i++) {
				items.add(createItem(i));
			}
		}
	}

	protected void setLastFocusedIndex(int index) {
		lastFocusedIndex = index;
	}

	/** Called when the marker of the item at index is tapped; it takes the focus and the tap. */
	protected boolean onTap(int index) {
		lastFocusedIndex = index;
		return true;
	}

	/** Items the subclass no longer holds, though still populated, are neither drawn nor tapped. */
	private List<Item> shownItems() {
		synchronized (items) {
			return new ArrayList<Item>(items.subList(0, Math.min(items.size(), size())));
		}
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(point, null);
		Point itemPixel = new Point();
		List<Item> shown = shownItems();
		// The last drawn marker lies on top, so it is tried first.
		for (int i = shown.size() - 1; i >= 0; i--) {
			projection.toPixels(shown.get(i).getPoint(), itemPixel);
			Rect bounds = new Rect(marker.getBounds());
			bounds.offset(itemPixel.x, itemPixel.y);
			if (bounds.contains(tap.x, tap.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) return;
		Projection projection = mapView.getProjection();
		Point pixel = new Point();
		for (Item item : shownItems()) {
			projection.toPixels(item.getPoint(), pixel);
			canvas.save();
			canvas.translate(pixel.x, pixel.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}
}
