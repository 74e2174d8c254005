/*
 * Lists files, one row for each entry in items, each row showing the file's name, size, a
 * formatted last-modified date and an icon chosen by extension. items only sets the row count and
 * what getItem returns; every row's contents are read from the matching entry in path, so path
 * must be at least as long as items.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.utils.DateUtils;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.ImageTools;
import com.alvino.utils.UtilsTool;

import java.util.List;

@SuppressLint("DefaultLocale")
public class MineDirectoryAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	private List<String> path;
	
	public MineDirectoryAdapter(Context context,List<String> items,List<String> path){
		this.context = context;
		this.items = items;
		this.path = path;
	}

	@Override
	public int getCount() {
		// Both branches of the ternary give items.size().
		return items.size() == 0 ? 0 :items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder(convertView = LayoutInflater.from(context).inflate(R.layout.item_filemanager_list, null));
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		String fileName = FileUtil.getFile(path.get(position)).getName();
		// The suffix is everything after the last dot, lowercased. For example, "Report.PDF" gives
		// "pdf". With no dot, lastIndexOf returns -1 and the start becomes 0, so "README" gives
		// "readme".
		String suffixName = fileName.substring(fileName.lastIndexOf(".")+1,fileName.length()).toLowerCase();
		holder.tv_fileName.setText(fileName);
		holder.tv_fileSize.setText(FileUtil.prettyBytes(FileUtil.getFile(path.get(position)).length()));
		holder.tv_fileStyle.setText(DateUtils.getGapDate(FileUtil.getFile(path.get(position)).lastModified(), "yyyy-MM-dd HH:mm"));
		// The result is used in four ways: 1 loads the file itself as an image, 0 shows the
		// default file icon, the launcher resource id means the icon is pulled from the APK, and
		// any other value is used directly as a drawable resource.
		int type = UtilsTool.getDrawable(suffixName);
		if(type==1){
			UtilsTool.imageload(context, holder.iv_fileImage, path.get(position));
		}else if(type==0){
			holder.iv_fileImage.setImageResource(R.drawable.filemanager_default);
		}else if(type==R.drawable.ic_launcher){
			holder.iv_fileImage.setImageBitmap(apkInfo(FileUtil.getFile(path.get(position)).getPath()));
		}else{
			holder.iv_fileImage.setImageResource(type);
		}
		return convertView;
	}
	
	@SuppressLint("NewApi")
	public Bitmap apkInfo(String path){
		Bitmap bitmap;
	    PackageManager pm = context.getPackageManager();  
        PackageInfo packInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);  
        if (packInfo != null) {  
            ApplicationInfo appInfo = packInfo.applicationInfo;  
            // Pointing both source dirs at the archive file lets PackageManager load the icon from
            // that file instead of from an installed package.
            appInfo.sourceDir = path;  
            appInfo.publicSourceDir = path;  
            Drawable icon = pm.getApplicationIcon(appInfo);  
            bitmap = ImageTools.drawableToBitmap(icon);
        }else{
        	 bitmap = ImageTools.drawableToBitmap(context.getResources().getDrawable(R.drawable.ic_launcher));
        }
        return bitmap;
	}
	
	class ViewHolder {
		ImageView iv_fileImage;
		TextView tv_fileName;
		TextView tv_fileSize;
		TextView tv_fileStyle;
		
		/**
		 * The constructor tags the view with the holder itself, which is what lets getView's
		 * recycled branch read it back with getTag.
		 */
		public ViewHolder(View view) {
			tv_fileName = (TextView) view.findViewById(R.id.tv_fileName);
			tv_fileSize = (TextView) view.findViewById(R.id.tv_fileSize);
			tv_fileStyle = (TextView) view.findViewById(R.id.tv_fileStyle);
			iv_fileImage = (ImageView) view.findViewById(R.id.iv_fileImage);
			view.setTag(this);
		}
	}

}
