/*
 * A fragment that only shows a fixed layout. attachToRoot is false because the fragment manager
 * adds the returned view to the container itself.
 */
package com.alvino.ui.tongda.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvino.R;

/**
 * 手机工作流没有可新建的流程时显示的空页面
 */
public class NoDataFragmentForFlow extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nodata_flow, container, false);
	}
}
