/*
 * Holds the Context passed at construction; it exposes no accessor.
 */
package com.obdalix.antphero.Bike.upload;

import android.content.Context;

public class ContextHolder {
	private Context context;
	public ContextHolder(Context context) {
		super();
		this.context = context;
	}
	
	
}
