/*
 * Mutable holder of five String fields with plain accessors and no checks.
 */
package com.alvino.model;

public class DeptBean {
	private String did;
	private String dname;
	private String uid;
	private String avatar;
	/**
	 * Kept as text, not a boolean, so callers compare string values; it is null when unset rather
	 * than false.
	 */
	private String active;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}
}
