/*
 * Mutable holder of three text fields, each exposed through its own getter and setter without
 * validation.
 */
package com.alvino.model;

public class WidgetDataBean {
	private String id;
	private String name;
	private String img;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
}
