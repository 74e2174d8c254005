package com.alvino.model;

import java.io.Serializable;

public class TraceBean implements Serializable {
	private String dname;
	private String name;
	private String time;
	private String uid;

	public String getDname() {
		return dname;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUid() {
		return uid;
	}
}
