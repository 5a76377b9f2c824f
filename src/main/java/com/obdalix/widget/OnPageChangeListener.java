package com.obdalix.widget;

/**
 * Told by {@link CustomViewPager} when a swipe starts and ends, how far it has gone and which page
 * is then shown.
 */
public interface OnPageChangeListener {
	/** 1 while a swipe is dragged, 0 when it is over. */
	void onPageScrollStateChanged(int state);

	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);
}
