/*
 * Serializable carrier for attendance-rule settings: sid and uid strings, a title, four
 * working-time window strings, on/off flags held as text, and location and Wi-Fi details. It also
 * holds three nested groups of six string slots each, for switches, times and commute values. Each
 * accessor reads or writes one field directly, with no parsing or checking, so values keep
 * whatever text the source supplied. The nested groups are reached only through getSwitchx,
 * getTime and getWork, and each stays null until its setter is called.
 */
package com.alvino.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared here or in the three nested classes, so Java derives one from
 * each class's members; adding, removing or retyping a field changes it and makes copies
 * serialized earlier fail with InvalidClassException.
 */
public class AttendSettingBean implements Serializable {
	private String sid;
	private String uid;
	private String title;// 微信公众号名
	// 时间设置
	private String worktime_f;// 上班打卡开始时间
	private String worktime_b;// 上班打卡结束时间
	private String workafter_f;// 下班打卡开始时间
	private String workafter_b;// 下班打开结束时间
	/**
	 * Null until setSwitchx is called, so a chain such as getSwitchx().getSwi_1() must check for
	 * null first.
	 */
	private SwitchEntity switchx;
	// 考勤时间组
	private TimeEntity time;
	/**
	 * These flags are strings, not booleans: test them with equals on the text, such as
	 * "1".equals(getRange()), because a null or any other text matches neither state.
	 */
	private String range;// 是否允许任意范围打卡(0关闭 1 开启)
	private String location;// 地址位置
	private String is_out;// 是否允许外勤签到(0关闭 1 开启)
	private String location_on;// 是否开启地址打卡
	private String wifi_on;// 是否开启wifi打卡
	private String wifi_name;// Wifi名字
	private String wifi_addr;// Wifi地址

	/**
	 * Unlike switchx and time, this group's type is a static nested class, so a WorkEntity can be
	 * created and serialized without any AttendSettingBean.
	 */
	private WorkEntity work;

	/**
	 * Returns the stored object itself, so edits made through it change this bean's switch values
	 * directly.
	 */
	public SwitchEntity getSwitchx() {
		return switchx;
	}

	public void setSwitchx(SwitchEntity switchx) {
		this.switchx = switchx;
	}

	public TimeEntity getTime() {
		return time;
	}

	public void setTime(TimeEntity time) {
		this.time = time;
	}

	public WorkEntity getWork() {
		return work;
	}

	public void setWork(WorkEntity work) {
		this.work = work;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWorktime_f() {
		return worktime_f;
	}

	public void setWorktime_f(String worktime_f) {
		this.worktime_f = worktime_f;
	}

	public String getWorktime_b() {
		return worktime_b;
	}

	public void setWorktime_b(String worktime_b) {
		this.worktime_b = worktime_b;
	}

	public String getWorkafter_f() {
		return workafter_f;
	}

	public void setWorkafter_f(String workafter_f) {
		this.workafter_f = workafter_f;
	}

	public String getWorkafter_b() {
		return workafter_b;
	}

	public void setWorkafter_b(String workafter_b) {
		this.workafter_b = workafter_b;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getIs_out() {
		return is_out;
	}

	public void setIs_out(String is_out) {
		this.is_out = is_out;
	}

	public String getLocation_on() {
		return location_on;
	}

	public void setLocation_on(String location_on) {
		this.location_on = location_on;
	}

	public String getWifi_on() {
		return wifi_on;
	}

	public void setWifi_on(String wifi_on) {
		this.wifi_on = wifi_on;
	}

	public String getWifi_addr() {
		return wifi_addr;
	}

	public void setWifi_addr(String wifi_addr) {
		this.wifi_addr = wifi_addr;
	}

	public String getWifi_name() {
		return wifi_name;
	}

	public void setWifi_name(String wifi_name) {
		this.wifi_name = wifi_name;
	}

	// 开关
	public class SwitchEntity implements Serializable {
		/**
		 * SwitchEntity is a non-static inner class: an instance can only be made from an enclosing
		 * bean, as in bean.new SwitchEntity(), and it keeps a hidden reference to that bean.
		 * Serializing it therefore also writes the whole enclosing AttendSettingBean.
		 */
		private String swi_1;// 时间开关
		private String swi_2;
		private String swi_3;
		private String swi_4;
		private String swi_5;
		private String swi_6;

		public void setSwi_1(String swi_1) {
			this.swi_1 = swi_1;
		}

		public void setSwi_2(String swi_2) {
			this.swi_2 = swi_2;
		}

		public void setSwi_3(String swi_3) {
			this.swi_3 = swi_3;
		}

		public void setSwi_4(String swi_4) {
			this.swi_4 = swi_4;
		}

		public void setSwi_5(String swi_5) {
			this.swi_5 = swi_5;
		}

		public void setSwi_6(String swi_6) {
			this.swi_6 = swi_6;
		}

		public String getSwi_1() {
			return swi_1;
		}

		public String getSwi_2() {
			return swi_2;
		}

		public String getSwi_3() {
			return swi_3;
		}

		public String getSwi_4() {
			return swi_4;
		}

		public String getSwi_5() {
			return swi_5;
		}

		public String getSwi_6() {
			return swi_6;
		}


	}

	// 时间
	public class TimeEntity implements Serializable {
		/**
		 * TimeEntity is an inner class in the same way as SwitchEntity, so it too carries its
		 * enclosing AttendSettingBean along when serialized.
		 */
		private String atime1;// 上班时间1
		private String atime2;
		private String atime3;
		private String atime4;
		private String atime5;
		private String atime6;

		public void setAtime1(String atime1) {
			this.atime1 = atime1;
		}

		public void setAtime2(String atime2) {
			this.atime2 = atime2;
		}

		public void setAtime3(String atime3) {
			this.atime3 = atime3;
		}

		public void setAtime4(String atime4) {
			this.atime4 = atime4;
		}

		public void setAtime5(String atime5) {
			this.atime5 = atime5;
		}

		public void setAtime6(String atime6) {
			this.atime6 = atime6;
		}

		public String getAtime1() {
			return atime1;
		}

		public String getAtime2() {
			return atime2;
		}

		public String getAtime3() {
			return atime3;
		}

		public String getAtime4() {
			return atime4;
		}

		public String getAtime5() {
			return atime5;
		}

		public String getAtime6() {
			return atime6;
		}


	}

	// 上下班
	public static class WorkEntity implements Serializable {

		// 上班时间
		private String commute_1;
		/**
		 * Each commute slot is independent: nothing in the code ties commute_n to the swi or atime
		 * slot with the same index.
		 */
		private String commute_2;
		private String commute_3;
		private String commute_4;
		private String commute_5;
		private String commute_6;

		public void setCommute_1(String commute_1) {
			this.commute_1 = commute_1;
		}

		public void setCommute_2(String commute_2) {
			this.commute_2 = commute_2;
		}

		public void setCommute_3(String commute_3) {
			this.commute_3 = commute_3;
		}

		public void setCommute_4(String commute_4) {
			this.commute_4 = commute_4;
		}

		public void setCommute_5(String commute_5) {
			this.commute_5 = commute_5;
		}

		public void setCommute_6(String commute_6) {
			this.commute_6 = commute_6;
		}

		public String getCommute_1() {
			return commute_1;
		}

		public String getCommute_2() {
			return commute_2;
		}

		public String getCommute_3() {
			return commute_3;
		}

		public String getCommute_4() {
			return commute_4;
		}

		public String getCommute_5() {
			return commute_5;
		}

		public String getCommute_6() {
			return commute_6;
		}

	}
}
