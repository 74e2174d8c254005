package com.alvino.model;

public class AttendSettingListBean {
	private String location;
	private String sid;
	private String title;
	private boolean type;

	public String getLocation() {
		return location;
	}

	public String getSid() {
		return sid;
	}

	public String getTitle() {
		return title;
	}

	public boolean isType() {
		return type;
	}

	public void setType(boolean type) {
		this.type = type;
	}
}
