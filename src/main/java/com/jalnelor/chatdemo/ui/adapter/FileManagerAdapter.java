/*
 * Subclass that only forwards its constructor arguments to
 * com.alvino.ui.adapter.FileManagerAdapter and adds no behaviour of its own.
 */
package com.jalnelor.chatdemo.ui.adapter;

import android.content.Context;

import java.util.HashSet;
import java.util.List;

/**
 * 文件选择列表：与应用的 com.alvino.ui.adapter.FileManagerAdapter 相同
 */
public class FileManagerAdapter extends com.alvino.ui.adapter.FileManagerAdapter
{
	public FileManagerAdapter(Context context, List<String> items, List<String> paths, HashSet<String> checkPaths)
	{
		super(context, items, paths, checkPaths);
	}
}
