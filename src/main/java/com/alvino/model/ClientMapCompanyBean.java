/*
 * Mutable holder of three String fields and a float range, with plain accessors.
 */
package com.alvino.model;

public class ClientMapCompanyBean {
	private String did;
	private String name;
	private String location;
	/**
	 * Defaults to 0.0f; as a float it keeps about seven significant digits.
	 */
	private float range;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public float getRange() {
		return range;
	}

	public void setRange(float range) {
		this.range = range;
	}
}
