/*
 * Stores twelve values, all as String, with a getter/setter pair each. Fields that look numeric,
 * such as user_max or file_size, are kept as text, so a caller needing a number must parse them
 * itself and handle null or non-numeric input. For example, Integer.parseInt(getUser_max()) throws
 * NumberFormatException when the stored value is null or "". The class has no toString override.
 */
package com.alvino.model;

public class VIPUserInfoBean {
	private String app_step;
	private String version;
	private String user_max;
	private String data_max;
	private String data_available;
	private String user_available;
	/**
	 * The vip_ fields shadow the plain ones (user_max, data_max, file_size, version_name);
	 * data_available, user_available, app_step and version have no vip_ counterpart.
	 */
	private String vip_user_max;
	private String vip_data_max;
	private String vip_file_size;
	private String vip_version_name;
	private String version_name;
	private String file_size;
	/**
	 * Accessors for the later-declared fields come first; declaration order has no effect on
	 * behaviour.
	 */
	public String getFile_size() {
		return file_size;
	}

	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public String getVip_version_name() {
		return vip_version_name;
	}

	public void setVip_version_name(String vip_version_name) {
		this.vip_version_name = vip_version_name;
	}

	public String getVip_user_max() {
		return vip_user_max;
	}

	public void setVip_user_max(String vip_user_max) {
		this.vip_user_max = vip_user_max;
	}

	public String getVip_data_max() {
		return vip_data_max;
	}

	public void setVip_data_max(String vip_data_max) {
		this.vip_data_max = vip_data_max;
	}

	public String getVip_file_size() {
		return vip_file_size;
	}

	public void setVip_file_size(String vip_file_size) {
		this.vip_file_size = vip_file_size;
	}

	public String getApp_step() {
		return app_step;
	}

	public void setApp_step(String app_step) {
		this.app_step = app_step;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUser_max() {
		return user_max;
	}

	public void setUser_max(String user_max) {
		this.user_max = user_max;
	}

	/**
	 * data_max and data_available are independent strings, and nothing here keeps one within the
	 * other.
	 */
	public String getData_max() {
		return data_max;
	}

	public void setData_max(String data_max) {
		this.data_max = data_max;
	}

	public String getData_available() {
		return data_available;
	}

	public void setData_available(String data_available) {
		this.data_available = data_available;
	}

	public String getUser_available() {
		return user_available;
	}

	public void setUser_available(String user_available) {
		this.user_available = user_available;
	}

}
