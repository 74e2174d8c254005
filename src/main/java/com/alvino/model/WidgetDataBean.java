package com.alvino.model;

public class WidgetDataBean {
	private String id;
	private String img;
	private String name;

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}
}
