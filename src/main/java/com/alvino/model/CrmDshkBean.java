/*
 * Holds an id, a name and a priv marker for the pending-review section, together with a list of
 * CrmCompanyBean entries. Only accessors and a toString are provided.
 */
package com.alvino.model;

import java.util.List;

public class CrmDshkBean {
	private String gapp_id;
	private String gapp_name;
	private String priv;
	/**
	 * The list is stored by reference and stays null until setData is called.
	 */
	private List<CrmCompanyBean> data;//公司信息
	
	
	/**
	 * The data list is added through its own toString, so the element output depends on
	 * CrmCompanyBean.
	 */
	@Override
	public String toString() {
		return "CrmDshkBean [gapp_id=" + gapp_id + ", gapp_name=" + gapp_name
				+ ", priv=" + priv + ", data=" + data + "]";
	}
	public String getPriv() {
		return priv;
	}
	public void setPriv(String priv) {
		this.priv = priv;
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
	public List<CrmCompanyBean> getData() {
		return data;
	}
	public void setData(List<CrmCompanyBean> data) {
		this.data = data;
	}
	
	
}
