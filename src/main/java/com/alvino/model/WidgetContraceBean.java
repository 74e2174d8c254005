package com.alvino.model;

public class WidgetContraceBean {
	private String avatar;
	private String desc;
	private String end_time;
	private String start_time;
	private String uid;
	private String uname;

	public String getAvatar() {
		return avatar;
	}

	public String getDesc() {
		return desc;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}
}
