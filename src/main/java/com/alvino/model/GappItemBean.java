/*
 * Serializable holder of four String fields with unchecked accessors.
 */
package com.alvino.model;

import java.io.Serializable;

public class GappItemBean implements Serializable {
	private String colid;
	private String colname;
	/**
	 * Held as a String whatever kind of value it is, so typed use needs parsing first.
	 */
	private String colvalue;
	/**
	 * Text rather than a boolean, so callers must compare string values; it is null when never
	 * set.
	 */
	private String is_title;

	public String getColid() {
		return colid;
	}

	public void setColid(String colid) {
		this.colid = colid;
	}

	public String getColname() {
		return colname;
	}

	public void setColname(String colname) {
		this.colname = colname;
	}

	public String getColvalue() {
		return colvalue;
	}

	public void setColvalue(String colvalue) {
		this.colvalue = colvalue;
	}

	public String getIs_title() {
		return is_title;
	}

	public void setIs_title(String is_title) {
		this.is_title = is_title;
	}
}
