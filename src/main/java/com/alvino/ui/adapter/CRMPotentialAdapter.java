/*
 * Reuses CRMSaleAdapter for potential customers and declares only a constructor that passes the
 * list on.
 */
package com.alvino.ui.adapter;

import android.content.Context;

import com.alvino.model.CrmPotentialBean;

import java.util.List;

/**
 * 工作台潜在客户 Widget 的列表：行与销售列表（CRMSaleAdapter）相同
 */
public class CRMPotentialAdapter extends CRMSaleAdapter {

	public CRMPotentialAdapter(Context context, List<CrmPotentialBean> favorBeans) {
		super(context, favorBeans);
	}
}
