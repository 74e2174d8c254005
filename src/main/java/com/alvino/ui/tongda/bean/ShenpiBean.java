/*
 * Holds one flow's id, name and url as strings. It is Serializable, so it can travel in an Intent
 * extra or be written through ObjectOutputStream, as ACache.put does.
 */
package com.alvino.ui.tongda.bean;

import java.io.Serializable;

public class ShenpiBean implements Serializable {
	private String flow_id;
	private String flow_name;
	private String url;

	public String getFlow_id() {
		return flow_id;
	}

	public void setFlow_id(String flow_id) {
		this.flow_id = flow_id;
	}

	public String getFlow_name() {
		return flow_name;
	}

	public void setFlow_name(String flow_name) {
		this.flow_name = flow_name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
