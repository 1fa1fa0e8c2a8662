package com.drasatia.talk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money arithmetic in decimal, rounded half up to two places: 10.00 - 8.50 gives 1.50 exactly.
 */
public class DecimalMath {

	private static double round2(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	public static double add2(double a, double b) {
		return round2(BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)));
	}

	public static double subtract2(double a, double b) {
		return round2(BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)));
	}

	public static double multiply2(double a, double b) {
		return round2(BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)));
	}

	public static double divide2(double a, double b) {
		return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 2, RoundingMode.HALF_UP).doubleValue();
	}
}
