/*
 * A lazily created, single shared store of RealNameBean kept only in memory. getRealNameLab builds
 * it once and hands back the same instance on later calls, and getRealNameBean searches its list
 * by UUID.
 */
package com.alvino.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RealNameLab {
	private List<RealNameBean> listRealName ;
	private static RealNameLab realNameLab;
	/**
	 * Callers receive and change the very list this store holds.
	 */
	public List<RealNameBean> getListRealName() {
		return listRealName;
	}
	public static RealNameLab getRealNameLab(Context context) {
		if (realNameLab == null) {
			realNameLab = new RealNameLab(context);
		}
		return realNameLab;
	}
	/**
	 * Starts with an empty list, so lookups return null until callers add beans.
	 */
	private RealNameLab(Context context) {
		listRealName = new ArrayList<RealNameBean>();
		
	}
	/**
	 * Checks beans in list order and returns the first whose id equals mid; a null id on any bean
	 * checked throws NullPointerException.
	 */
	public RealNameBean getRealNameBean(UUID mid) {
		for(RealNameBean c :listRealName) {
			if (c.getRealNameID().equals(mid)) {
				return c;
			}
		}
		return null;
	}
	
}
