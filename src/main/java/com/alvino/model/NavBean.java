/*
 * Serializable holder of four text fields, each with a plain getter and setter and no checks. All
 * of them are null until set, and being Serializable lets a whole instance be placed in an Intent
 * extra or Bundle.
 */
package com.alvino.model;

import java.io.Serializable;

public class NavBean implements Serializable {
	private String tid;
	private String tname;
	private String img;
	private String meau_num;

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getMeau_num() {
		return meau_num;
	}

	public void setMeau_num(String meau_num) {
		this.meau_num = meau_num;
	}
}
