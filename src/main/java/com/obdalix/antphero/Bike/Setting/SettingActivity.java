/*
 * Builds the top-level settings menu. Each entry is an Item, an Intent aimed at one settings
 * screen that also carries a title and an icon resource. The array of Items feeds both
 * SettingListAdapter and SettingItemClickListener. Pausing the screen clears
 * FirstPage.loginPromptAllowed.
 */
package com.obdalix.antphero.Bike.Setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.obdalix.antphero.Bike.Activity.FirstPage;
import com.obdalix.antphero.Walk.R;

/**
 * @category Setting
 * This class is activity about the setting to configure setting value and declare setting list item
 */
public class SettingActivity extends  Activity {
	
	/**
	 * Item extends Intent, so an entry can be passed straight to startActivity. It is an inner
	 * class because its constructor uses SettingActivity.this as the context.
	 */
	class Item extends Intent {
		String title;
		int iconRes;
		
		public Item(Class activityClass, String title, int iconRes) {
			super(SettingActivity.this, activityClass);
			this.title = title;
			this.iconRes = iconRes;
		}
		
		/**
		  * this method is to get the resource of an icon
		 */		
		public int getIconRes()
		{
			return iconRes;
		}
		
		
		/**
		  * this method is to convert to the string of the title
		 */		
		public String toString()
		{
			// toString returns the title, so any code that renders items by their string form
			// shows the title.
			return title;
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		ListView listView = (ListView)findViewById(R.id.ListView_ListItemAdView);
		
		// Array order is the display order, from the notice list first to About last.
		Item[] settings = {
			new Item(
				NoticeListActivity.class, 
				this.getString(R.string.setting_notice_title), 
				R.drawable.ic_7_notice
			),
			new Item(
				MapLocationPreActivity.class, 
				this.getString(R.string.setting_title_map_location), 
				R.drawable.ic_1_map
			),
			new Item(
				UnitPreActivity.class, 
				this.getString(R.string.setting_title_unit), 
				R.drawable.ic_2_measure
			),
			new Item(
				ActivePreActivity.class, 
				this.getString(R.string.setting_title_activity), 
				R.drawable.ic_3_activity
			),
			new Item(
				AccountPreActivity.class, 
				this.getString(R.string.setting_title_account), 
				R.drawable.ic_4_account
			),
			new Item(
				ViewPreActivity.class, 
				this.getString(R.string.setting_title_view), 
				R.drawable.ic_5_screen
			),
			new Item(
				AboutPreActivity.class, 
				this.getString(R.string.setting_title_about), 
				R.drawable.ic_6_information
			)
		};
		
		SettingListAdapter adapter = new SettingListAdapter(
			this, 
			android.R.layout.simple_list_item_1, 
			settings);
		 
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SettingItemClickListener(this, adapter));
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The shared static flag is set false on every pause, including when a settings entry is
		// opened from this screen.
		FirstPage.loginPromptAllowed=false;
	}
}
