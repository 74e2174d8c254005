package com.alvino.model;

public class GappItemBean {
	private String colid;
	private String colname;
	private String colvalue;
	private String is_title;

	public String getColid() {
		return colid;
	}

	public String getColname() {
		return colname;
	}

	public String getColvalue() {
		return colvalue;
	}

	public String getIs_title() {
		return is_title;
	}
}
