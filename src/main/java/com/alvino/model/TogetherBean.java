/*
 * Serializable holder of nine text fields, each with a plain getter and setter. Values are stored
 * unchanged and are null until set.
 */
package com.alvino.model;

import java.io.Serializable;

public class TogetherBean implements Serializable {
	private String id;
	private String uid;
	private String avatar;
	private String type;
	/**
	 * Neither type nor data is interpreted here. Whatever link one has to the other is decided by
	 * the code that sets and reads them.
	 */
	private String data;
	private String app_id;
	private String mdid;
	private String gapp_name;
	private String gapp_pic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getMdid() {
		return mdid;
	}

	public void setMdid(String mdid) {
		this.mdid = mdid;
	}

	public String getGapp_name() {
		return gapp_name;
	}

	public void setGapp_name(String gapp_name) {
		this.gapp_name = gapp_name;
	}

	public String getGapp_pic() {
		return gapp_pic;
	}

	public void setGapp_pic(String gapp_pic) {
		this.gapp_pic = gapp_pic;
	}
}
