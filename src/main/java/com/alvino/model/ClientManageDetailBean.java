/*
 * Serializable holder of six String fields plus a list of NewItemBean, with accessors that store
 * and return each value as given.
 */
package com.alvino.model;

import java.io.Serializable;
import java.util.List;

public class ClientManageDetailBean implements Serializable {
	private String did;
	private String gapp_id;
	private String tab_id;
	private String tab_name;
	private String label;
	/**
	 * Stored as text rather than a number, so callers must parse it; nothing here ties it to the
	 * size of item.
	 */
	private String count;
	/**
	 * Serializing this bean also serializes the list and its NewItemBean elements, so those must
	 * be serializable too.
	 */
	private List<NewItemBean> item;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getGapp_id() {
		return gapp_id;
	}

	public void setGapp_id(String gapp_id) {
		this.gapp_id = gapp_id;
	}

	public String getTab_id() {
		return tab_id;
	}

	public void setTab_id(String tab_id) {
		this.tab_id = tab_id;
	}

	public String getTab_name() {
		return tab_name;
	}

	public void setTab_name(String tab_name) {
		this.tab_name = tab_name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<NewItemBean> getItem() {
		return item;
	}

	public void setItem(List<NewItemBean> item) {
		this.item = item;
	}
}
