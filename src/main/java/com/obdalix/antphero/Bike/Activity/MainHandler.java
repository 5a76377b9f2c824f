package com.obdalix.antphero.Bike.Activity;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final Main main;
	
	MainHandler(Main main) {
		this.main = main;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			// Only what == 0 is handled, passing arg1 on as the GPS strength. Other codes are
			// ignored.
			main.updateGpsStrength(msg.arg1);
			break;
		default:
			break;
		}
	}
}
