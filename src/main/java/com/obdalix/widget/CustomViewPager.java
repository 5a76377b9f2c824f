/*
 * Shows one of its XML children at a time by making that child VISIBLE and all others GONE, and
 * turns horizontal swipes into page changes. Touch is ignored until setTouchEnable(true).
 * onInterceptTouchEvent takes over a gesture once it moves past a twentieth of the width.
 * onTouchEvent then reports the drag and, on release past a quarter of the width, moves one page.
 * The two handlers share downX and dragging.
 */
package com.obdalix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Pages its own children, as laid out in XML: one child is shown at a time. While touch is
 * enabled, a horizontal swipe of a quarter of its width shows the next or the previous page.
 */
public class CustomViewPager extends FrameLayout {
	private int currentItem;
	private boolean touchEnable;
	private float downX;
	private boolean dragging;
	private OnPageChangeListener listener;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// currentItem is still 0 here, so this hides every child but the first without calling the
		// listener.
		setCurrentItem(currentItem);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int item) {
		// Out-of-range items are ignored, so a swipe past the first or last page leaves the page
		// as it is.
		if (item < 0 || item >= getChildCount())
			return;
		boolean changed = item != currentItem;
		currentItem = item;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setVisibility(i == item ? View.VISIBLE : View.GONE);
		if (changed && listener != null)
			listener.onPageSelected(item);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setTouchEnable(boolean enable) {
		touchEnable = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!touchEnable)
			return false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			dragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !dragging
				&& Math.abs(event.getX() - downX) > getWidth() / 20) {
			// The threshold uses integer division: at 480 px wide, a move of more than 24 px
			// starts the drag. Returning true afterwards sends later events to onTouchEvent.
			dragging = true;
			if (listener != null)
				listener.onPageScrollStateChanged(1);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnable)
			return false;
		float dx = event.getX() - downX;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Offset is the dragged share of the width in either direction: dx of -120 at 480 px
			// gives 0.25 and 120 px.
			if (listener != null && getWidth() > 0)
				listener.onPageScrolled(currentItem, Math.abs(dx) / getWidth(), (int) Math.abs(dx));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (listener != null)
				listener.onPageScrollStateChanged(0);
			// Strictly more than a quarter, so 121 px at 480 px wide; a leftward swipe (negative
			// dx) goes to the next page.
			if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 4)
				setCurrentItem(dx < 0 ? currentItem + 1 : currentItem - 1);
			return true;
		}
		return false;
	}
}
