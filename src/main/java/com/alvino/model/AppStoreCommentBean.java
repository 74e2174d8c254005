package com.alvino.model;

public class AppStoreCommentBean {
	private String avatar;
	private String ctime;
	private String ename;
	private String message;
	private String score;
	private String uname;

	public String getAvatar() {
		return avatar;
	}

	public String getCtime() {
		return ctime;
	}

	public String getEname() {
		return ename;
	}

	public String getMessage() {
		return message;
	}

	public String getScore() {
		return score;
	}

	public String getUname() {
		return uname;
	}
}
