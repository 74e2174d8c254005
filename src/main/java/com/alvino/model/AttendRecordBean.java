/*
 * Serializable holder of four String fields and a nested list of AttendOutBean, with plain
 * accessors that store and return values unchanged.
 */
package com.alvino.model;

import java.io.Serializable;
import java.util.List;

public class AttendRecordBean implements Serializable {
	private String atime;
	private String atime_state;
	private String address;
	private String commute;
	/**
	 * Java serialization of this bean also needs the list instance and each element in it to be
	 * serializable, or writing fails with NotSerializableException.
	 */
	private List<AttendOutBean> waiqin;

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public String getAtime_state() {
		return atime_state;
	}

	public void setAtime_state(String atime_state) {
		this.atime_state = atime_state;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCommute() {
		return commute;
	}

	public void setCommute(String commute) {
		this.commute = commute;
	}

	public List<AttendOutBean> getWaiqin() {
		return waiqin;
	}

	public void setWaiqin(List<AttendOutBean> waiqin) {
		this.waiqin = waiqin;
	}
}
