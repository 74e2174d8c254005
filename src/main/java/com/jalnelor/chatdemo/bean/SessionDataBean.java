/*
 * Describes an attached file entirely in strings: status, URL, name, size, type and thumbnail URL.
 * Because size is text too, any numeric use needs parsing by the caller. ImgAndFileBean.file holds
 * one, and Session's comment lists it as the data for images, voice and files.
 */
package com.jalnelor.chatdemo.bean;

public class SessionDataBean {
	private String status;
	private String file_url;
	private String file_name;
	private String file_size;
	private String file_type;
	private String thumbnail_url;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_size() {
		return file_size;
	}

	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}

	public String getFile_type() {
		return file_type;
	}

	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}
}
