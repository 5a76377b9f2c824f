/*
 * Switches the pager to the second tab, logging a screen view with that tab's title, then redraws
 * the graph for the new page.
 */
package com.obdalix.antphero.Bike.Activity;

import android.view.View;

class SecondTabClickListener implements View.OnClickListener {
    final Main owner;

    SecondTabClickListener(Main main) {
        owner = main;
    }

    @Override
    public void onClick(View v) {
        owner.trackScreen(owner.getScreenName() + "/" + owner.tabTitles[1]);
        owner.pager.setCurrentItem(1);
        owner.updateGraph();
    }
}
