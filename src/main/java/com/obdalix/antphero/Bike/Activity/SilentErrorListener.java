package com.obdalix.antphero.Bike.Activity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Every callback is empty, so each reported error is dropped.
 */
class SilentErrorListener implements com.a.a.c {
	
	final Loading loading;
	
	SilentErrorListener(Loading loading) {
		this.loading = loading;
	}
	
	@Override
	public void a(com.a.a.e error) {

	}

	@Override
	public void a(FileNotFoundException error) {

	}

	@Override
	public void a(IOException error) {

	}

	@Override
	public void a(String error) {

	}

	@Override
	public void a(MalformedURLException error) {

	}
}
