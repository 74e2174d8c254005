package com.alvino.model;

import java.io.Serializable;
import java.util.List;

public class AttendBean implements Serializable {
	private String attend;
	private List<AttendOutBean> waiqin;

	public String getAttend() {
		return attend;
	}

	public List<AttendOutBean> getWaiqin() {
		return waiqin;
	}

	public void setWaiqin(List<AttendOutBean> waiqin) {
		this.waiqin = waiqin;
	}
}
