/*
 * Turns FileItem objects into list rows, each showing a file or folder icon next to the name. The
 * list is untyped, so every element must be a FileItem, or the cast in getView fails.
 */
package com.obdalix.antphero.Bike.File;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdalix.antphero.Walk.R;

import java.util.ArrayList;

public class FileListAdapter extends ArrayAdapter {
	
	private Context context;
	
	public FileListAdapter(Context context, int resource, ArrayList objects) {
		super(context, resource, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows that scroll off screen come back as convertView and are reused. A new row, with no
		// parent, is inflated only when none is available.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.layout_file_list_item, null);
		}
		
		FileItem item = (FileItem)getItem(position);
		ImageView imageView = (ImageView)convertView.findViewById(R.id.imageview_file_list_item_img);
		TextView textView = (TextView)convertView.findViewById(R.id.textview_file_list_item_filename);
		// A reused row still holds its previous icon, so one of the two branches sets an icon
		// every time.
		if (item.isFile())
			imageView.setImageResource(R.drawable.ic_file_57);
		else
			imageView.setImageResource(R.drawable.ic_folder_57);
		textView.setText(item.getName());
		
		return convertView;
	}
}
