package com.alvino.model;

public class ClientMapCompanyBean {
	private String did;
	private String location;
	private String name;
	private float range;

	public String getDid() {
		return did;
	}

	public String getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	public float getRange() {
		return range;
	}

	public void setRange(float range) {
		this.range = range;
	}
}
