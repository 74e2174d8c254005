/*
 * Mutable holder of ten fields, nine Strings and one int, each with a getter and setter and no
 * checks or derived values. The three time fields and time_has are separate strings, so nothing
 * here computes one from the others or checks their order.
 */
package com.alvino.model;

public class TaskBean {
	private String tid;
	private String tname;
	private String manager;
	/**
	 * manager and manager_name are set independently, so updating one does not update the other.
	 */
	private String manager_name;
	private String avatar;
	/**
	 * Primitive int, so it reads 0 until set. The setter accepts any int, including negatives or
	 * values above 100, without clamping.
	 */
	private int completion;
	private String begin_time;
	private String now_time;
	private String end_time;
	private String time_has;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getManager_name() {
		return manager_name;
	}

	public void setManager_name(String manager_name) {
		this.manager_name = manager_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getCompletion() {
		return completion;
	}

	public void setCompletion(int completion) {
		this.completion = completion;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getNow_time() {
		return now_time;
	}

	public void setNow_time(String now_time) {
		this.now_time = now_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getTime_has() {
		return time_has;
	}

	public void setTime_has(String time_has) {
		this.time_has = time_has;
	}
}
