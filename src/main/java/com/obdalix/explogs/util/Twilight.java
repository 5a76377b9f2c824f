/*
 * Twilight kinds, each holding a BigDecimal angle in degrees, from 108 for astronomical down to
 * 90.8333 for official.
 */
package com.obdalix.explogs.util;

import java.math.BigDecimal;

public enum Twilight {
	ASTRONOMICAL(BigDecimal.valueOf(108)),
	NAUTICAL(BigDecimal.valueOf(102)),
	CIVIL(BigDecimal.valueOf(96)),
	OFFICIAL(BigDecimal.valueOf(90.8333));
	
	private final BigDecimal degrees;
	
	private Twilight(BigDecimal degrees) {
		this.degrees = degrees;
	}
	
	public BigDecimal getDegrees() {
		return degrees;
	}
}
