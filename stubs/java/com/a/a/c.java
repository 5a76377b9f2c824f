/*
 * Stand-in for the old Facebook SDK's request listener, under the obfuscated name com.a.a.c that
 * the code implements: one callback for the response and one for each kind of failure.
 */
package com.a.a;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public interface c {
	void a(String response);

	void a(IOException error);

	void a(FileNotFoundException error);

	void a(MalformedURLException error);

	void a(e error);
}
