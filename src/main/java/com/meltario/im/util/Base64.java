/*
 * Wraps Android's Base64 so callers get standard Base64 text on a single line, with no line
 * breaks.
 */
package com.meltario.im.util;

public class Base64 {
    /**
     * 标准 Base64 编码，不换行
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
