package com.alvino.model;

public class TaskBean {
	private String avatar;
	private String begin_time;
	private String completion;
	private String end_time;
	private String manager;
	private String manager_name;
	private String now_time;
	private String tid;
	private String time_has;
	private String tname;

	public String getAvatar() {
		return avatar;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public String getCompletion() {
		return completion;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getManager() {
		return manager;
	}

	public String getManager_name() {
		return manager_name;
	}

	public String getNow_time() {
		return now_time;
	}

	public String getTid() {
		return tid;
	}

	public String getTime_has() {
		return time_has;
	}

	public String getTname() {
		return tname;
	}
}
