package com.alvino.model;

public class NavBean {
	private String img;
	private String meau_num;
	private String tid;
	private String tname;

	public String getImg() {
		return img;
	}

	public String getMeau_num() {
		return meau_num;
	}

	public String getTid() {
		return tid;
	}

	public String getTname() {
		return tname;
	}
}
