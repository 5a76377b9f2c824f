/*
 * Facebook request listener whose five callbacks all have empty bodies, so both the response and
 * each error type from a request using it are dropped without effect.
 */
package com.obdalix.antphero.Bike.Activity;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

class SilentErrorListener implements AsyncFacebookRunner.RequestListener {
	
	final Loading loading;
	
	SilentErrorListener(Loading loading) {
		this.loading = loading;
	}
	
	@Override
	public void onFacebookError(FacebookError error) {

	}

	@Override
	public void onFileNotFoundException(FileNotFoundException error) {

	}

	@Override
	public void onIOException(IOException error) {

	}

	/**
	 * Success is handled the same way as failure: the response string is discarded.
	 */
	@Override
	public void onComplete(String response) {

	}

	@Override
	public void onMalformedURLException(MalformedURLException error) {

	}
}
