/*
 * Binds file entries (ImgAndFileBean) to rows showing the content as title, the sender's name,
 * size, time and an icon picked from the file type. The list is kept by reference, so the caller's
 * additions show up after notifyDataSetChanged.
 */
package com.jalnelor.chatdemo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.bean.ImgAndFileBean;
import com.alvino.model.UserBean;
import com.jalnelor.chatdemo.ui.fragment.ListFragment;
import com.jalnelor.chatdemo.utils.TimeUtil;

import java.util.List;

public class ImageAndFileFileAdapter extends BaseAdapter
{
	
	private Context context;
	
	private List<ImgAndFileBean> navBean;
	
	public ImageAndFileFileAdapter(Context context, List<ImgAndFileBean> navBean)
	{
		super();
		this.navBean = navBean;
		this.context = context;
	}
	
	@Override
	public int getCount()
	{
		// Both branches return the list size.
		return navBean.size() == 0 ? 0 : navBean.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return navBean.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		
		if (convertView == null)
		{
			holder = new ViewHolder();
			// Inflated with no parent, so root layout attributes that need a parent are not
			// applied.
			convertView = View.inflate(context, R.layout.item_img_and_file_file_list, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.app_item_iv2);
			holder.title = (TextView) convertView.findViewById(R.id.img_file_title);
			holder.name = (TextView) convertView.findViewById(R.id.img_file_name);
			holder.size = (TextView) convertView.findViewById(R.id.img_file_size);
			holder.time = (TextView) convertView.findViewById(R.id.img_file_time);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// 绑定数据
        UserBean bean = ListFragment.getUserbean(this.context, navBean.get(position).getOf_from().split("@")[0]);
		// The sender is looked up by the part of of_from before "@". A sender unknown to the
		// lookup is named by that id.
		holder.title.setText(navBean.get(position).getContent());
		holder.name.setText(bean != null ? bean.getName() : navBean.get(position).getOf_from().split("@")[0]);
		holder.size.setText(navBean.get(position).getFile().getFile_size());
		// The raw time string is converted by TimeUtil.getMyLongTime before formatting; the mytime
		// field set by the activity is not used here.
		holder.time.setText(TimeUtil.getTime(TimeUtil.getMyLongTime(navBean.get(position).getTime())));
		// The icon is chosen from the file's file_type.
		setfileicon(navBean.get(position).getFile().getFile_type(),holder.imageView);
		
		return convertView;
	}
	/**
	 * Picks a drawable by case-insensitive match on the type, e.g. "DOCX" and "doc" both give the
	 * word icon. "mail" shares the html icon and any unlisted type gets the default icon; a null
	 * type throws NullPointerException at the first comparison.
	 */
	public void setfileicon(String end,ImageView icon)
	{
		if (end.equalsIgnoreCase("doc") || end.equalsIgnoreCase("docx"))
		{
			icon.setImageResource(R.drawable.filemanager_word);
		}
		else if (end.equalsIgnoreCase("xls") || end.equalsIgnoreCase("xlsx"))
		{
			icon.setImageResource(R.drawable.filemanager_excel);
		}
		else if (end.equalsIgnoreCase("ppt") || end.equalsIgnoreCase("pptx"))
		{
			icon.setImageResource(R.drawable.filemanager_powerpoint);
		}
		else if (end.equalsIgnoreCase("pdf"))
		{
			icon.setImageResource(R.drawable.filemanager_pdf);
		}
		else if (end.equalsIgnoreCase("txt"))
		{
			icon.setImageResource(R.drawable.filemanager_txt);
		}
		else if (end.equalsIgnoreCase("rar"))
		{
			icon.setImageResource(R.drawable.filemanager_rar);
		}
		else if (end.equalsIgnoreCase("zip"))
		{
			icon.setImageResource(R.drawable.filemanager_zip);
		}
		else if (end.equalsIgnoreCase("xmind"))
		{
			icon.setImageResource(R.drawable.filemanager_xmind);
		}
		else if (end.equalsIgnoreCase("html") || end.equalsIgnoreCase("htmls"))
		{
			icon.setImageResource(R.drawable.filemanager_html);
		}
		else if (end.equalsIgnoreCase("mail"))
		{
			icon.setImageResource(R.drawable.filemanager_html);
		}
		else
		{
			icon.setImageResource(R.drawable.filemanager_default);
		}
	}
	
	/**
	 * Child views cached per inflated row through setTag.
	 */
	public class ViewHolder
	{
		ImageView imageView;
		
		TextView title;
		
		TextView name;
		
		TextView size;
		
		TextView time;
		
		
	}
	
}
