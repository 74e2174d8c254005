/*
 * Serializable record of seven String fields, used as the element type of the file lists in
 * CrmRecordBean and DailyBean; accessors store and return values unchanged.
 */
package com.alvino.model;

import java.io.Serializable;

public class FileBean implements Serializable {
	private String file_id;
	private String file_name;
	private String file_real_path;
	/**
	 * The size is text, so arithmetic or comparison needs parsing first: as Strings, "1024" sorts
	 * before "512".
	 */
	private String file_size;
	private String file_mimetype;
	private String file_md5;
	/**
	 * A String rather than a boolean, so a test on it must compare text; when unset it is null.
	 */
	private String is_image;

	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_real_path() {
		return file_real_path;
	}

	public void setFile_real_path(String file_real_path) {
		this.file_real_path = file_real_path;
	}

	public String getFile_size() {
		return file_size;
	}

	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}

	public String getFile_mimetype() {
		return file_mimetype;
	}

	public void setFile_mimetype(String file_mimetype) {
		this.file_mimetype = file_mimetype;
	}

	public String getFile_md5() {
		return file_md5;
	}

	public void setFile_md5(String file_md5) {
		this.file_md5 = file_md5;
	}

	public String getIs_image() {
		return is_image;
	}

	public void setIs_image(String is_image) {
		this.is_image = is_image;
	}
}
