/*
 * Serializable holder of four text fields, each with a plain getter and setter, and nothing is
 * validated. time stays a string, so sorting by it uses string order unless callers parse it.
 */
package com.alvino.model;

import java.io.Serializable;

public class TraceBean implements Serializable {
	private String uid;
	private String name;
	private String dname;
	private String time;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
