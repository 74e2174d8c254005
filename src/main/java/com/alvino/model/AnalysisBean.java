/*
 * Mutable holder of six string fields with plain getters and setters and no checks; a field that
 * is never set reads as null. time is kept as a string, so no date parsing happens here.
 */
package com.alvino.model;

public class AnalysisBean {
	private String gid;
	private String did;
	private String name;
	private String company_name;
	private String address;
	private String time;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
