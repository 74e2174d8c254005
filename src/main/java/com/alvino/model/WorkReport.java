/*
 * Mutable holder of six text fields, each with a getter and setter and stored unchanged.
 */
package com.alvino.model;

public class WorkReport {
	private String kind;
	private String name;
	/**
	 * A String, so any counting or arithmetic needs parsing by the caller, where non-numeric text
	 * would fail.
	 */
	private String num;
	private String type;
	private String url;
	private String quanx;

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getQuanx() {
		return quanx;
	}

	public void setQuanx(String quanx) {
		this.quanx = quanx;
	}
}
