/*
 * Returns a new formatter with at most two decimals: 3.456 gives "3.46" and 2.0 gives "2".
 */
package com.mellario.appstore.common.util;

import java.text.DecimalFormat;

public final class MathUtils {
	
	private MathUtils() {}
	
	public static DecimalFormat getDecimalFormat() {
	    return new DecimalFormat("######.##");
	}
}
