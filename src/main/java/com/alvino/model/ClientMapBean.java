/*
 * Pairs an identifier and a name with a list of ClientMapCompanyBean entries, using plain
 * accessors. The class is not Serializable.
 */
package com.alvino.model;

import java.util.List;

public class ClientMapBean {
	private String gappid;
	private String gappname;
	/**
	 * The list is stored and returned by reference, and it stays null until setData is called.
	 */
	private List<ClientMapCompanyBean> data;
	
	public String getGappid() {
		return gappid;
	}
	public void setGappid(String gappid) {
		this.gappid = gappid;
	}
	public String getGappname() {
		return gappname;
	}
	public void setGappname(String gappname) {
		this.gappname = gappname;
	}
	
	public List<ClientMapCompanyBean> getData() {
		return data;
	}
	public void setData(List<ClientMapCompanyBean> data) {
		this.data = data;
	}
	

}
