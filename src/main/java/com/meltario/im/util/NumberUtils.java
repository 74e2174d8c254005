/*
 * Turns numeric text into a Double cut, not rounded, to two decimals: " 3.789" gives 3.78. Empty
 * or unparseable text gives null.
 */
package com.meltario.im.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {

	public static double formatDouble2(double d) {

		BigDecimal bg = BigDecimal.valueOf(d).setScale(2, RoundingMode.DOWN);

		return bg.doubleValue();

	}
	public static Double str2Double(String va){
		Double d =null;
		if (!TextUtils.isEmpty(va)){
			try {
				d = Double.valueOf(va.trim());
				d = formatDouble2(d);
			}catch (Exception e){
			}
		}
		return d;
	}
}
