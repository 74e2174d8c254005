/*
 * A listener with two callbacks, and each one receives a whole ArrayList of MobileContactsBean
 * rather than single items.
 */
package com.alvino.inferface;

import com.alvino.model.MobileContactsBean;

import java.util.ArrayList;

public interface ContactListInterface {
	/**
	 * 订阅人到数据到位时调用
	 * @param list
	 */
	public void enddataList(ArrayList<MobileContactsBean> list);
	
	/**
	 * 订阅人数据未到位时调用
	 * @param list
	 */
	public void updataList(ArrayList<MobileContactsBean> list);
}
