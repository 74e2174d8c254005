/*
 * A subclass that only fixes the parent grid adapter's third constructor argument to an empty
 * string and otherwise inherits everything.
 */
package com.alvino.adapter;

import android.content.Context;

import com.alvino.model.FavorBean;
import com.alvino.ui.adapter.AppHubFavGridAdapter;

import java.util.List;

/**
 * 常用分类中的应用网格：即 AppHubFavGridAdapter 的非编辑显示（显示全部应用）
 */
public class FavGridViewAdapter extends AppHubFavGridAdapter {

	public FavGridViewAdapter(Context context, List<FavorBean> list) {
		super(context, list, "");
	}
}
