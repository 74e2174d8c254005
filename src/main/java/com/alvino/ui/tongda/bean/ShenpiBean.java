package com.alvino.ui.tongda.bean;

import java.io.Serializable;

public class ShenpiBean implements Serializable {
	private String flow_id;
	private String flow_name;
	private String url;

	public String getFlow_id() {
		return flow_id;
	}

	public String getFlow_name() {
		return flow_name;
	}

	public String getUrl() {
		return url;
	}
}
