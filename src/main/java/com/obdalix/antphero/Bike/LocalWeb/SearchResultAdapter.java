/*
 * Turns ActivityItem rows into expandable list rows and asks the host activity for more data when
 * the last row is drawn. getView inflates or reuses a row and stores its holder in the shared
 * holder field, and bindItem then fills that holder, so bindItem relies on getView setting it
 * first. Every shown position needs an entry in expandedStates: the constructor adds one for each
 * initial item, and SearchTask calls collapsePosition before each later add. ExpandClickListener
 * flips these flags.
 */
package com.obdalix.antphero.Bike.LocalWeb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdalix.antphero.Walk.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter for search results that keeps an expanded flag per position. Rows reuse a
 * SearchRowHolder stored as the view's tag.
 */
public class SearchResultAdapter extends ArrayAdapter<ActivityItem> {

	/**
	 * Level labels, indexed by an item's zero-based level index.
	 */
	private String[] levelNames;
	private String[] typeValues;
	private String[] typeNames;
	/**
	 * Keyed by list position. getView unboxes the value, so a position with no entry throws there.
	 */
	HashMap<Integer, Boolean> expandedStates = new HashMap<Integer, Boolean>();

	public SearchResultAdapter(Context context, int resource, ArrayList<ActivityItem> items) {
		super(context, resource, items);

		for (int i = 0; i < items.size(); i++) {
			expandedStates.put(i, false);
		}

		levelNames = context.getResources().getStringArray(R.array.courselevel);
		typeNames = context.getResources().getStringArray(R.array.ActivitySetEntriesFull);
		typeValues = context.getResources().getStringArray(R.array.ActivitySetEntryValueFull);
	}

	private SearchRowHolder holder;

	private void bindItem(ActivityItem item) {

		holder.title.setText(item.getTitle());
		holder.startPoint.setText(item.getStartPoint());
		holder.endPoint.setText(item.getEndPoint());

		try {
			// A level index of "2" shows the third name. An index of "-1", null, or one past the
			// end of the array throws, and the fixed fallback label is shown instead.
			holder.courseLevel.setText(levelNames[Integer.valueOf(item.getLevelIndex())]);
		} catch (Exception e) {
			holder.courseLevel.setText("초급");
		}

		try {
			// A type is matched by value in typeValues and shown with the name at the same index,
			// so both arrays must keep the same order. A type that matches none shows the fallback.
			holder.courseType.setText("일반");
			// The loop does not stop at a match, so the last matching value wins.
			for (int i = 0; i < typeValues.length; i++) {
				if (typeValues[i].equals(item.getCourseType())) {
					holder.courseType.setText(typeNames[i]);
				}
			}
		} catch (Exception e) {
			holder.courseType.setText("일반");
		}

		holder.description.setText(item.getDescription());
		holder.filename.setText(item.getFilename());
		holder.username.setText(item.getUsername());
		holder.createTime.setText(item.getCreateTime());
	}
	
	public void collapsePosition(int position) {
		expandedStates.put(position, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_list_item, null);
			
			holder = new SearchRowHolder();
			holder.title = (TextView)convertView.findViewById(R.id.textview_search_list_item_title);
			holder.startPoint = (TextView)convertView.findViewById(R.id.textview_search_list_item_startpoint);
			holder.endPoint = (TextView)convertView.findViewById(R.id.textview_search_list_item_endpoint);
			holder.courseLevel = (TextView)convertView.findViewById(R.id.textview_search_list_item_courselevel);
			holder.courseType = (TextView)convertView.findViewById(R.id.textview_search_list_item_coursetype);
			holder.description = (TextView)convertView.findViewById(R.id.textview_search_list_item_description);
			holder.filename = (TextView)convertView.findViewById(R.id.textview_search_list_item_filename);
			holder.username = (TextView)convertView.findViewById(R.id.textview_search_list_item_username);
			holder.createTime = (TextView)convertView.findViewById(R.id.textview_search_list_item_createtime);
			holder.content = (LinearLayout)convertView.findViewById(R.id.linearlayout_search_content_body);
			holder.expandButton = (ImageView)convertView.findViewById(R.id.imageview_search_list_expandable);
			convertView.setTag(holder);
			
		} else {
			holder = (SearchRowHolder) convertView.getTag();
		}
		
		ActivityItem item = getItem(position);
		bindItem(item);
		
		// check if more data needed
		if (position == getCount() - 1) {
			WebTabActivity activity = (WebTabActivity) getContext();
			activity.loadNextPage();
		}
		
		// expand or collapse this item's content
		boolean isExpanded = expandedStates.get(position);
		if (isExpanded) {
			holder.content.setVisibility(View.VISIBLE);
			holder.expandButton.setBackgroundResource(R.drawable.btn_list_collapse);
			
		} else {
			holder.content.setVisibility(View.GONE);
			holder.expandButton.setBackgroundResource(R.drawable.btn_list_expand);
		}
		
		// A new listener is set on each bind so it holds the current position and holder,
		// replacing the one set for the row's previous item.
		holder.expandButton.setOnClickListener(new ExpandClickListener(this, position, holder));
		return convertView;
	}
}
