package com.alvino.model;

public class TogetherBean {
	private String app_id;
	private String avatar;
	private String data;
	private String gapp_name;
	private String gapp_pic;
	private String id;
	private String mdid;
	private String type;
	private String uid;

	public String getApp_id() {
		return app_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getData() {
		return data;
	}

	public String getGapp_name() {
		return gapp_name;
	}

	public String getGapp_pic() {
		return gapp_pic;
	}

	public String getId() {
		return id;
	}

	public String getMdid() {
		return mdid;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}
}
