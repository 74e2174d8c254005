/*
 * A Serializable record of one attendance entry: an int flag, four strings and a list of FileBean
 * images. The five-argument constructor fills every field except imglist. The no-argument one
 * leaves all fields at defaults (0 and null) so setters can fill them one by one. toString prints
 * the five scalar fields and leaves out imglist.
 */
package com.alvino.model;

import java.io.Serializable;
import java.util.List;

public class AttendSelfBean implements Serializable{
	/**
	 * A fixed version id keeps serialized instances readable after compatible edits to the class;
	 * change it only when the stored form becomes incompatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Parameter order is ivflag, time, address, remark, state; swapping the string arguments
	 * compiles silently, so callers must keep this order.
	 */
	public AttendSelfBean(int ivflag, String time, String address,String remark,
			String state) {
		this.ivflag = ivflag;
		this.time = time;
		this.address = address;
		this.remark = remark;
		this.state = state;
	}
	public AttendSelfBean() {
	}
	private int ivflag;
	private String time;
	private String address;
	private String remark;
	private String state;
	/**
	 * Neither constructor sets imglist, so it stays null until setImglist runs. When serialized,
	 * its FileBean elements must themselves be Serializable or writing fails.
	 */
	private List<FileBean> imglist;
	/**
	 * imglist is left out here, so two beans with different images can print identically.
	 */
	@Override
	public String toString() {
		return "AttendSelfBean [ivflag=" + ivflag + ", time=" + time
				+ ", address=" + address + ", remark=" + remark + ", state="
				+ state + "]";
	}
	public int getIvflag() {
		return ivflag;
	}
	public void setIvflag(int ivflag) {
		this.ivflag = ivflag;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public List<FileBean> getImglist() {
		return imglist;
	}
	/**
	 * Stores the caller's list reference itself, so later changes to that list are seen through
	 * getImglist.
	 */
	public void setImglist(List<FileBean> imglist) {
		this.imglist = imglist;
	}
}
