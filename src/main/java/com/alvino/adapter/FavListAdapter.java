/*
 * Builds one list row per FavorBeanList group. Each row holds a title, a colored strip, an arrow
 * image and a GridView of the group's apps. getView binds recycled rows through ViewHolder and
 * sizes the grid from the app count. It then either creates a FavGridViewAdapter or refills the
 * one already on a recycled grid. Tapping the arrow starts an activity chosen by the group's tid,
 * and for the default case switchDrawable supplies a drawable-id array. Taps on a grid cell go to
 * the listener given to the constructor.
 */
package com.alvino.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.content.AppStoreActivity;
import com.alvino.fragment.FavFragment;
import com.alvino.ui.content.AppHubNavActivity;
import com.alvino.gapp.CrmActivity;
import com.alvino.model.FavorBeanList;

import java.util.List;

public class FavListAdapter extends BaseAdapter {

	private Context mContext;
	private List<FavorBeanList> mList;
	/**
	 * Screen width in pixels, read once in the constructor. Each four-column block of the inner
	 * grid is given this much width.
	 */
	private int widthPixels;
	/**
	 * Receives the app object under a tapped grid cell. It must be non-null, because every
	 * grid-cell tap calls it directly.
	 */
	private FavFragment.onGridViewItemClick mListener;

	public FavListAdapter(Context context, List<FavorBeanList> favorBean2,
			FavFragment.onGridViewItemClick listener) {
		this.mContext = context;
		this.mList = favorBean2;
		this.mListener = listener;
		widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fav_list, null);
			vh.groupTitle = (TextView) convertView
					.findViewById(R.id.group_title);
			vh.titleLeft=(TextView) convertView.findViewById(R.id.title_left);
			vh.imageView=(ImageView) convertView.findViewById(R.id.title_arraws_img);
			vh.gv = (GridView) convertView.findViewById(R.id.fav_list_gv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.groupTitle.setText(mList.get(position).getTname());
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Tids "1013" and "1001" open their own activities with only tid and name. Any
				// other tid opens AppHubNavActivity and also carries the array from
				// switchDrawable, which is null for tids it has no case for.
				if(mList.get(position).getTid().equals("1013")){
					intent.setClass(mContext, AppStoreActivity.class);
					intent.putExtra("tid", mList.get(position).getTid());
					intent.putExtra("name", mList.get(position).getTname());
				}else if (mList.get(position).getTid().equals("1001")) {
					intent.setClass(mContext, CrmActivity.class);
					intent.putExtra("tid", mList.get(position).getTid());
					intent.putExtra("name", mList.get(position).getTname());
				}else{
				intent.setClass(mContext, AppHubNavActivity.class);
				intent.putExtra("name", mList.get(position).getTname());// 单独模块分类名称
				intent.putExtra("tid", mList.get(position).getTid());// 单独模块分类标识
				intent.putExtra("drawable_array", switchDrawable(mList.get(position).getTid()));// 某个分类的应用对应的图片资源
				}
				mContext.startActivity(intent);
			}
		};
		vh.imageView.setOnClickListener(onClickListener);
		// A non-empty color must be hex digits without the leading '#', so "FF8800" becomes
		// "#FF8800". Color.parseColor throws IllegalArgumentException for text it cannot read. An
		// empty color parses the string form of the resource color instead.
		if (TextUtils.isEmpty(mList.get(position).getColor())) {
			vh.titleLeft.setBackgroundColor(Color.parseColor(mContext.getString(R.color.backgroundColor)));
		}else{
			vh.titleLeft.setBackgroundColor(Color.parseColor("#"+ mList.get(position).getColor()));
		}
		// The column count is rounded up to a multiple of four, and the width grows by one screen
		// per four columns. 6 apps gives num 1 with remainder 2, so width is 2 × widthPixels with
		// 8 columns. 8 apps gives num 2 with remainder 0, the same result. 0 apps gives width 0
		// and 0 columns.
		int ii = mList.get(position).getApp().size();
		int num = ii / 4;
		if (ii % 4 == 0) {
			//对gv设置宽度
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPixels * num,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			vh.gv.setLayoutParams(params);
			vh.gv.setNumColumns(num * 4);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPixels * (num + 1),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			vh.gv.setLayoutParams(params);
			vh.gv.setNumColumns((num + 1) * 4);
		}
		// A transparent selector stops the grid from drawing a visible highlight over a pressed or
		// selected cell.
		vh.gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		vh.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mListener.onClick(mList.get(position).getApp().get(arg2));
			}
		});
		// A recycled row's grid keeps its FavGridViewAdapter, so it is refilled with this group's
		// apps and notified rather than replaced. The cast assumes nothing but this class sets
		// that grid's adapter.
		if (vh.gv.getAdapter() == null) {
			FavGridViewAdapter ga = new FavGridViewAdapter(mContext,
					mList.get(position).getApp());
			vh.gv.setAdapter(ga);
		} else {
			FavGridViewAdapter adapter = (FavGridViewAdapter) vh.gv
					.getAdapter();
			adapter.setmList(mList.get(position).getApp());
			adapter.notifyDataSetChanged();
		}

		return convertView;
	}

	class ViewHolder {
		TextView groupTitle,titleLeft;
		ImageView imageView;
		LinearLayout ll;
		GridView gv;
	}

	/**
	 * Drawable ids keyed by tid, used by switchDrawable. The arrays for 1001 through 1009 hold two
	 * ids each, and those for 1011 through 1014 hold one.
	 */
	private int gapp_1001[] = { R.drawable.gapp_1001_1,
			R.drawable.gapp_1001_2 };
	private int gapp_1002[] = { R.drawable.gapp_1002_1,
			R.drawable.gapp_1002_2 };
	private int gapp_1003[] = { R.drawable.gapp_1003_1,
			R.drawable.gapp_1003_2 };
	private int gapp_1004[] = { R.drawable.gapp_1004_1,
			R.drawable.gapp_1004_2 };
	private int gapp_1005[] = { R.drawable.gapp_1005_1,
			R.drawable.gapp_1005_2 };
	private int gapp_1006[] = { R.drawable.gapp_1006_1,
			R.drawable.gapp_1006_2 };
	private int gapp_1007[] = { R.drawable.gapp_1007_1,
			R.drawable.gapp_1007_2 };
	private int gapp_1009[] = { R.drawable.gapp_1009_1,
			R.drawable.gapp_1009_2 };
	private int gapp_1011[] = { R.drawable.gapp_1011 };
	private int gapp_1012[] = { R.drawable.gapp_1012 };
	private int gapp_1013[] = { R.drawable.gapp_1013 };
	private int gapp_1014[] = { R.drawable.gapp_1014 };

	// 切换图片
	private int[] switchDrawable(String tid) {
		int[] drawableArray = null;
		switch (tid) {
		case "1001":
			drawableArray = gapp_1001;
			break;
		case "1002":
			drawableArray = gapp_1002;
			break;
		case "1003":
			drawableArray = gapp_1003;
			break;
		case "1004":
			drawableArray = gapp_1004;
			break;
		case "1005":
			drawableArray = gapp_1005;
			break;
		case "1006":
			drawableArray = gapp_1006;
			break;
		case "1007":
			drawableArray = gapp_1007;
			break;
		case "1009":
			drawableArray = gapp_1009;
			break;
		case "1011":
			drawableArray = gapp_1011;
			break;
		case "1012":
			drawableArray = gapp_1012;
			break;
		case "1013":
			drawableArray = gapp_1013;
			break;
		case "1014":
			drawableArray = gapp_1014;
			break;
		default:
			break;
		}
		return drawableArray;
	}
}
