/*
 * Rejects typed or pasted text that does not fully match the activity's alphanumericPattern. Each
 * rejection flags the activity and shows a toast at the top centre; accepted edits pass through
 * unchanged.
 */
package com.obdalix.antphero.Bike.Login;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import com.obdalix.antphero.Walk.R;

class AlphanumericInputFilter implements InputFilter {

	final SignupActivity activity;

	AlphanumericInputFilter(SignupActivity activity) {
		this.activity = activity;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		// Deletions arrive with start == end and are always accepted, and returning null keeps the
		// source exactly as typed.
		if (start == end || activity.alphanumericPattern.matcher(source.subSequence(start, end)).matches()) {
			return null;
		}

		if (!activity.hasRejectedInput) {
			activity.hasRejectedInput = true;

		}
		Toast toast = Toast.makeText(activity,
				R.string.use_only_alphbet_numeric_noti, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();

		// Returning an empty string drops the whole inserted chunk, so pasting "ab-1" inserts
		// nothing rather than "ab1".
		return "";
	}

}
