package com.alvino.model;

public class AnalysisBean {
	private String address;
	private String company_name;
	private String did;
	private String gid;
	private String name;
	private String time;

	public String getAddress() {
		return address;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getDid() {
		return did;
	}

	public String getGid() {
		return gid;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}
}
