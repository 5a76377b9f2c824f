package com.obdalix.antphero.Bike.nearsearch;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup window that can be used to display an arbitrary view. The popup window will be
 * semi-transient - it will close if the user interacts with anything outside the popup window.
 */
public class BasePopup {

	/**
	 * The background drawable for popup windows.
	 */
	private Drawable background = null;

	/**
	 * The popup's content view.
	 */
	protected View contentView;

	/**
	 * The anchor view to which this popup window is attached.
	 */
	protected final View anchorView;

	/**
	 * A reference to this popup's hosting popup window.
	 */
	protected final PopupWindow popupWindow;

	/**
	 * A reference to the application's Window Manager.
	 */
	protected final WindowManager windowManager;

	/**
	 * Constructor. Anchored to the given view.
	 * 
	 * @param anchor
	 *            A view to which the popup should be anchored.
	 */
	public BasePopup(View anchor) {
		// The touch interceptor is installed once here and dismisses the window on outside
		// touches.
		anchorView = anchor;
		popupWindow = new PopupWindow(anchor.getContext());
		popupWindow.setTouchInterceptor(new PopupTouchListener(this));
		windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
		// Called before any subclass constructor body runs, so subclass fields are still unset
		// inside an override.
		init();
	}

	/**
	 * Hook for initialization tasks, called from the constructor.
	 */
	protected void init() {}

	/**
	 * Set the view to be displayed inside the popup window.
	 * 
	 * @param contentView
	 *            The view to be displayed.
	 */
	public void setContentView(View contentView) {
		// Kept so configure can check it and set it again.
		this.contentView = contentView;
		popupWindow.setContentView(contentView);
	}

	/**
	 * Called before the popup window is configured.
	 */
	protected void onPrepare() {}

	/**
	 * Configures the popup window with the content view.
	 */
	protected void configure() {

		// configure must come after setContentView.
		if (contentView == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}

		// Allow the subclass to react to a change of parameters.
		onPrepare();

		// If background is not set, make it transparent.
		if (background == null) {
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popupWindow.setBackgroundDrawable(background);
		}

		// Size the popup window to display the contents.
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		// Configure the popup window.
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// Outside-touchable makes touches beyond the window arrive as ACTION_OUTSIDE, which
		// PopupTouchListener turns into a dismiss.
		popupWindow.setOutsideTouchable(true);

		popupWindow.setContentView(contentView);
	}

	/**
	 * Closes the popup window. Has no effect if the window is already closed.
	 */
	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * @return the content view
	 */
	public View getContentView() {
		return contentView;
	}

}
