/*
 * Holds three lists of CrmPotentialBean entries: trade, from and level. Each list is stored and
 * returned by reference.
 */
package com.alvino.model;

import java.util.List;

/**
 * No toString is declared, so printing this bean gives Object's default class-name-and-hash text.
 */
public class CrmSaleMoreBean {

	private List<CrmPotentialBean> trade;
	private List<CrmPotentialBean> from;
	private List<CrmPotentialBean> level;
	public List<CrmPotentialBean> getTrade() {
		return trade;
	}
	public void setTrade(List<CrmPotentialBean> trade) {
		this.trade = trade;
	}
	public List<CrmPotentialBean> getFrom() {
		return from;
	}
	public void setFrom(List<CrmPotentialBean> from) {
		this.from = from;
	}
	public List<CrmPotentialBean> getLevel() {
		return level;
	}
	public void setLevel(List<CrmPotentialBean> level) {
		this.level = level;
	}
	
}
