/*
 * Keeps a row of dot images in step with the pager: each time a page is selected, the dot at that
 * index is switched on and all the others off. The two scroll callbacks are deliberately empty.
 */
package com.obdalix.antphero.Bike.Activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdalix.antphero.Walk.R;
import com.obdalix.widget.OnPageChangeListener;

class DotIndicatorPageListener implements OnPageChangeListener {
    final Main owner;
    private final LinearLayout indicator;

    DotIndicatorPageListener(Main main, LinearLayout layout) {
        owner = main;
        indicator = layout;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Every child of the indicator must be an ImageView; a position past the last child, such
        // as pos 3 with three dots, leaves every dot off.
        for (int k = 0; k < indicator.getChildCount(); k++) {
            if (k == pos) {
                ((ImageView) indicator.getChildAt(k)).setImageResource(R.drawable.ic_dot_on);
            } else {
                ((ImageView) indicator.getChildAt(k)).setImageResource(R.drawable.ic_dot_off);
            }
        }
    }
}
