/*
 * Lists the notices returned by the application's NoticeDao, reusing the settings list layout. If
 * the query yields nothing, it shows a short toast and closes.
 */
package com.obdalix.antphero.Bike.Setting;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.obdalix.antphero.Bike.BikeBaseActivity;
import com.obdalix.antphero.Bike.ExplogsWalkApplication;
import com.obdalix.antphero.Walk.R;
import com.obdalix.checker.NoticeDao;

import java.util.ArrayList;

public class NoticeListActivity extends BikeBaseActivity {
	ArrayList notices;
	NoticeListAdapter adapter;
	
	@Override
	protected String getScreenName() {
		return "NoticeListActivity";
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		ListView listView = (ListView)findViewById(R.id.ListView_ListItemAdView);
		NoticeDao dao = ((ExplogsWalkApplication)this.getApplication()).getNoticeDao();
		// The adapter is bound to this list object, so items are later added to it in place and
		// notifyDataSetChanged refreshes the view.
		notices = new ArrayList();
		adapter = 
			new NoticeListAdapter(
				this,
				android.R.layout.simple_list_item_1,
				notices
			);
		listView.setAdapter(this.adapter);
		// The result may be null or empty; both cases take the toast-and-finish branch below.
		ArrayList items =dao.queryNotices(0L, 0L, 0, false, false);
		listView.setOnItemClickListener(new NoticeItemClickListener(this));
		
	
		if (items != null && items.size() > 0) {
			notices.addAll(items);
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, R.string.no_notice, Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}
}
