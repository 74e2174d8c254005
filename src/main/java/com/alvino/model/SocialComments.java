package com.alvino.model;

import java.io.Serializable;

/**
 * Serializable holder of nine text fields, each stored exactly as its setter receives it. Only
 * five of the fields have getters here: uid, name, avatar, message and message1.
 */
public class SocialComments implements Serializable {
	private String cid;
	private String qwid;
	private String uid;
	private String name;
	private String avatar;
	private String message;
	/**
	 * Kept apart from message; setting either one leaves the other unchanged.
	 */
	private String message1;
	/**
	 * Plain text; nothing in this class parses it or orders entries by it.
	 */
	private String time;
	private String replay;

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setQwid(String qwid) {
		this.qwid = qwid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage1() {
		return message1;
	}

	public void setMessage1(String message1) {
		this.message1 = message1;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setReplay(String replay) {
		this.replay = replay;
	}
}
