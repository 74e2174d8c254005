/*
 * Two static string helpers: a null-or-empty test and a masking function for ID numbers.
 */
package com.meltario.im.util;

public class StringUtil {
    /**
     * null 或空串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 证件号脱敏：保留前 3 位和后 4 位，中间用 * 代替；7 位及以下原样返回
     */
    public static String replace(String str) {
        if (str == null || str.length() <= 7) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.substring(0, 3));
        // For an 11-character input, indices 3 to 6 become stars: "ABCDEFGHIJK" gives
        // "ABC****HIJK"; 8 characters give a single star.
        for (int i = 3; i < str.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(str.substring(str.length() - 4)).toString();
    }
}
