/*
 * Serializable holder of three String fields plus lists of NewItemBean and ConnectBean, with
 * accessors that store and return the lists by reference.
 */
package com.alvino.model;

import java.io.Serializable;
import java.util.List;

public class MainTableBean implements Serializable {
	private String did;
	private String tab_id;
	private String gapp_name;
	private List<NewItemBean> item;
	/**
	 * Serializing this bean writes both lists and their elements, so each list type and element
	 * type must be serializable or writing fails.
	 */
	private List<ConnectBean> connect_array;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getTab_id() {
		return tab_id;
	}

	public void setTab_id(String tab_id) {
		this.tab_id = tab_id;
	}

	public String getGapp_name() {
		return gapp_name;
	}

	public void setGapp_name(String gapp_name) {
		this.gapp_name = gapp_name;
	}

	public List<NewItemBean> getItem() {
		return item;
	}

	public void setItem(List<NewItemBean> item) {
		this.item = item;
	}

	public List<ConnectBean> getConnect_array() {
		return connect_array;
	}

	public void setConnect_array(List<ConnectBean> connect_array) {
		this.connect_array = connect_array;
	}
}
