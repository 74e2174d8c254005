/*
 * Converts chat times between local milliseconds and the server's seconds-with-fraction strings,
 * and formats them for display. getMyStringTime and getMyLongTime undo each other apart from
 * rounding, and getTime picks a label by comparing calendar days in the default time zone.
 */
package com.jalnelor.chatdemo.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天时间：本地以毫秒保存；与服务器交换的时间为带 6 位小数的秒（如 "1500000000.123000"）
 */
public class TimeUtil {

    /** 当前时间（毫秒） */
    public static long getNormolLongTime() {
        return System.currentTimeMillis();
    }

    /** 毫秒转为服务器时间字符串（秒，6 位小数） */
    public static String getMyStringTime(long time) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale; e.g.
        // 1500000000123 ms becomes "1500000000.123000".
        return new DecimalFormat("#.000000", DecimalFormatSymbols.getInstance(Locale.US)).format(time / 1000.0);
    }

    /** 毫秒（字符串形式）转为服务器时间字符串 */
    public static String getMyStringTime(String time) {
        // Throws NumberFormatException if the string is not a whole number.
        return getMyStringTime(Long.parseLong(time));
    }

    /** 服务器时间字符串转为毫秒：带小数点的是秒，不带的已是毫秒（与 ListFragment 的规则相同） */
    public static long getMyLongTime(String time) {
        if (time.contains(".")) {
            // E.g. "1500000000.123000" becomes 1500000000123; the cast truncates toward zero.
            return (long) (Double.parseDouble(time) * 1000);
        }
        return Long.parseLong(time);
    }

    /** 图片按月分组的标题，如 "2018年03月" */
    public static String getMonth(long time) {
        return new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date(time));
    }

    /** 显示用时间：今天 HH:mm，昨天 HH:mm，今年 MM-dd HH:mm，更早 yyyy-MM-dd HH:mm */
    public static String getTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
        Calendar yesterday = Calendar.getInstance();
        // Subtracting a day through Calendar crosses year boundaries, so on January 1 a time from
        // December 31 is still labeled yesterday, a case the same-year branch below cannot see.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + hm;
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            // Future times give a negative difference and fall through to the MM-dd format.
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return hm;
            } else if (days == 1) {
                return "昨天 " + hm;
            }
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(time)) + " " + hm;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
