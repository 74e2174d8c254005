package com.alvino.model;

public class CrmPotentialBean {
	private String id;
	private String level;
	private String name;
	private String person;
	private String phone;
	private String priv;
	private String time;

	public String getId() {
		return id;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public String getPerson() {
		return person;
	}

	public String getPhone() {
		return phone;
	}

	public String getPriv() {
		return priv;
	}

	public String getTime() {
		return time;
	}
}
