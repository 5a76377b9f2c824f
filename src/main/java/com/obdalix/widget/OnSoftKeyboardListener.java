package com.obdalix.widget;

/**
 * Told by {@link LinearLayoutThatDetectsSoftKeyboard} when the soft keyboard shows or hides.
 */
public interface OnSoftKeyboardListener {
	void onSoftKeyboardVisibilityChanged(boolean showing);
}
