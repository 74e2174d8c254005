/*
 * Lists one group per outer row: a title taken from getImid, above a four-column GridView of
 * thumbnails. The outer rows recycle their views through ViewHolder. Each bind creates a fresh
 * inner adapter and a fresh click listener for the row's current list. Clicking a thumbnail passes
 * that ImgAndFileBean to the listener the caller supplied.
 */
package com.jalnelor.chatdemo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.bean.ImgAndFileBean;
import com.jalnelor.chatdemo.bean.ImgAndFileImgBean;
import com.jalnelor.chatdemo.ui.activity.ImageAndFileActivity;
import com.jalnelor.chatdemo.utils.UtilsTool;
import com.jalnelor.chatdemo.xmppUtil.SpecialUrlHelp;

import java.util.List;

/**
 * 聊天图片：每行一个月份标题和该月图片的缩略图网格，点击图片交给 listener
 */
public class ImageAndFileImageAdapter extends BaseAdapter
{
	private Context context;
	private List<ImgAndFileImgBean> list;
	private ImageAndFileActivity.onGridViewItemClickForFlow listener;

	public ImageAndFileImageAdapter(Context context, List<ImgAndFileImgBean> list, ImageAndFileActivity.onGridViewItemClickForFlow listener)
	{
		this.context = context;
		this.list = list;
		this.listener = listener;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			// Setup that does not depend on position runs only when a row is inflated: four
			// columns and two hidden title views. Recycled rows keep this setup.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fav_list, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.group_title);
			holder.gv = (GridView) convertView.findViewById(R.id.fav_list_gv);
			holder.gv.setNumColumns(4);
			convertView.findViewById(R.id.title_left).setVisibility(View.GONE);
			convertView.findViewById(R.id.title_arraws_img).setVisibility(View.GONE);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The list is captured as final, so the click listener below reads this row's list.
		// Rebinding the row replaces the listener.
		final List<ImgAndFileBean> images = list.get(position).getFile();
		holder.title.setText(list.get(position).getImid());
		// A new grid adapter on every bind, so a recycled row shows its new list instead of the
		// old one.
		holder.gv.setAdapter(new ImageGridAdapter(images));
		holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id)
			{
				// itemPosition indexes the same list that the grid adapter shows.
				listener.onClick(images.get(itemPosition));
			}
		});
		return convertView;
	}

	class ViewHolder
	{
		TextView title;
		GridView gv;
	}

	/** 一个月份内的缩略图 */
	class ImageGridAdapter extends BaseAdapter
	{
		/**
		 * The images of one outer row.
		 */
		private List<ImgAndFileBean> images;

		ImageGridAdapter(List<ImgAndFileBean> images)
		{
			this.images = images;
		}

		@Override
		public int getCount()
		{
			return images.size();
		}

		@Override
		public Object getItem(int position)
		{
			return images.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.item_sns_gridview, parent, false);
			}
			// Cells are reused through convertView, but the ImageView is looked up on each call.
			ImageView iv = (ImageView) convertView.findViewById(R.id.sns_item_gv_iv);
			// The thumbnail URL goes through SpecialUrlHelp.changeMyFileUrl before loading.
			UtilsTool.imageload(context, iv, SpecialUrlHelp.changeMyFileUrl(context, ChatConst.myflag,
					images.get(position).getFile().getThumbnail_url()));
			return convertView;
		}
	}
}
