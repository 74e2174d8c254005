/*
 * Mutable holder of ten text fields, each exposed through a matching getter and setter with no
 * checks or derived values. Every field, including time and data, is stored as a String and is
 * null until set. Callers that need numbers, dates or structured content must parse the values
 * themselves.
 */
package com.alvino.model;

public class PlanBean {
	private String id;
	private String app_id;
	private String name;
	private String img;
	private String little_img;
	private String code_type;
	private String path;
	private String type;
	private String time;
	/**
	 * Kept as opaque text: this class never inspects or parses it.
	 */
	private String data;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLittle_img() {
		return little_img;
	}

	public void setLittle_img(String little_img) {
		this.little_img = little_img;
	}

	public String getCode_type() {
		return code_type;
	}

	public void setCode_type(String code_type) {
		this.code_type = code_type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
