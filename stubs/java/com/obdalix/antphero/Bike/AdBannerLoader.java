/*
 * Stand-in for the ad service behind AdBannerLoader, whose source is missing and which is not
 * rebuilt: it is given the layout meant for the banner and leaves it empty. It never throws.
 */
package com.obdalix.antphero.Bike;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdBannerLoader {
	public AdBannerLoader(Activity activity, LinearLayout container) {
	}
}
