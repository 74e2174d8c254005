package com.alvino.model;

public class BossBean {
	private String app;
	private String app_did;
	private String app_img;
	private String avatar;
	private String phone;
	private String subject;
	private String time;
	private String title;
	private String uid;
	private String uname;

	public String getApp() {
		return app;
	}

	public String getApp_did() {
		return app_did;
	}

	public String getApp_img() {
		return app_img;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getPhone() {
		return phone;
	}

	public String getSubject() {
		return subject;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}
}
