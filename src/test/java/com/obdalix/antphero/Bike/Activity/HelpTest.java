/*
 * Drives the Help screen and the activities it opens, with the licence agreed before each test. It
 * builds each started activity from Help's intent and checks the URL it shows, or the view it lays
 * out.
 */
package com.obdalix.antphero.Bike.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdalix.antphero.Walk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Before
	public void agreeToLicence() {
		// Runs before each test through LoadingTest's helper.
		LoadingTest.agreeToLicence();
	}

	/** H10: the online manual line is a link that opens the homepage; the offline link opens Welcome on the manual page from the assets; LayoutTestActivity opens. */
	@Test
	public void helpOpensTheOfflineManualAndLayoutTestOpens() throws Exception {
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		TextView online = help.findViewById(R.id.textview_help_online_link);
		assertEquals("Online manual", online.getText().toString());
		// Zero specs mean unspecified size, so the text gets its natural size and a Layout to find
		// the link in.
		online.measure(0, 0);
		online.layout(0, 0, online.getMeasuredWidth(), online.getMeasuredHeight());
		Layout lines = online.getLayout();
		// Aims at the middle of the first line: half its width in from the left padding, half its
		// bottom down from the top padding.
		float x = online.getTotalPaddingLeft() + lines.getLineWidth(0) / 2, y = online.getTotalPaddingTop() + lines.getLineBottom(0) / 2f;
		long now = SystemClock.uptimeMillis();
		// Sent straight to onTouchEvent with a down and an up 50 ms later, so the tap lands on the
		// text at that position instead of on the view as a whole.
		online.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		online.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Intent view = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.homepage.example", view.getDataString());

		help.findViewById(R.id.textview_help_activity_offline_link).performClick();
		Welcome welcome = Robolectric.buildActivity(Welcome.class, shadowOf(help).getNextStartedActivity()).setup().get();
		String page = shadowOf((WebView) welcome.findViewById(R.id.welcome_web)).getLastLoadedUrl();
		assertEquals("file:///android_asset/welcome/welcome_en.html", page);
		// read() gives -1 for an empty file, so a positive first byte shows the asset exists and
		// is not empty.
		assertTrue(welcome.getAssets().open(page.substring("file:///android_asset/".length())).read() > 0);

		LayoutTestActivity layout = Robolectric.buildActivity(LayoutTestActivity.class).setup().get();
		// isShown needs the drawer and all its parents visible once the activity is set up.
		assertTrue(layout.findViewById(R.id.dashboard_slidingdrawer).isShown());
		assertTrue(layout.findViewById(R.id.title_bar_title) != null);
	}
}
