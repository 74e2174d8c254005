/*
 * A plain holder that pairs a list of AttendRecordBean entries with a state string; toString
 * prints both.
 */
package com.alvino.model;

import java.util.List;

public class AttendBean1 {
	
	/**
	 * Null until setInfo runs, so toString then prints "info=null"; a set list prints through each
	 * element's own toString.
	 */
	private List<AttendRecordBean> info;
	private String state;
	@Override
	public String toString() {
		return "AttendBean1 [info=" + info + ", state=" + state + "]";
	}
	public List<AttendRecordBean> getInfo() {
		return info;
	}
	public void setInfo(List<AttendRecordBean> info) {
		this.info = info;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
