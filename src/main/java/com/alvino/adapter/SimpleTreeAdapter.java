/*
 * A generic subclass that adds nothing to Comm_FrameAdapter and passes the tree view, context,
 * data and default expand level straight through.
 */
package com.alvino.adapter;

import android.content.Context;
import android.widget.ListView;

import com.alvino.ui.adapter.Comm_FrameAdapter;

import java.util.List;

/**
 * 公共框架（部门及人员）树形列表：与组织架构的 Comm_FrameAdapter 相同
 */
public class SimpleTreeAdapter<T> extends Comm_FrameAdapter<T> {

	public SimpleTreeAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
		super(tree, context, datas, defaultExpandLevel);
	}
}
