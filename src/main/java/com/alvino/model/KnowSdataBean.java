package com.alvino.model;

import java.io.Serializable;

public class KnowSdataBean implements Serializable {
	private String has_down;
	private String has_manage;
	private String sid;
	private String sname;
	private String stime;

	public String getHas_down() {
		return has_down;
	}

	public String getHas_manage() {
		return has_manage;
	}

	public String getSid() {
		return sid;
	}

	public String getSname() {
		return sname;
	}

	public String getStime() {
		return stime;
	}
}
