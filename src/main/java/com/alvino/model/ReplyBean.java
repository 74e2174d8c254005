/*
 * Serializable holder of eleven text fields, each stored and returned exactly as given, with no
 * validation; unset fields read null. The several id-like fields are independent values here, and
 * nothing in the class checks that they agree with each other.
 */
package com.alvino.model;

import java.io.Serializable;

public class ReplyBean implements Serializable {
	private String rid;
	private String cid;
	private String wid;
	private String uid;
	private String avatar;
	private String name;
	private String nname;
	private String tname;
	/**
	 * message and message1 are stored independently, so setting one never changes the other.
	 */
	private String message;
	private String message1;
	/**
	 * Time is plain text, so comparing or sorting by it follows String rules unless a caller
	 * parses it first.
	 */
	private String time;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNname(String nname) {
		this.nname = nname;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
