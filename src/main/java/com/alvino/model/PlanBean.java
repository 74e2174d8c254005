package com.alvino.model;

public class PlanBean {
	private String app_id;
	private String code_type;
	private String data;
	private String id;
	private String img;
	private String little_img;
	private String name;
	private String path;
	private String time;
	private String type;

	public String getApp_id() {
		return app_id;
	}

	public String getCode_type() {
		return code_type;
	}

	public String getData() {
		return data;
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getLittle_img() {
		return little_img;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
