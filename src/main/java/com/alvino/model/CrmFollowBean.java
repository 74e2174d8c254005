/*
 * Mutable holder of seven String fields, set and read through unchecked accessors; no field is
 * computed from another.
 */
package com.alvino.model;

public class CrmFollowBean {
	/**
	 * JavaBeans naming keeps the underscore, giving the properties gapp_id and gapp_name.
	 */
	private String gapp_id;
	private String gapp_name;
	private String did;
	private String name;
	/**
	 * Kept as a String, so sorting or summing needs parsing first: as text, "100" sorts before
	 * "20".
	 */
	private String num;
	private String priv;
	private String time;

	public String getGapp_id() {
		return gapp_id;
	}

	public void setGapp_id(String gapp_id) {
		this.gapp_id = gapp_id;
	}

	public String getGapp_name() {
		return gapp_name;
	}

	public void setGapp_name(String gapp_name) {
		this.gapp_name = gapp_name;
	}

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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPriv() {
		return priv;
	}

	public void setPriv(String priv) {
		this.priv = priv;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
