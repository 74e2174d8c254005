package com.alvino.model;

import java.io.Serializable;

public class ApplyForBean implements Serializable {
	private String fgid;
	private String id;
	private String msg;
	private String sid;
	private String state;
	private String step;

	public String getFgid() {
		return fgid;
	}

	public String getId() {
		return id;
	}

	public String getMsg() {
		return msg;
	}

	public String getSid() {
		return sid;
	}

	public String getState() {
		return state;
	}

	public String getStep() {
		return step;
	}
}
