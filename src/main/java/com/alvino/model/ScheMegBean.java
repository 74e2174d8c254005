/*
 * Serializable holder of seven text fields describing an entry with separate begin and end dates
 * and times. Each field has a plain getter and setter, and all of them are null until set.
 */
package com.alvino.model;

import java.io.Serializable;

public class ScheMegBean implements Serializable {
	private String did;
	private String dtype;
	private String message;
	/**
	 * Date and time are split into separate strings for both begin and end. Nothing here checks
	 * that the values parse or that the end comes after the begin.
	 */
	private String begin_date;
	private String begin_time;
	private String end_date;
	private String end_time;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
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

	public String getBegin_date() {
		return begin_date;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
