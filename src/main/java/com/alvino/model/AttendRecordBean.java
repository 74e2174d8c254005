package com.alvino.model;

public class AttendRecordBean {
	private String address;
	private String atime;
	private String atime_state;
	private String commute;
	private String waiqin;

	public String getAddress() {
		return address;
	}

	public String getAtime() {
		return atime;
	}

	public String getAtime_state() {
		return atime_state;
	}

	public String getCommute() {
		return commute;
	}

	public String getWaiqin() {
		return waiqin;
	}
}
