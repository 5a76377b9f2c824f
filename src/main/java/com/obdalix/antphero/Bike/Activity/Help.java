/*
 * Shows the help screen with two HTML-formatted links: the online manual link works through the
 * anchors in its own text, while taps on the offline guide text go to a WelcomeClickListener bound
 * to this activity.
 */
package com.obdalix.antphero.Bike.Activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.obdalix.antphero.Bike.BikeBaseActivity;
import com.obdalix.antphero.Walk.R;

/**
 * ヘルプ画面アクティビティ
 *
 */
public class Help extends BikeBaseActivity{

	@Override
	protected String getScreenName() {
		return "Help";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help_activity);
		
		//オンラインマニュアルリンク
		TextView webGuide = (TextView)findViewById(R.id.textview_help_online_link);
		webGuide.setText(Html.fromHtml(getString(R.string.help_activity_online_manual)));
		// Without LinkMovementMethod, the anchors parsed by Html.fromHtml would be drawn but would
		// not respond to taps.
		webGuide.setMovementMethod(LinkMovementMethod.getInstance());

		//オフラインマニュアルリンク
		TextView offlineGuide = (TextView)findViewById(R.id.textview_help_activity_offline_link);
		offlineGuide.setText(Html.fromHtml(getString(R.string.help_activity_offline_guide)));
		offlineGuide.setOnClickListener(new WelcomeClickListener(this));
	}
}
