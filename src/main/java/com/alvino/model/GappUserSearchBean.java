/*
 * Mutable holder of five String fields, each stored unchanged by its setter, with no checks.
 */
package com.alvino.model;

public class GappUserSearchBean {
	private String clientType;
	private String company;
	private String name;
	private String title;
	/**
	 * The time is kept as plain text; no format is enforced, so the rules for parsing and
	 * comparing it belong to callers.
	 */
	private String time;

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
