/*
 * Pairs a list of AttendRecordBean with a list of AttendOutBean in one serializable holder; both
 * lists are stored and returned by reference, never copied.
 */
package com.alvino.model;

import java.io.Serializable;
import java.util.List;

public class AttendBean implements Serializable {
	private List<AttendRecordBean> attend;
	private List<AttendOutBean> waiqin;

	public List<AttendRecordBean> getAttend() {
		return attend;
	}

	public void setAttend(List<AttendRecordBean> attend) {
		this.attend = attend;
	}

	public List<AttendOutBean> getWaiqin() {
		return waiqin;
	}

	public void setWaiqin(List<AttendOutBean> waiqin) {
		this.waiqin = waiqin;
	}
}
