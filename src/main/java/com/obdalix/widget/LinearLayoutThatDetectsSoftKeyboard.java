package com.obdalix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout filling its window: when its height shrinks, the soft keyboard has come up; when it
 * grows back, the keyboard has gone.
 */
public class LinearLayoutThatDetectsSoftKeyboard extends LinearLayout {
	private OnSoftKeyboardListener listener;

	public LinearLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(OnSoftKeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null && oldh != 0 && w == oldw && h != oldh)
			listener.onSoftKeyboardVisibilityChanged(h < oldh);
	}
}
