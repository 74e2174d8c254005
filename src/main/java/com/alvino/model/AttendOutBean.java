/*
 * Serializable holder for one out-of-office sign-in record, with the time, note and address as
 * strings and a list of FileBean pictures. Each getter and setter is a direct field access with no
 * validation, so null and any text pass through.
 */
package com.alvino.model;

import java.io.Serializable;
import java.util.List;

/**
 * 外出签到数据
 */

public class AttendOutBean implements Serializable {
	private String atime_out;// 外出签到时间
	private String remark_out;// 外出签到说明
	private String address_out;// 外出签到地址
	/**
	 * Stored by reference, so later changes to the list handed to setPic also show through getPic.
	 */
	private List<FileBean> pic;// 外出图片地址

	public String getAtime_out() {
		return atime_out;
	}

	public void setAtime_out(String atime_out) {
		this.atime_out = atime_out;
	}

	public String getRemark_out() {
		return remark_out;
	}

	public void setRemark_out(String remark_out) {
		this.remark_out = remark_out;
	}

	public String getAddress_out() {
		return address_out;
	}

	public void setAddress_out(String address_out) {
		this.address_out = address_out;
	}

	public List<FileBean> getPic() {
		return pic;
	}

	public void setPic(List<FileBean> pic) {
		this.pic = pic;
	}

}
