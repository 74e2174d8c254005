/*
 * Reuses the parent adapter's row views and sets two click handlers on each row: the tv_delete
 * view calls the fragment's delete with the bean's qwid and the position, and a tap on the row
 * opens details through the fragment. cbRepaly must be called with the fragment before any click,
 * because both handlers call it directly.
 */
package com.alvino.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.alvino.R;
import com.alvino.fragment.SocialMyDynamicItem_CryptonymFragment;
import com.alvino.model.SocialEnterBean;
import com.alvino.ui.adapter.SocialMyDynamic_CryptonymAdapter;

/**
 * 我的动态 - 匿名动态列表：行与 SocialMyDynamic_CryptonymAdapter 相同，删除和查看详情交给
 * SocialMyDynamicItem_CryptonymFragment
 */
public class SocialMyDynamicItem_CryptonymAdapter extends SocialMyDynamic_CryptonymAdapter {
	private SocialMyDynamicItem_CryptonymFragment cryptonymFragment;

	public SocialMyDynamicItem_CryptonymAdapter(Context context) {
		super(context);
	}

	@Override
	public void cbRepaly(Fragment fragment) {
		// The cast accepts only a SocialMyDynamicItem_CryptonymFragment; any other fragment throws
		// ClassCastException.
		this.cryptonymFragment = (SocialMyDynamicItem_CryptonymFragment) fragment;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final SocialEnterBean bean = (SocialEnterBean) getItem(position);
		// Listeners are set again on each call, so a recycled convertView acts on the current
		// position and bean.
		view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cryptonymFragment.deleteMyDynamicItemValues(bean.getQwid(), position);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cryptonymFragment.initOnClickToDetail(position, "CryptonymFragment");
			}
		});
		return view;
	}
}
