/*
 * Divides and multiplies floats via BigDecimal values built from Float.toString, so 0.1f enters as
 * exactly 0.1.
 */
package com.belvilor.platcommon.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class DecimalMathUtils {

	public static float divideFloat(float v1,float v2){
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		// The quotient keeps one decimal place, rounded half-down: 1/3 gives 0.3, and a tie such
		// as 0.25/1 gives 0.2. A zero divisor throws ArithmeticException.
		return  b1.divide(b2,1, RoundingMode.HALF_DOWN).floatValue();
	}

	public static float multiplyFloat(float v1,float v2){
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return  b1.multiply(b2).floatValue();
	}
}
