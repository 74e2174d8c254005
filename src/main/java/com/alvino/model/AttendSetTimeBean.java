/*
 * Holds four time strings, a begin and an end for noon and a plain begin and end, as getter/setter
 * pairs. toString prints all four. Values stay unparsed text in whatever format the caller
 * supplies, and nothing checks that a begin comes before its end.
 */
package com.alvino.model;

public class AttendSetTimeBean {
	
	private String begin_time_noon;
	private String end_time_noon;
	private String begin_time;
	private String end_time;
	@Override
	public String toString() {
		return "AttendSetTimeBean [begin_time_noon=" + begin_time_noon
				+ ", end_time_noon=" + end_time_noon + ", begin_time="
				+ begin_time + ", end_time=" + end_time + "]";
	}
	public String getBegin_time_noon() {
		return begin_time_noon;
	}
	public void setBegin_time_noon(String begin_time_noon) {
		this.begin_time_noon = begin_time_noon;
	}
	public String getEnd_time_noon() {
		return end_time_noon;
	}
	public void setEnd_time_noon(String end_time_noon) {
		this.end_time_noon = end_time_noon;
	}
	public String getBegin_time() {
		return begin_time;
	}
	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	
	
}
