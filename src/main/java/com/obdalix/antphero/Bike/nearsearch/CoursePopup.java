/*
 * Shows the details of one course from the overlay's item list in a popup. The popup's text fields
 * take the item's name and labelled start, end, author, date, level, type and description, and its
 * download button is wired to PopupDownloadListener. showAt runs BasePopup.configure, which sets
 * size, background and touch handling, before showing it.
 */
package com.obdalix.antphero.Bike.nearsearch;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.obdalix.antphero.Walk.R;

/**
 * A popup window showing the details of a course on the map.
 */
public class CoursePopup extends BasePopup {

	private View popupView;
	final CourseOverlay overlay;

	/**
	 * item is an index into overlay.items and must refer to a CourseOverlayItem; the content view
	 * is set before the fields are filled so configure finds it.
	 */
	public CoursePopup(CourseOverlay overlay, MapView anchor, int item) {
		super(anchor);
		this.overlay = overlay;
		popupView = View.inflate(overlay.context, R.layout.popup_window, null);
		this.setContentView(popupView);

		CourseOverlayItem currentItem = (CourseOverlayItem) overlay.items.get(item);

		TextView title = (TextView) popupView.findViewById(R.id.popup_window_title);
		title.setText(currentItem.getCourseName());

		TextView startPoint = (TextView) popupView.findViewById(R.id.popup_window_startpoint);
		// Each label comes from resources and is joined to its value with a space; a null value
		// prints as the text null.
		startPoint.setText(overlay.context.getString(R.string.near_search_start) + " " + currentItem.getStartPoint());

		TextView endPoint = (TextView) popupView.findViewById(R.id.popup_window_endpoint);
		endPoint.setText(overlay.context.getString(R.string.near_search_end) + " " + currentItem.getEndPoint());

		TextView author = (TextView) popupView.findViewById(R.id.popup_window_Author);
		author.setText(overlay.context.getString(R.string.near_search_author) + " " + currentItem.getAuthor());

		TextView date = (TextView) popupView.findViewById(R.id.popup_window_date);
		date.setText(overlay.context.getString(R.string.near_search_date) + " " + currentItem.getDate());

		TextView level = (TextView) popupView.findViewById(R.id.popup_window_level);
		level.setText(overlay.context.getString(R.string.near_search_level) + " " + currentItem.getLevel());

		TextView type = (TextView) popupView.findViewById(R.id.popup_window_type);
		type.setText(overlay.context.getString(R.string.near_search_type) + " " + currentItem.getType());

		TextView description = (TextView) popupView.findViewById(R.id.popup_window_description);
		description.setText(overlay.context.getString(R.string.near_search_description) + " " + currentItem.getDescription());

		final ImageButton download = (ImageButton) popupView.findViewById(R.id.popup_window_download);
		download.setOnClickListener(new PopupDownloadListener(this, item));

	}

	/**
	 * CourseOverlay passes the pixel position of the map center, so the popup's top edge sits 100
	 * pixels below that point.
	 */
	public void showAt(int startX, int startY) {
		configure();

		// Shows the popup 100 pixels below the given point.
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, startX, startY + 100);
	}

}
