/*
 * Mutable holder of two text fields, a path and a time, both stored as plain Strings with no
 * parsing.
 */
package com.alvino.model;

public class VoiceBean {
	private String path;
	private String time;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
