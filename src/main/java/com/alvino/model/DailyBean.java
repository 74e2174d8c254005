/*
 * Serializable holder of seven String fields plus a list of FileBean, with accessors that store
 * and return each value unchanged.
 */
package com.alvino.model;

import java.io.Serializable;
import java.util.List;

public class DailyBean implements Serializable {
	private String did;
	private String uid;
	private String name;
	private String mtitle;
	private String dtype;
	private String message;
	private String time;
	/**
	 * Serializing the bean writes this list too, so the list type must be serializable; FileBean
	 * elements already implement Serializable.
	 */
	private List<FileBean> file_info;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMtitle() {
		return mtitle;
	}

	public void setMtitle(String mtitle) {
		this.mtitle = mtitle;
	}

	public String getDtype() {
		return dtype;
	}

	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<FileBean> getFile_info() {
		return file_info;
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list show through
	 * this bean.
	 */
	public void setFile_info(List<FileBean> file_info) {
		this.file_info = file_info;
	}
}
