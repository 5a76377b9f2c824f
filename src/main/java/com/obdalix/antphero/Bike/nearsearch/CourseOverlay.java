package com.obdalix.antphero.Bike.nearsearch;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.obdalix.antphero.Walk.R;

import java.util.ArrayList;

/**
 * A collection of {@link com.google.android.maps.OverlayItem} that displays them onto the map.
 * 
 */
public class CourseOverlay extends ItemizedOverlay {

	/**
	 * Untyped list cast to CourseOverlayItem on every read. Popups, dialogs and listeners keep
	 * indexes into it, so clearing it makes those indexes stale.
	 */
	ArrayList items = new ArrayList();			// 오버레이 아이템을 저장하는 리스트
	Context context;							// 컨텍스트
	private MapView mapView;					// 맵뷰

	Handler handler;

	Toast toast;

	/**
	 * Constructor
	 * 
	 * @param marker
	 *            the image to use to mark the locations
	 */
	public CourseOverlay(Drawable marker, Context ctx, Handler handler) {
		super(boundCenterBottom(marker));// 이미지의 하단에 위치를 할당한다
		// items is already initialized here, so populate can run with zero items. ItemizedOverlay
		// needs populate before it draws.
		populate();
		this.context = ctx;
		this.handler = handler;
		// One Toast is reused by DownloadClickListener for its messages.
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	/**
	 * Shows a dialog offering to download the course. Runs on the UI thread.
	 * 
	 * @param item
	 *            index of the overlay item
	 */
	final void showSearchDialog(int item) {
		View nearSearchView = View.inflate(context, R.layout.dialog_near_search_mode, null);

		final Dialog nearSearchDialog = new Dialog(context, R.style.dialogBasicTheme);
		nearSearchDialog.setContentView(nearSearchView);

		Button buttonDownload = (Button) nearSearchView.findViewById(R.id.dialog_near_search_mode_download);
		buttonDownload.setOnClickListener(new DownloadClickListener(this, item, nearSearchDialog));
		nearSearchDialog.setOnKeyListener(new PopupKeyListener(this, item));

		nearSearchDialog.show();
	}

	/**
	 * 팝업창 띄우는 메서드
	 * 
	 * @param item
	 */
	final void showPopup(int item) {
		// Placed from the map center; onTap animates to the item first. Needs mapView, which is
		// only set once draw has run.
		Point position = new Point();
		mapView.getProjection().toPixels(mapView.getMapCenter(), position);
		CoursePopup popup = new CoursePopup(this, mapView, item);
		popup.showAt(position.x, position.y);
	}

	/**
	 * 오버레이 리스트에서 오버레이 아이템을 얻는다
	 * 
	 * @param position
	 * @return
	 */
	protected CourseOverlayItem getCourseItem(int position) {
		return (CourseOverlayItem) items.get(position);
	}

	/**
	 * 오버레이 리스트를 지운다
	 */
	public void clearItems() {
		items.clear();
		populate();
	}

	/**
	 * 오버레이 리스트에 오버레이 아이템을 추가한다
	 * 
	 * @param overlay
	 */
	public void addItem(CourseOverlayItem overlay) {
		items.add(overlay);
		// Clear the previously tapped item
		setLastFocusedIndex(-1);
		// Every change must be followed by populate so ItemizedOverlay re-reads size and items.
		populate();
	}

	protected OverlayItem createItem(int position) {
		return getCourseItem(position);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Captured on each draw; before the first draw, onTap shows no popup.
		this.mapView = mapView;
		super.draw(canvas, mapView, shadow);
	}

	@Override
	protected boolean onTap(int index) {// 아이콘 탭했을 때
		if (mapView != null) {// 맵뷰가 널이 아니면
			// zoom to this location
			mapView.getController().animateTo(((CourseOverlayItem) items.get(index)).getPoint());// 선택한 아이템으로 이동한다
			// display popup information
			showPopup(index);// 선택한 인덱스
		}

		return super.onTap(index);
	}

	/**
	 * Used by populate to know how many items to create.
	 */
	public int size() {
		return items.size();
	}

}
