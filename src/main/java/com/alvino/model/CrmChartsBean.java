/*
 * Holds one chart entry: an id, a name, a sum and a priv marker, all stored as strings with plain
 * accessors. toString lists all four fields.
 */
package com.alvino.model;

public class CrmChartsBean {
	private String gapp_id;
	private String gapp_name;
	/**
	 * The sum is text. Arithmetic on it requires parsing, and null or non-numeric values must be
	 * handled by the caller.
	 */
	private String sum;
	private String priv;
	
	
	@Override
	public String toString() {
		return "CrmChartsBean [gapp_id=" + gapp_id + ", gapp_name=" + gapp_name
				+ ", sum=" + sum + ", priv=" + priv + "]";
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
	public String getSum() {
		return sum;
	}
	public void setSum(String sum) {
		this.sum = sum;
	}
	public String getPriv() {
		return priv;
	}
	public void setPriv(String priv) {
		this.priv = priv;
	}
	
}
