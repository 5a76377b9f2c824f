/*
 * Routes clicks from the three level buttons, save and cancel to CompleteActivity. Cancel depends
 * on the intent action. A new recording asks for delete confirmation, and an edit simply finishes.
 * Any other action, including none, does nothing. If reading the action throws, the screen
 * finishes.
 */
package com.obdalix.antphero.Bike.Complete;

import android.view.View;

import com.obdalix.antphero.Walk.R;

class CompleteButtonClickListener implements View.OnClickListener {
	final CompleteActivity activity;
	
	CompleteButtonClickListener(CompleteActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete_button_level_one:
		case R.id.complete_button_level_two:
		case R.id.complete_button_level_three:
			activity.selectLevel(v);
			break;
		case R.id.complete_button_save:
			activity.saveTrack();
			break;
		case R.id.complete_button_cancel:
			try {
				String action = activity.getIntent().getAction();
				if ("com.obdalix.biketrack.record.complete".equalsIgnoreCase(action)) {
					activity.showDialog(CompleteActivity.DIALOG_DELETE_ALL_CONFIRM_ID);
				} else if ("com.obdalix.biketrack.record.modify".equalsIgnoreCase(action)) {
					activity.finish();
				}
			} catch(Exception e) {
				activity.finish();
			}
			break;
		}		
	}	
}
