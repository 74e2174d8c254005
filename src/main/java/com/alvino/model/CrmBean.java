/*
 * Groups four CRM section objects — an index, a report, a follow-up and a pending-review section —
 * into one container. Each section is set and read independently, with no checks. toString nests
 * the toString output of each section.
 */
package com.alvino.model;

public class CrmBean {
	private CrmIndexBean index;//客户管理-首页
	private CrmReportBean report;//客户管理-工作汇报
	private CrmFollowBean custom_follow;//客户管理-客户跟进
	private CrmDshkBean dshk;//客户管理-待审核客户
	
	
	
	/**
	 * Each section's own toString is built into this output, so printing a CrmBean prints the
	 * whole tree. A section that was never set prints as "null".
	 */
	@Override
	public String toString() {
		return "CrmBean [index=" + index + ", report=" + report
				+ ", custom_follow=" + custom_follow + ", dshk=" + dshk + "]";
	}
	public CrmIndexBean getIndex() {
		return index;
	}
	public void setIndex(CrmIndexBean index) {
		this.index = index;
	}
	public CrmReportBean getReport() {
		return report;
	}
	public void setReport(CrmReportBean report) {
		this.report = report;
	}
	public CrmFollowBean getCustom_follow() {
		return custom_follow;
	}
	public void setCustom_follow(CrmFollowBean custom_follow) {
		this.custom_follow = custom_follow;
	}
	public CrmDshkBean getDshk() {
		return dshk;
	}
	public void setDshk(CrmDshkBean dshk) {
		this.dshk = dshk;
	}
	
	
}
