package com.alvino.model;

import java.io.Serializable;

public class DailyBean implements Serializable {
	private String did;
	private String dtype;
	private String file_info;
	private String message;
	private String mtitle;
	private String name;
	private String time;
	private String uid;

	public String getDid() {
		return did;
	}

	public String getDtype() {
		return dtype;
	}

	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	public String getFile_info() {
		return file_info;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMtitle() {
		return mtitle;
	}

	public void setMtitle(String mtitle) {
		this.mtitle = mtitle;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUid() {
		return uid;
	}
}
