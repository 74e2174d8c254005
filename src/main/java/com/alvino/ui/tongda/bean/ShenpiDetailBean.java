/*
 * Holds one item's string fields, among them ids, names, a status description and a URL, as a
 * serializable bean with a getter and setter per field. No value is checked or converted, and
 * every field stays null until set.
 */
package com.alvino.ui.tongda.bean;

import java.io.Serializable;

public class ShenpiDetailBean implements Serializable {

	/**
	 * Keeping this at 1L across field changes lets objects serialized before the change still be
	 * read, with added fields left null.
	 */
	private static final long serialVersionUID = 1L;

	private String q_id;
	private String q_run_id;
	private String q_flow_id;
	private String q_prcs_id;
	private String q_flow_prcs;
	private String q_op_flag;
	private String flow_name;
	private String run_name;
	private String PRCS_NAME;
	private String OP_FLAG_DESC;
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getQ_id() {
		return q_id;
	}
	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}
	public String getQ_run_id() {
		return q_run_id;
	}
	public void setQ_run_id(String q_run_id) {
		this.q_run_id = q_run_id;
	}
	public String getQ_flow_id() {
		return q_flow_id;
	}
	public void setQ_flow_id(String q_flow_id) {
		this.q_flow_id = q_flow_id;
	}
	public String getQ_prcs_id() {
		return q_prcs_id;
	}
	public void setQ_prcs_id(String q_prcs_id) {
		this.q_prcs_id = q_prcs_id;
	}
	public String getQ_flow_prcs() {
		return q_flow_prcs;
	}
	public void setQ_flow_prcs(String q_flow_prcs) {
		this.q_flow_prcs = q_flow_prcs;
	}
	public String getQ_op_flag() {
		return q_op_flag;
	}
	public void setQ_op_flag(String q_op_flag) {
		this.q_op_flag = q_op_flag;
	}
	public String getFlow_name() {
		return flow_name;
	}
	public void setFlow_name(String flow_name) {
		this.flow_name = flow_name;
	}
	public String getRun_name() {
		return run_name;
	}
	public void setRun_name(String run_name) {
		this.run_name = run_name;
	}
	public String getPRCS_NAME() {
		return PRCS_NAME;
	}
	/**
	 * The parameter name differs in case from the uppercase field, so the assignment without this
	 * still targets the field.
	 */
	public void setPRCS_NAME(String pRCS_NAME) {
		PRCS_NAME = pRCS_NAME;
	}
	public String getOP_FLAG_DESC() {
		return OP_FLAG_DESC;
	}
	public void setOP_FLAG_DESC(String oP_FLAG_DESC) {
		OP_FLAG_DESC = oP_FLAG_DESC;
	}
	/**
	 * Static accessor for the fixed version constant; it reads no per-object state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
