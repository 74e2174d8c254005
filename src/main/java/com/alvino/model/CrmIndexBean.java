/*
 * Holds four CrmChartsBean slots: forecast, deal, returns and target. Each slot is set and read
 * independently and stays null until it is assigned. toString nests the toString of each slot.
 */
package com.alvino.model;

public class CrmIndexBean {
	private CrmChartsBean forecast;//预测销售-绿色
	private CrmChartsBean deal;//成交销售-桔色
	private CrmChartsBean returns;//回款销售-蓝色
	private CrmChartsBean target;//销售目标-红色
	
	
	
	/**
	 * Each slot prints through CrmChartsBean.toString, so all four fields of every chart entry
	 * appear in the output. An empty slot prints as "null".
	 */
	@Override
	public String toString() {
		return "CrmIndexBean [forecast=" + forecast + ", deal=" + deal
				+ ", returns=" + returns + ", target=" + target + "]";
	}
	public CrmChartsBean getForecast() {
		return forecast;
	}
	public void setForecast(CrmChartsBean forecast) {
		this.forecast = forecast;
	}
	public CrmChartsBean getDeal() {
		return deal;
	}
	public void setDeal(CrmChartsBean deal) {
		this.deal = deal;
	}
	public CrmChartsBean getReturns() {
		return returns;
	}
	public void setReturns(CrmChartsBean returns) {
		this.returns = returns;
	}
	public CrmChartsBean getTarget() {
		return target;
	}
	public void setTarget(CrmChartsBean target) {
		this.target = target;
	}
	
	
}
