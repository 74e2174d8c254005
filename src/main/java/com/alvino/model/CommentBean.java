package com.alvino.model;

public class CommentBean {
	private String avatar;
	private String cid;
	private String message;
	private String message1;
	private String name;
	private String nname;
	private String reply;
	private String time;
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

	public String getNname() {
		return nname;
	}

	public String getReply() {
		return reply;
	}

	public String getTime() {
		return time;
	}

	public String getUid() {
		return uid;
	}

	public String getWid() {
		return wid;
	}
}
