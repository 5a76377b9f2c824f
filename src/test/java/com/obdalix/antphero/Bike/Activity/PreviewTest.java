package com.obdalix.antphero.Bike.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.obdalix.antphero.Bike.Complete.CompleteActivityTest;
import com.obdalix.antphero.Bike.LocalWeb.LocalTabActivity;
import com.obdalix.antphero.Walk.R;
import com.obdalix.explogs.util.GeoPointUtils;
import com.obdalix.explogs.util.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

	@Before
	public void agreeToLicence() {
		LoadingTest.agreeToLicence();
	}

	/** Opens the preview the way the local list's item menu does. */
	private Preview preview(int points) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		long trackId = CompleteActivityTest.recordTrack(points);
		LocalTabActivity list = Robolectric.buildActivity(LocalTabActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		list.selectItem(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.Button_DialogListClickMenuView).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(trackId, intent.getLongExtra("PreviewExtraKeyTrackId", 0));
		Preview preview = Robolectric.buildActivity(Preview.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return preview;
	}

	/** Lets the playback thread take a step each refresh until it has played the track. */
	private static void play(Preview preview) throws InterruptedException {
		for (int i = 0; i < 1000 && preview.active; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(preview.refreshTime));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** P1: the track plays to its end on map, dashboard and graph; its event marker shows the memo. */
	@Test
	public void localListPreviewPlaysTheTrack() throws Exception {
		Preview preview = preview(6);
		assertEquals(Utils.formatClock(1000L), preview.startTime.getText().toString());
		assertEquals(preview.getString(R.string.play_speed) + "1 X", preview.playSpeedView.getText().toString());

		preview.switchViewButton.performClick();
		play(preview);
		assertEquals(6, preview.trackPoints.size());
		assertEquals(View.GONE, preview.playSpeedView.getVisibility());
		assertEquals("0", ((TextView) preview.findViewById(R.id.new_dashbord_bike_front_center_distance)).getText().toString());
		assertEquals(".50", ((TextView) preview.findViewById(R.id.new_dashboard_bike_front_center_distance_under_points)).getText().toString());
		// The graph's titles are filled text, and a replay draws the graph from the track's first altitude again.
		final List<Paint.Style> titleStyles = new ArrayList<Paint.Style>();
		preview.distanceRouteView.draw(new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				titleStyles.add(paint.getStyle());
			}
		});
		assertFalse(titleStyles.isEmpty() || titleStyles.contains(Paint.Style.STROKE));
		preview.findViewById(R.id.main_button_play).performClick();
		play(preview);
		assertEquals(10.0, ((double[]) preview.trackPoints.get(0))[1], 1e-9);

		// A tap just above the event's point lands on its marker.
		Point marker = preview.mapView.getProjection().toPixels(GeoPointUtils.toGeoPoint(37.502, 127.002), null);
		((ItemizedOverlay) preview.mapView.getOverlays().get(1)).onTap(
				preview.mapView.getProjection().fromPixels(marker.x, marker.y - 5), preview.mapView);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog event = ShadowDialog.getLatestDialog();
		assertEquals("bridge", ((EditText) event.findViewById(R.id.dialog_event_memo)).getText().toString());
	}

	/** With a decimal comma the distance splits at the comma, not at the grouping dot. */
	@Test
	@Config(qualifiers = "de-rDE")
	public void distanceSplitsAtTheLocalesDecimalSeparator() throws Exception {
		Preview preview = preview(6);
		preview.switchViewButton.performClick();
		play(preview);
		assertEquals("0", ((TextView) preview.findViewById(R.id.new_dashbord_bike_front_center_distance)).getText().toString());
		assertEquals(",50", ((TextView) preview.findViewById(R.id.new_dashboard_bike_front_center_distance_under_points)).getText().toString());
	}

	/** The speed steps stop at 1 X and at the fastest step, each with its toast. */
	@Test
	public void playbackSpeedStopsAtItsBounds() {
		Preview preview = preview(6);
		preview.findViewById(R.id.main_button_back).performClick();
		assertEquals(preview.getString(R.string.toast_preview_playing_speed_min_message), ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 4; i++)
			preview.findViewById(R.id.main_button_front).performClick();
		assertEquals(preview.getString(R.string.play_speed) + "4 X", preview.playSpeedView.getText().toString());
		assertEquals(preview.getString(R.string.toast_preview_playing_speed_max_message), ShadowToast.getTextOfLatestToast());
	}

	/** A track of fewer than three points does not play. */
	@Test
	public void trackTooShortToPlaySaysSo() {
		Preview preview = preview(2);
		preview.findViewById(R.id.main_button_play).performClick();
		assertEquals(preview.getString(R.string.track_review_nodata), ShadowToast.getTextOfLatestToast());
	}
}
