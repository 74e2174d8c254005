/*
 * Pairs a list of AttendRecordBean entries with one AttendSetTimeBean, and each starts null until
 * its setter runs.
 */
package com.alvino.model;

import java.util.List;

public class CopyOfAttendBean {
	
	private List<AttendRecordBean> data;
	private AttendSetTimeBean time;
	
	/**
	 * The output is labelled "AttendBean [...]", not with this class's name, so log lines from it
	 * read that way.
	 */
	@Override
	public String toString() {
		return "AttendBean [data=" + data + ", time=" + time + "]";
	}
	public List<AttendRecordBean> getData() {
		return data;
	}
	public void setData(List<AttendRecordBean> data) {
		this.data = data;
	}
	public AttendSetTimeBean getTime() {
		return time;
	}
	public void setTime(AttendSetTimeBean time) {
		this.time = time;
	}
	
}
