package com.alvino.model;

public class MainTableBean {
	private String connect_array;
	private String did;
	private String gapp_name;
	private String item;
	private String tab_id;

	public String getConnect_array() {
		return connect_array;
	}

	public String getDid() {
		return did;
	}

	public String getGapp_name() {
		return gapp_name;
	}

	public String getItem() {
		return item;
	}

	public String getTab_id() {
		return tab_id;
	}
}
