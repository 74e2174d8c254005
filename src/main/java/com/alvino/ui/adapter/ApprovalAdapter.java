/*
 * Reuses ChoosePeoAdapter's person-selection rows for next-step approvers, always passing the mode
 * value 18.
 */
package com.alvino.ui.adapter;

import android.content.Context;

import com.alvino.model.UserBean;

import java.util.List;

/**
 * 审批 - 下一步可选人员列表：与选人列表相同的行（头像、姓名、职位、部门、勾选）
 */
public class ApprovalAdapter extends ChoosePeoAdapter {

	public ApprovalAdapter(Context context, List<UserBean> listUserBeans) {
		// 18 显示头像
		super(context, listUserBeans, 18);
	}
}
