/*
 * Lists four possible origins of a scan request, with NONE meaning no source.
 */
package com.alvino.tool.zxing;

public enum IntentSource {

	NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE

}
