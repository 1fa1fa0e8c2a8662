package com.drasatia.talk.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Amounts as text: formatAmount(200.0) gives "200" and formatAmount(0.01) "0.01".
 */
public class NumberFormatter {

	private static NumberFormatter instance;

	private NumberFormatter() {
	}

	public static synchronized NumberFormatter getInstance() {
		if (instance == null) {
			instance = new NumberFormatter();
		}
		return instance;
	}

	public String formatAmount(double amount) {
		return new DecimalFormat("0.##").format(amount);
	}

	/**
	 * A float in plain decimal notation as written, without exponent or binary noise: 0.01f gives
	 * "0.01", 10000f gives "10000".
	 */
	public String formatPlain(float value) {
		return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
	}
}
