package com.obdalix.antphero.Bike.Setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.facebook.android.AsyncFacebookRunner;
import com.obdalix.antphero.Bike.LoginChecker;
import com.obdalix.antphero.Bike.SNS.FacebookSessionManager;
import com.obdalix.antphero.Bike.SNS.SnsPoster;
import com.obdalix.antphero.Walk.R;

/**
 * 
 * this class is for the setting account preference.
 * it shows about the affiliated accounts
**/
public class AccountPreActivity extends PreferenceActivity {
	CheckBoxPreference bikeTrackAccount;
	private CheckBoxPreference facebookAccount;
	CheckBoxPreference twitterAccount;
	SharedPreferences sharedPrefs;
	
	/**
	 * this method is for the handling about the facebook logout
	**/
	final void logoutFacebook() { // LOGOUT
		//delete the information in preference about facebook
		SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
		// The keys are overwritten rather than removed. The key and token fields hold the literal
		// string "null" and the expiry holds -1. The status flag is what onResume and the
		// listeners check.
		sharedPrefsEditor.putBoolean("FacebookLoginStatus", false);
		sharedPrefsEditor.putString("FacebookKey", "null");
		sharedPrefsEditor.putString("FacebookToken", "null");
		sharedPrefsEditor.putInt("FacebookExpires", -1);
		sharedPrefsEditor.commit();
		FacebookSessionManager.clearSession(this);	
		facebookAccount.setChecked(false);
		
		// Then the session itself is logged out.
		logoutFacebookSession();
	}
	
	/**
	 * this method is for the handling about the facebook session logout
	 */
	public void logoutFacebookSession() {
		// log out the session held by a fresh SnsPoster
		SnsPoster poster = new SnsPoster(getBaseContext());
		// The outcome is reported through FacebookLogoutRequestListener with this activity.
		AsyncFacebookRunner runner = new AsyncFacebookRunner( poster.facebookClient);		
		runner.logout(getBaseContext(),new FacebookLogoutRequestListener(this));
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting_account);
		
		bikeTrackAccount = (CheckBoxPreference)findPreference(getString(R.string.AttributeKeyBikeTrackAccount));
		facebookAccount = (CheckBoxPreference)findPreference(getString(R.string.AttributeKeyFacebookAccount));
		twitterAccount = (CheckBoxPreference)findPreference(getString(R.string.AttributeKeyTwitterAccount));
		// The listener classes read sharedPrefs, so it must be set before onResume attaches them.
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		getListView().setCacheColorHint(Color.argb(0,0,0,0));
	}
	
	/**
	 * Create a dialog that is used to logout of the affiliated accounts
	 * 0.Bike Track dialog
	 * 2.Facebook dialog
	 * 3.Twitter dialog
	**/
	@Override
	protected Dialog onCreateDialog(int dialogId) {
		Dialog dialog = null;
		// These ids must match the showDialog calls in the listener classes. Id 1 is not handled
		// here and falls to the default.
		switch(dialogId) {
		case 0: // Bike Track
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_logout_title)
				.setMessage(R.string.dialog_logout_message)
				.setPositiveButton(R.string.button_ok, new BikeTrackLogoutListener(this))
				.setNegativeButton(R.string.button_cancel, null)
				.create();
			break;
			
		case 2: // Facebook
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_logout_title)
				.setMessage(R.string.dialog_logout_message)
				.setPositiveButton(R.string.button_ok, new FacebookLogoutListener(this))
				.setNegativeButton(R.string.button_cancel, null)
				.create();
			break;
		
		case 3: // Twitter 
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_logout_title)
				.setMessage(R.string.dialog_logout_message)
				.setPositiveButton(R.string.button_ok, new TwitterLogoutListener(this))
				.setNegativeButton(R.string.button_cancel, null)
				.create();		
			break;
		default:
			dialog = super.onCreateDialog(dialogId);
		}
		return dialog;
	}	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// This runs on every return to this screen, so changes made by the login screens show up.
		// An empty login id means not logged in.
		String id = sharedPrefs.getString("antphero_login_id", "");
		if(LoginChecker.isEmpty(id)){
			bikeTrackAccount.setChecked(false);
		}else{
			bikeTrackAccount.setSummaryOn(id);
			bikeTrackAccount.setChecked(true);						
		}
		
		if(sharedPrefs.getBoolean("FacebookLoginStatus", false)) {
			facebookAccount.setSummaryOn(R.string.dialog_login_title);
			facebookAccount.setChecked(true);		
		}else {
			facebookAccount.setChecked(false);
		}
		String twitterUserName = sharedPrefs.getString("TwitterUserName", "");	
		if(sharedPrefs.getBoolean("TwitterLoginStatus", false)) {
			twitterAccount.setSummaryOn(twitterUserName);
			twitterAccount.setChecked(true);
		}
		else {
			twitterAccount.setChecked(false);
		}
		// The listeners return false, so a tap never toggles a checkbox itself. The checked state
		// only follows the stored values set above.
		bikeTrackAccount.setOnPreferenceChangeListener(new BikeTrackLoginListener(this));
		facebookAccount.setOnPreferenceChangeListener(new FacebookPreferenceListener(this));
		twitterAccount.setOnPreferenceChangeListener(new TwitterPreferenceListener(this));
		super.onResume();
	}
}
