/*
 * Serializable holder of four text fields, each with a getter and setter and no validation. The
 * time field is kept as text, so any parsing, or ordering other than plain string order, is left
 * to callers.
 */
package com.alvino.model;

import java.io.Serializable;

public class NoteBean implements Serializable {
	private String nid;
	private String message;
	private String color;
	private String time;

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
