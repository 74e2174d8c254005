/*
 * Displays a list of FileBean images as square cells, loading each from its file_real_path. The
 * cell side is fixed once in the constructor. It is applied to the ImageView only when a row is
 * first inflated, and recycled cells keep it.
 */
package com.alvino.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvino.R;
import com.alvino.model.FileBean;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.UtilsTool;

import java.util.List;

/** 
 * 自定义Adapter，显示图片url地址对应的图片
 */  
public class NineGridVeiwAdapter extends BaseAdapter {  
  
    private List<FileBean> mList;
    private Context context;  
    private int widthPixels;
  
    public NineGridVeiwAdapter(List<FileBean> mList, Context context,int flag) {  
        this.mList = mList;  
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();    
        // With flag 1 the side is a third of the screen width after 92 dp are taken off. For
        // example, on a 1080 px screen where dip2px gives 276 px for 92 dp, cells are 268 px. Any
        // other flag gives a fixed 80 dp.
        if(flag == 1){
        	this.widthPixels = (dm.widthPixels -  DisplayUtil.dip2px(context, 92)) / 3;
        }else{
        	this.widthPixels = DisplayUtil.dip2px(context, 80);
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {  
        ViewHolder viewHolder = null;  
        if (convertView == null) {  
            viewHolder = new ViewHolder();  
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sns_gridview, parent, false);  
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.sns_item_gv_iv);  
            viewHolder.iv.setLayoutParams(new LinearLayout.LayoutParams(widthPixels,widthPixels));  
            convertView.setTag(viewHolder);  
        } else {  
            viewHolder = (ViewHolder) convertView.getTag();  
        }  
  
        // The image is reloaded on every bind, because a recycled cell may still show an earlier
        // file.
        UtilsTool.imageload(context, viewHolder.iv, mList.get(position)
				.getFile_real_path());
        
        return convertView;  
    }  
  
    class ViewHolder {  
        private ImageView iv;  
    }  
  
}
