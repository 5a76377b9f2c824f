/*
 * Stand-in for the old Facebook SDK's error type, under the obfuscated name com.a.a.e that the
 * code's request listeners take.
 */
package com.a.a;

public class e extends RuntimeException {
	public e(String message) {
		super(message);
	}
}
