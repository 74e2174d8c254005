/*
 * Mutable holder of three Strings and a boolean flag; unlike several sibling beans, it does not
 * implement Serializable.
 */
package com.alvino.model;

public class AttendSettingListBean {
	private String sid;
	private String title;
	private String location;
	private boolean type;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * This boolean accessor uses the is prefix, so JavaBeans introspection exposes it as property
	 * type; when unset it reads false.
	 */
	public boolean isType() {
		return type;
	}

	public void setType(boolean type) {
		this.type = type;
	}
}
