package com.alvino.model;

public class ClientManageDetailBean {
	private String count;
	private String did;
	private String gapp_id;
	private String item;
	private String label;
	private String tab_id;
	private String tab_name;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getDid() {
		return did;
	}

	public String getGapp_id() {
		return gapp_id;
	}

	public String getItem() {
		return item;
	}

	public String getLabel() {
		return label;
	}

	public String getTab_id() {
		return tab_id;
	}

	public String getTab_name() {
		return tab_name;
	}
}
