/*
 * Holds one report entry: an id, a name, a num text, a priv marker and an integer res_id. toString
 * lists all five fields.
 */
package com.alvino.model;

public class CrmTwoBean {
	private String gapp_id;
	private String gapp_name;
	/**
	 * num is stored as a String, while res_id is the only int field, so the two need different
	 * handling by callers.
	 */
	private String num;
	private String priv;
	/**
	 * As a primitive, res_id starts at 0 when it is never set, never at null.
	 */
	private int res_id;
	
	
	@Override
	public String toString() {
		return "CrmTwoBean [gapp_id=" + gapp_id + ", gapp_name=" + gapp_name
				+ ", num=" + num + ", priv=" + priv + ", res_id=" + res_id
				+ "]";
	}
	public String getPriv() {
		return priv;
	}
	public void setPriv(String priv) {
		this.priv = priv;
	}
	public int getRes_id() {
		return res_id;
	}
	public void setRes_id(int res_id) {
		this.res_id = res_id;
	}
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
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	
	
}
