/*
 * Mutable holder of three String fields, each with a plain getter and setter that store and return
 * the value unchanged.
 */
package com.alvino.model;

public class CrmCompanyBean {
	private String did;
	private String name;
	private String yue;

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

	public String getYue() {
		return yue;
	}

	public void setYue(String yue) {
		this.yue = yue;
	}
}
