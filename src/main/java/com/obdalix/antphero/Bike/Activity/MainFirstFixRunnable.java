/*
 * Runnable that sends an empty message with what 0 to Main's messageHandler when run.
 */
package com.obdalix.antphero.Bike.Activity;

class MainFirstFixRunnable implements Runnable {
	final Main main;
	
	MainFirstFixRunnable(Main main) {
		this.main = main;
	}

	@Override
	public void run() {
		main.messageHandler.sendEmptyMessage(0);
	}
}
