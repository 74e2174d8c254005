/*
 * Serializable holder of eight String fields with plain accessors; every value, including the
 * flag-like and file fields, is stored unchanged as text.
 */
package com.alvino.model;

import java.io.Serializable;

public class KnowCdataBean implements Serializable {
	private String sid;
	private String name;
	private String uname;
	private String stime;
	private String message;
	private String file_desc;
	/**
	 * A String, not a boolean; nothing here checks it against file_info, so the two can disagree
	 * unless callers keep them in step.
	 */
	private String has_file;
	/**
	 * Plain text, not a FileBean list as in other beans, so callers must parse any structure
	 * inside it.
	 */
	private String file_info;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFile_desc() {
		return file_desc;
	}

	public void setFile_desc(String file_desc) {
		this.file_desc = file_desc;
	}

	public String getHas_file() {
		return has_file;
	}

	public void setHas_file(String has_file) {
		this.has_file = has_file;
	}

	public String getFile_info() {
		return file_info;
	}

	public void setFile_info(String file_info) {
		this.file_info = file_info;
	}
}
