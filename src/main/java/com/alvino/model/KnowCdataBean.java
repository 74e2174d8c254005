package com.alvino.model;

import java.io.Serializable;

public class KnowCdataBean implements Serializable {
	private String file_desc;
	private String file_info;
	private String has_file;
	private String message;
	private String name;
	private String sid;
	private String stime;
	private String uname;

	public String getFile_desc() {
		return file_desc;
	}

	public String getFile_info() {
		return file_info;
	}

	public String getHas_file() {
		return has_file;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	public String getSid() {
		return sid;
	}

	public String getStime() {
		return stime;
	}

	public String getUname() {
		return uname;
	}
}
