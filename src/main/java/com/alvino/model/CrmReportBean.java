/*
 * Holds six CrmTwoBean slots, one per report category, with plain accessors. Nothing checks
 * whether a slot is filled, so any getter may return null. toString prints every slot by calling
 * CrmTwoBean.toString.
 */
package com.alvino.model;

public class CrmReportBean {
	/**
	 * Like the other five fields, this slot starts as null until its setter is called.
	 */
	private CrmTwoBean qzkh;
	private CrmTwoBean khgl;//客户关联
	private CrmTwoBean xsxs;//销售-销售
	private CrmTwoBean khht;//客户-合同
	private CrmTwoBean khfk;//客户-款项
	private CrmTwoBean khhf;//客户-回访
	
	
	/**
	 * The six slots are printed in declaration order, and each one expands into its gapp_id,
	 * gapp_name, num, priv and res_id.
	 */
	@Override
	public String toString() {
		return "CrmReportBean [qzkh=" + qzkh + ", khgl=" + khgl + ", xsxs="
				+ xsxs + ", khht=" + khht + ", khfk=" + khfk + ", khhf="
				+ khhf + "]";
	}
	public CrmTwoBean getQzkh() {
		return qzkh;
	}
	public void setQzkh(CrmTwoBean qzkh) {
		this.qzkh = qzkh;
	}
	public CrmTwoBean getKhgl() {
		return khgl;
	}
	public void setKhgl(CrmTwoBean khgl) {
		this.khgl = khgl;
	}
	public CrmTwoBean getXsxs() {
		return xsxs;
	}
	public void setXsxs(CrmTwoBean xsxs) {
		this.xsxs = xsxs;
	}
	public CrmTwoBean getKhht() {
		return khht;
	}
	public void setKhht(CrmTwoBean khht) {
		this.khht = khht;
	}
	public CrmTwoBean getKhfk() {
		return khfk;
	}
	public void setKhfk(CrmTwoBean khfk) {
		this.khfk = khfk;
	}
	public CrmTwoBean getKhhf() {
		return khhf;
	}
	public void setKhhf(CrmTwoBean khhf) {
		this.khhf = khhf;
	}
	
	
}
