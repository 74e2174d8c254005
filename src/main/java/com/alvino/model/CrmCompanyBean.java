package com.alvino.model;

public class CrmCompanyBean {
	private String did;
	private String name;
	private String yue;

	public String getDid() {
		return did;
	}

	public String getName() {
		return name;
	}

	public String getYue() {
		return yue;
	}
}
