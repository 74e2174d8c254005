/*
 * Shared log tag and a static deprecation-warning method.
 */
package com.gartelio.pulltorefresh.internal;

public class Utils {

	static final String LOG_TAG = "PullToRefresh";

	public static void warnDeprecation(String depreacted, String replacement) {
	}

}
