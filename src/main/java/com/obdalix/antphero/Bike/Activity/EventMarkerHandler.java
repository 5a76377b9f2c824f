package com.obdalix.antphero.Bike.Activity;

import android.os.Handler;
import android.os.Message;

class EventMarkerHandler extends Handler {
	final Main main;
	
	EventMarkerHandler(Main main) {
		this.main = main;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			// what == 0 passes arg1 on as the GPS strength; 1 is a tapped event marker's index.
			main.updateGpsStrength(msg.arg1);
			break;
		case 1:
			main.showEventDialog(msg.arg1);
			break;
		default:
			break;
		}
	}
}
