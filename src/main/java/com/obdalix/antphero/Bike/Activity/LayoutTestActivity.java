/*
 * Shows the new_slidingdrawer_content layout under the custom title_bar, as a screen for checking
 * layouts.
 */
package com.obdalix.antphero.Bike.Activity;

import android.os.Bundle;
import android.view.Window;

import com.obdalix.antphero.Bike.BikeBaseActivity;
import com.obdalix.antphero.Walk.R;

/**
 * レイアウトのテスト用のアクティビティ
 */
public class LayoutTestActivity extends BikeBaseActivity {

	@Override
	protected String getScreenName() {
		return "LayoutTestActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//カスタムタイトルバーの設定 前処理
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_slidingdrawer_content);

		// setFeatureInt runs after setContentView and can fill in title_bar only because the
		// custom title feature was requested before super.onCreate.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

	}
}
