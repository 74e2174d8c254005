/*
 * Serializable holder that groups one string value, one MainTableBean and a list of
 * ClientManageDetailBean records, so the three can be passed or stored together as one object.
 */
package com.alvino.model;

import java.io.Serializable;
import java.util.List;

public class GappTableBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String flow_n;
	private MainTableBean main;
	private List<ClientManageDetailBean> detail;
	public String getFlow_n() {
		return flow_n;
	}
	public void setFlow_n(String flow_n) {
		this.flow_n = flow_n;
	}
	public MainTableBean getMain() {
		return main;
	}
	public void setMain(MainTableBean main) {
		this.main = main;
	}
	public List<ClientManageDetailBean> getDetail() {
		return detail;
	}
	public void setDetail(List<ClientManageDetailBean> detail) {
		this.detail = detail;
	}
	
}
