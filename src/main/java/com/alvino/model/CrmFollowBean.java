package com.alvino.model;

public class CrmFollowBean {
	private String did;
	private String gapp_id;
	private String gapp_name;
	private String name;
	private String num;
	private String priv;
	private String time;

	public String getDid() {
		return did;
	}

	public String getGapp_id() {
		return gapp_id;
	}

	public String getGapp_name() {
		return gapp_name;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getPriv() {
		return priv;
	}

	public String getTime() {
		return time;
	}
}
