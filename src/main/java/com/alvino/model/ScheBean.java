package com.alvino.model;

public class ScheBean {
	private String cal_date;
	private String cal_message;

	public String getCal_date() {
		return cal_date;
	}

	public String getCal_message() {
		return cal_message;
	}
}
