package com.alvino.model;

public class NoteBean {
	private String color;
	private String message;
	private String nid;
	private String time;

	public String getColor() {
		return color;
	}

	public String getMessage() {
		return message;
	}

	public String getNid() {
		return nid;
	}

	public String getTime() {
		return time;
	}
}
