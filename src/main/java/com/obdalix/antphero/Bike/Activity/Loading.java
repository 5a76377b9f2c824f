/*
 * Acts as a pass-through start screen: it runs two one-time preference migrations, then opens
 * FirstPage with FROM_LOAD set and finishes itself. The first migration clears the stored Facebook
 * session data and logs out, and the second resets LicenseAgree to false. Each migration is
 * guarded by its own boolean flag, which is set to true after it runs, so later launches skip it.
 */
package com.obdalix.antphero.Bike.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.facebook.android.AsyncFacebookRunner;
import com.obdalix.antphero.Bike.BikeBaseActivity;
import com.obdalix.antphero.Bike.SNS.FacebookSessionManager;
import com.obdalix.antphero.Bike.SNS.SnsPoster;
import com.obdalix.antphero.Walk.R;

/**
 * ローディング画面
 *
 */
public class Loading extends BikeBaseActivity {

	@Override
	protected String getScreenName() {
		return "Loading";
	}

	/**
	 * 保存済みのFacebookセッション情報を削除し、ログアウトする
	 */
	private void clearFacebookSession(){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);

		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean("FacebookLoginStatus", false);
		// The key and token are stored as the literal text "null" and the expiry as -1, rather
		// than being removed.
		editor.putString("FacebookKey","null");
		editor.putString("FacebookToken","null");
		editor.putInt("FacebookExpires",-1);
		editor.commit();

		FacebookSessionManager.clearSession(this);

		SnsPoster poster = new SnsPoster(this.getBaseContext());
		// The logout runs asynchronously through the SnsPoster's Facebook client, and its errors
		// go to a SilentErrorListener.
		AsyncFacebookRunner logoutTask = new AsyncFacebookRunner(poster.facebookClient);
		logoutTask.logout(getBaseContext(), new SilentErrorListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loading);

		boolean eula_check = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("eula_check_1205", false);

		boolean facebook_clear_change = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("facebook_clear_change", false);
		if(!facebook_clear_change){
			clearFacebookSession();
			// The flag is written only after clearFacebookSession returns, so the clearing happens
			// only on launches where the flag is still false.
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("facebook_clear_change", true).commit();
		}

		if(!eula_check){
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("eula_check_1205", true).putBoolean("LicenseAgree", false).commit();
		}

		Intent firstpageIntent = new Intent(Loading.this,FirstPage.class);
		firstpageIntent.putExtra("FROM_LOAD", true);
		startActivity(firstpageIntent);
		// finish keeps Loading off the back stack, so pressing Back from FirstPage does not return
		// here.
		finish();
	}

	/**
	 * 画面回転時
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
