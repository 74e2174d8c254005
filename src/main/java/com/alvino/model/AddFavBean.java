package com.alvino.model;

public class AddFavBean {
	private String aid;
	private String aname;
	private String code_type;
	private String id;
	private String img;
	private String level;
	private String path_url;
	private String tid;
	private String tname;

	public String getAid() {
		return aid;
	}

	public String getAname() {
		return aname;
	}

	public String getCode_type() {
		return code_type;
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getLevel() {
		return level;
	}

	public String getPath_url() {
		return path_url;
	}

	public String getTid() {
		return tid;
	}

	public String getTname() {
		return tname;
	}
}
