/*
 * Switches the pager to the third tab, logging a screen view with that tab's title, then redraws
 * the graph for the new page.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

class ThirdTabClickListener implements View.OnClickListener {
    final Main owner;

    ThirdTabClickListener(Main main) {
        owner = main;
    }

    @Override
    public void onClick(View v) {
        owner.trackScreen(owner.getScreenName() + "/" + owner.tabTitles[2]);
        owner.pager.setCurrentItem(2);
        owner.updateGraph();
    }
}
