package com.obdalix.antphero.Bike.Activity;

class FirstPageFirstFixRunnable implements Runnable {
	final FirstPage page;

	FirstPageFirstFixRunnable(FirstPage page) {
		this.page = page;
	}

	/**
	 * Sends message 2 to trackingHandler, which handles it on its own thread.
	 */
	public void run() {
		page.trackingHandler.sendEmptyMessage(2);
	}
}
