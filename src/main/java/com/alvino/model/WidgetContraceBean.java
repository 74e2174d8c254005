/*
 * Mutable holder of six text fields, each with a plain getter and setter. All of them are null
 * until set.
 */
package com.alvino.model;

public class WidgetContraceBean {
	private String uid;
	private String uname;
	private String avatar;
	private String desc;
	/**
	 * start_time and end_time are independent strings, and nothing here checks their format or
	 * their order.
	 */
	private String start_time;
	private String end_time;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
