/*
 * Describes one step of a flow record: its ids, its current and next handler details, its state
 * and its time values, in 15 string fields. Each member is a direct getter or setter with no
 * checks. The class is not Serializable and declares no toString.
 */
package com.alvino.model;

public class FlowChartBean {
	private String step;
	private String did;
	private String uid;
	/**
	 * The time fields (utime, begintime, endtime, handle_time) are plain strings. Nothing here
	 * parses them or orders them relative to each other.
	 */
	private String utime;
	private String endtime;
	private String view;
	private String state;
	private String cur_app;
	/**
	 * The current and next handler fields are set separately. Nothing keeps cur_app and
	 * cur_app_user consistent with next_app and next_app_user.
	 */
	private String cur_app_user;
	private String cur_app_user_avatar;
	private String next_app;
	private String next_app_user;
	private String audio;
	private String begintime;
	/**
	 * handle_time is stored as given, not computed from begintime and endtime. A caller that
	 * changes either time must update it separately.
	 */
	private String handle_time;
	
	public String getStep() {
		return step;
	}
	public void setStep(String step) {
		this.step = step;
	}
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
	public String getUtime() {
		return utime;
	}
	public void setUtime(String utime) {
		this.utime = utime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getView() {
		return view;
	}
	public void setView(String view) {
		this.view = view;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getCur_app() {
		return cur_app;
	}
	public void setCur_app(String cur_app) {
		this.cur_app = cur_app;
	}
	public String getCur_app_user() {
		return cur_app_user;
	}
	public void setCur_app_user(String cur_app_user) {
		this.cur_app_user = cur_app_user;
	}
	public String getCur_app_user_avatar() {
		return cur_app_user_avatar;
	}
	public void setCur_app_user_avatar(String cur_app_user_avatar) {
		this.cur_app_user_avatar = cur_app_user_avatar;
	}
	public String getNext_app() {
		return next_app;
	}
	public void setNext_app(String next_app) {
		this.next_app = next_app;
	}
	public String getNext_app_user() {
		return next_app_user;
	}
	public void setNext_app_user(String next_app_user) {
		this.next_app_user = next_app_user;
	}
	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public String getBegintime() {
		return begintime;
	}
	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}
	public String getHandle_time() {
		return handle_time;
	}
	public void setHandle_time(String handle_time) {
		this.handle_time = handle_time;
	}	
	
}
