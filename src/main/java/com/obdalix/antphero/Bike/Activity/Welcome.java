/*
 * Activity that shows a bundled HTML welcome page in a WebView, choosing the Korean asset when the
 * default locale is Locale.KOREA and the English one otherwise.
 */
package com.obdalix.antphero.Bike.Activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.obdalix.antphero.Bike.BikeBaseActivity;
import com.obdalix.antphero.Walk.R;

import java.util.Locale;

public class Welcome extends BikeBaseActivity {

	@Override
	protected String getScreenName() {
		// Screen name string reported to the base activity, kept exactly as written.
		return "Welcom";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_welcome);
		
		WebView web = (WebView) findViewById(R.id.welcome_web);
		// Locale.equals also compares country, so only ko_KR matches; other Korean locales get the
		// English page.
		if (Locale.getDefault().equals(Locale.KOREA)) {
			web.loadUrl("file:///android_asset/welcome/welcome_kr.html");
		} else {
			web.loadUrl("file:///android_asset/welcome/welcome_en.html");
		}
	}
}
