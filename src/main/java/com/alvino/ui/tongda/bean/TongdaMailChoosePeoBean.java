package com.alvino.ui.tongda.bean;

public class TongdaMailChoosePeoBean {
	private String dept_name;
	private String user_id;
	private String user_name;
	private String user_priv_name;
	private boolean ischecked;

	public String getDept_name() {
		return dept_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_priv_name() {
		return user_priv_name;
	}

	public boolean isIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
}
