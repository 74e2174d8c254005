package com.jalnelor.chatdemo.bean;

public class SessionDataBean {
	private String file_name;
	private String file_size;
	private String file_url;
	private String status;
	private String thumbnail_url;

	public String getFile_name() {
		return file_name;
	}

	public String getFile_size() {
		return file_size;
	}

	public String getFile_url() {
		return file_url;
	}

	public String getStatus() {
		return status;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}
}
