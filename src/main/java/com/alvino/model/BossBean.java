/*
 * Mutable holder of ten String fields, each with its own getter and setter that store and return
 * the value unchanged; no field is derived from another and none is checked, so a partly filled
 * instance is as usable as a full one.
 */
package com.alvino.model;

public class BossBean {
	private String uid;
	private String uname;
	private String avatar;
	private String phone;
	private String title;
	private String subject;
	private String time;
	private String app;
	private String app_did;
	private String app_img;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	/**
	 * Underscored names carry into the JavaBeans property names, here app_did and, below, app_img,
	 * so code that maps properties by name must use these spellings.
	 */
	public String getApp_did() {
		return app_did;
	}

	public void setApp_did(String app_did) {
		this.app_did = app_did;
	}

	public String getApp_img() {
		return app_img;
	}

	public void setApp_img(String app_img) {
		this.app_img = app_img;
	}
}
