package com.obdalix.antphero.Bike.Activity;

class MainTickRunnable implements Runnable {
	final Main main;
	
	MainTickRunnable(Main main) {
		this.main = main;
	}

	@Override
	public void run() {
		// Sends an empty what = 0 message to main's messageHandler on each run.
		main.messageHandler.sendEmptyMessage(0);
	}
}
