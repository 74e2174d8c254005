package com.alvino.model;

public class WidgetOfficeBean {
	private String aid;
	private String aname;
	private String code_type;
	private String img;
	private String path_url;

	public String getAid() {
		return aid;
	}

	public String getAname() {
		return aname;
	}

	public String getCode_type() {
		return code_type;
	}

	public String getImg() {
		return img;
	}

	public String getPath_url() {
		return path_url;
	}
}
