/*
 * Formats and parses date strings with SimpleDateFormat in the China locale, and reads day, month
 * and weekday from the default Calendar. stringToDate is the shared parser: it turns a parse
 * failure into null, and each caller decides what null means. StringToFormat returns the input
 * unchanged, TimeComparison returns 0 and getStringToTimestamp returns 0. getTime builds on it and
 * on daysBetween to turn a stored time into a relative label for display.
 */
package com.alvino.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateUtils {

	/**
	 * Index 0 is Sunday, which matches Calendar.DAY_OF_WEEK minus one.
	 */
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/** 当前时间按 format 格式化 */
	public static String getNowDate(String format) {
		return getFormatDate(new Date(), format);
	}

	public static String getFormatDate(Date date, String format) {
		// A new formatter is built on each call, so this method holds no shared formatter state
		// between threads.
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/** 字符串按 format 解析为日期，解析失败返回 null */
	public static Date stringToDate(String str, String format) {
		try {
			return new SimpleDateFormat(format, Locale.CHINA).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 时间字符串从 fromFormat 转为 toFormat，解析失败原样返回 */
	public static String StringToFormat(String str, String fromFormat, String toFormat) {
		Date date = stringToDate(str, fromFormat);
		return date == null ? str : getFormatDate(date, toFormat);
	}

	/**
	 * 按 format 比较两个时间：time1 晚于 time2 返回 1，早于返回 -1，相同（或无法解析）返回 0
	 */
	public static int TimeComparison(String time1, String time2, String format) {
		Date d1 = stringToDate(time1, format);
		Date d2 = stringToDate(time2, format);
		if (d1 == null || d2 == null) {
			return 0;
		}
		// signum reduces any positive or negative compareTo result to exactly 1 or -1.
		return Integer.signum(d1.compareTo(d2));
	}

	/** 两个日期相差的天数：date2 - date1 */
	public static int daysBetween(Date date1, Date date2) {
		// Both dates are first moved to local midnight, so only calendar days count. Rounding the
		// result absorbs a day that is an hour short or long. For example, 23:59 one day and 00:01
		// the next give midnights 86,400,000 ms apart, which is 1.
		return (int) Math.round((dayStart(date2) - dayStart(date1)) / (24 * 3600 * 1000d));
	}

	private static long dayStart(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/** 今天是本月第几天 */
	public static int getDayOfMonth() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** 当前月份（0 起） */
	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	/** 今天星期几，如“星期一” */
	public static String getDayOfWeek() {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives indexes 0 to 6.
		return WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** "yyyy-MM-dd HH:mm" 格式的时间转为毫秒 */
	public static long getStringToTimestamp(String time) {
		Date date = stringToDate(time, "yyyy-MM-dd HH:mm");
		return date == null ? 0 : date.getTime();
	}

	/** 毫秒时间按 format 格式化 */
	public static String getGapDate(long time, String format) {
		return getFormatDate(new Date(time), format);
	}

	public static boolean is24Hours(Context context) {
		return DateFormat.is24HourFormat(context);
	}

	/**
	 * 显示用时间："yyyy-MM-dd HH:mm:ss"（或秒级时间戳）转为 刚刚 / N分钟前 / N小时前 / 昨天 HH:mm / 日期
	 */
	public static String getTime(String time) {
		if (time == null || time.length() == 0) {
			return "";
		}
		Date date;
		// Input made only of digits is read as seconds since the epoch and multiplied by 1000 to
		// get milliseconds.
		if (time.matches("\\d+")) {
			date = new Date(Long.parseLong(time) * 1000L);
		} else {
			date = stringToDate(time, "yyyy-MM-dd HH:mm:ss");
			// If the time has no seconds part, parsing is retried with the minute-level pattern.
			// Text that fits neither pattern is returned unchanged.
			if (date == null) {
				date = stringToDate(time, "yyyy-MM-dd HH:mm");
			}
			if (date == null) {
				return time;
			}
		}
		long diff = System.currentTimeMillis() - date.getTime();
		int days = daysBetween(date, new Date());
		// The first two branches require a non-negative diff, so a future time skips them and
		// falls through to the full date. For example, a time 90 minutes earlier today has a diff
		// of 5,400,000 ms, which is past the hour limit; with days == 0 it becomes 5,400,000 /
		// 3,600,000 = 1, giving "1小时前".
		if (diff >= 0 && diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff >= 0 && diff < 3600 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		} else if (days == 0 && diff >= 0) {
			return diff / (3600 * 1000L) + "小时前";
		} else if (days == 1) {
			return "昨天 " + getFormatDate(date, "HH:mm");
		}
		return getFormatDate(date, "yyyy-MM-dd HH:mm");
	}
}
