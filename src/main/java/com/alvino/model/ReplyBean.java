package com.alvino.model;

import java.io.Serializable;

public class ReplyBean implements Serializable {
	private String avatar;
	private String cid;
	private String message;
	private String message1;
	private String name;
	private String rid;
	private String time;
	private String tname;
	private String uid;
	private String wid;

	public String getAvatar() {
		return avatar;
	}

	public String getCid() {
		return cid;
	}

	public String getMessage() {
		return message;
	}

	public String getMessage1() {
		return message1;
	}

	public String getName() {
		return name;
	}

	public String getRid() {
		return rid;
	}

	public String getTime() {
		return time;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getUid() {
		return uid;
	}

	public String getWid() {
		return wid;
	}
}
