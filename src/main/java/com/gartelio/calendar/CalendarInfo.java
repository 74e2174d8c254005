/*
 * Holds one calendar date to mark, with the month counted from 1.
 */
package com.gartelio.calendar;

/**
 * 日历上要标记的一天（月份从 1 起）。
 */
public class CalendarInfo {

	public int year;
	public int month;
	public int day;

	public CalendarInfo(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

}
