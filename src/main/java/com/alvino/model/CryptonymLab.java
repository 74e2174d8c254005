/*
 * A lazily created, process-wide single instance that holds an in-memory list of CryptonymBean.
 * getRealNameLab builds it on the first call and returns that same object afterwards.
 * getRealNameBean scans the shared list by id.
 */
package com.alvino.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CryptonymLab {
	private List<CryptonymBean> listCryptonymBeans;
	private static CryptonymLab cryptonymLab;
	/**
	 * Returns the live list rather than a copy, and adding to it is the only way entries reach
	 * this store.
	 */
	public List<CryptonymBean> getListRealName() {
		return listCryptonymBeans;
	}
	public static CryptonymLab getRealNameLab(Context context) {
		if (cryptonymLab == null) {
			cryptonymLab = new CryptonymLab(context);
		}
		return cryptonymLab;
	}
	/**
	 * The list always starts empty, and nothing here loads or persists entries.
	 */
	private CryptonymLab(Context context) {
		listCryptonymBeans = new ArrayList<CryptonymBean>();
		
	}
	/**
	 * Linear scan in which the first match wins and null means no match; a bean whose id is null
	 * makes equals throw NullPointerException.
	 */
	public CryptonymBean getRealNameBean(UUID mid) {
		for(CryptonymBean c :listCryptonymBeans) {
			if (c.getCryptonymID().equals(mid)) {
				return c;
			}
		}
		return null;
	}
	
}
