/*
 * Serializable holder of five String fields with plain accessors that check nothing.
 */
package com.alvino.model;

import java.io.Serializable;

public class KnowSdataBean implements Serializable {
	private String sid;
	private String sname;
	/**
	 * Kept as text; no time format is enforced.
	 */
	private String stime;
	/**
	 * Both has_ fields are Strings rather than booleans, so tests on them compare text and must
	 * handle null when unset.
	 */
	private String has_down;
	private String has_manage;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getHas_down() {
		return has_down;
	}

	public void setHas_down(String has_down) {
		this.has_down = has_down;
	}

	public String getHas_manage() {
		return has_manage;
	}

	public void setHas_manage(String has_manage) {
		this.has_manage = has_manage;
	}
}
