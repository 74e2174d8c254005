/*
 * Serializable flat record of one attendance-rule configuration. It holds the same id, title,
 * time-window, flag, location and Wi-Fi strings as AttendSettingBean, but keeps the six swi, six
 * commute and six atime slots directly as fields and adds a datetime string. Each data field has
 * one getter and one setter, each a plain field read or write with no conversion, so nulls and any
 * text pass through unchanged.
 */
package com.alvino.model;

import java.io.Serializable;

public class AttendSettingDetailBean implements Serializable {

	/**
	 * Declared explicitly, so adding or removing a field does not by itself stop older serialized
	 * copies from loading; an added field simply reads back as null.
	 */
	private static final long serialVersionUID = 1L;
	private String sid;
	private String uid;
	private String title;// 微信公众号名
	// 时间设置
	private String worktime_f;// 上班打卡开始时间
	private String worktime_b;// 上班打卡结束时间
	private String workafter_f;// 下班打卡开始时间
	private String workafter_b;// 下班打开结束时间

	// 开关
	private String swi_1;// 时间开关
	/**
	 * Slots 1 to 6 are separate fields rather than an array, so code that walks them by index must
	 * call each numbered getter in turn.
	 */
	private String swi_2;
	private String swi_3;
	private String swi_4;
	private String swi_5;
	private String swi_6;

	// 上班时间
	private String commute_1;
	private String commute_2;
	private String commute_3;
	private String commute_4;
	private String commute_5;
	private String commute_6;

	// 上下班
	private String atime1;// 上班时间1
	private String atime2;
	private String atime3;
	private String atime4;
	private String atime5;
	private String atime6;


	/**
	 * These flags hold text rather than booleans; test them with equals, since null or unexpected
	 * text fits neither state.
	 */
	private String range;// 是否允许任意范围打卡(0关闭 1 开启)
	private String location;// 地址位置
	private String is_out;// 是否允许外勤签到(0关闭 1 开启)
	/**
	 * Only this class has a datetime field; AttendSettingBean has no counterpart, so copying
	 * values between the two loses it.
	 */
	private String datetime;// 时间

	private String location_on;// 是否开启地址打卡
	/**
	 * These three fields are spelled with a capital W, unlike wifi_on in AttendSettingBean, so
	 * anything that matches by field name must use this spelling.
	 */
	private String Wifi_on;// 是否开启wifi打卡
	private String Wifi_name;// Wifi名字
	private String Wifi_addr;// Wifi地址

	public String getLocation_on() {
		return location_on;
	}

	public void setLocation_on(String location_on) {
		this.location_on = location_on;
	}

	public String getWifi_on() {
		return Wifi_on;
	}

	public void setWifi_on(String wifi_on) {
		// No this. is needed here: the parameter wifi_on and the field Wifi_on differ only in
		// case, and Java names are case-sensitive. Renaming the field to wifi_on would turn this
		// line into a self-assignment that leaves the field unset.
		Wifi_on = wifi_on;
	}

	public String getWifi_addr() {
		return Wifi_addr;
	}

	public void setWifi_addr(String wifi_addr) {
		// Relies on the same case-only difference between parameter and field as setWifi_on.
		Wifi_addr = wifi_addr;
	}

	public String getWifi_name() {
		return Wifi_name;
	}

	public void setWifi_name(String wifi_name) {
		Wifi_name = wifi_name;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSwi_1(String swi_1) {
		this.swi_1 = swi_1;
	}

	public void setCommute_1(String commute_1) {
		this.commute_1 = commute_1;
	}

	public void setAtime1(String atime1) {
		this.atime1 = atime1;
	}

	public void setSwi_2(String swi_2) {
		this.swi_2 = swi_2;
	}

	public void setCommute_2(String commute_2) {
		this.commute_2 = commute_2;
	}

	public void setAtime2(String atime2) {
		this.atime2 = atime2;
	}

	public void setSwi_3(String swi_3) {
		this.swi_3 = swi_3;
	}

	public void setCommute_3(String commute_3) {
		this.commute_3 = commute_3;
	}

	public void setAtime3(String atime3) {
		this.atime3 = atime3;
	}

	public void setSwi_4(String swi_4) {
		this.swi_4 = swi_4;
	}

	public void setCommute_4(String commute_4) {
		this.commute_4 = commute_4;
	}

	public void setAtime4(String atime4) {
		this.atime4 = atime4;
	}

	public void setSwi_5(String swi_5) {
		this.swi_5 = swi_5;
	}

	public void setCommute_5(String commute_5) {
		this.commute_5 = commute_5;
	}

	public void setAtime5(String atime5) {
		this.atime5 = atime5;
	}

	public void setSwi_6(String swi_6) {
		this.swi_6 = swi_6;
	}

	public void setCommute_6(String commute_6) {
		this.commute_6 = commute_6;
	}

	public void setAtime6(String atime6) {
		this.atime6 = atime6;
	}

	public void setWorktime_f(String worktime_f) {
		this.worktime_f = worktime_f;
	}

	public void setWorktime_b(String worktime_b) {
		this.worktime_b = worktime_b;
	}

	public void setWorkafter_f(String workafter_f) {
		this.workafter_f = workafter_f;
	}

	public void setWorkafter_b(String workafter_b) {
		this.workafter_b = workafter_b;
	}


	public void setRange(String range) {
		this.range = range;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setIs_out(String is_out) {
		this.is_out = is_out;
	}

	public String getSid() {
		return sid;
	}

	public String getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getSwi_1() {
		return swi_1;
	}

	public String getCommute_1() {
		return commute_1;
	}

	public String getAtime1() {
		return atime1;
	}

	public String getSwi_2() {
		return swi_2;
	}

	public String getCommute_2() {
		return commute_2;
	}

	public String getAtime2() {
		return atime2;
	}

	public String getSwi_3() {
		return swi_3;
	}

	public String getCommute_3() {
		return commute_3;
	}

	public String getAtime3() {
		return atime3;
	}

	public String getSwi_4() {
		return swi_4;
	}

	public String getCommute_4() {
		return commute_4;
	}

	public String getAtime4() {
		return atime4;
	}

	public String getSwi_5() {
		return swi_5;
	}

	public String getCommute_5() {
		return commute_5;
	}

	public String getAtime5() {
		return atime5;
	}

	public String getSwi_6() {
		return swi_6;
	}

	public String getCommute_6() {
		return commute_6;
	}

	public String getAtime6() {
		return atime6;
	}


	public String getWorktime_f() {
		return worktime_f;
	}

	public String getWorktime_b() {
		return worktime_b;
	}

	public String getWorkafter_f() {
		return workafter_f;
	}

	public String getWorkafter_b() {
		return workafter_b;
	}

	public String getRange() {
		return range;
	}

	public String getLocation() {
		return location;
	}

	public String getIs_out() {
		return is_out;
	}

	/**
	 * Kept as free text; no date parsing or format check happens anywhere in this class.
	 */
	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
