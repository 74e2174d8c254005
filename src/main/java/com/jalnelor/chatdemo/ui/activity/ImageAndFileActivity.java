/*
 * Lists the files and images exchanged with one chat partner in a single ListView, loaded once
 * from the server, and switches between a file list and month-grouped image rows through a radio
 * group. onCreate binds the views, then init reads the "jid" extra, attaches the file adapter and
 * starts the request. On success the response is split into filelist and imglist, the images are
 * grouped into imagelist, and rb_self is checked so the radio-group listener draws the file tab.
 * Tapping a file opens a cached copy or starts DownloadActivity, and tapping an image opens
 * ImageViewActivity.
 */
package com.jalnelor.chatdemo.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.bean.ImgAndFileBean;
import com.jalnelor.chatdemo.bean.ImgAndFileImgBean;
import com.jalnelor.chatdemo.http.RequestListener;
import com.jalnelor.chatdemo.http.RequestParams;
import com.jalnelor.chatdemo.http.XutilsTool;
import com.jalnelor.chatdemo.ui.adapter.ImageAndFileFileAdapter;
import com.jalnelor.chatdemo.ui.adapter.ImageAndFileImageAdapter;
import com.alvino.utils.MIME;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.xmppUtil.SpecialUrlHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageAndFileActivity extends FragmentActivity
{
	private ListView listView;
	
	private String jid;
	
	private RadioGroup rg_type;
	
	private RadioButton rb_self, rb_work;
	
	private RelativeLayout nodata;
	
	private ImageView back;
	
	private ImageAndFileFileAdapter fileAdapter;// 文件的适配器
	
	private ImageAndFileImageAdapter imageAdapter;// 图片的适配器
	
	/**
	 * Holds the whole parsed response; each successful request replaces it rather than adding to
	 * it.
	 */
	private List<ImgAndFileBean> list = new ArrayList<>();
	
	/**
	 * Month groups built from imglist. The field is reassigned after parsing, which is why the
	 * image adapter is created only when the image tab is first shown.
	 */
	private List<ImgAndFileImgBean> imagelist = new ArrayList<>();
	
	private List<ImgAndFileBean> imglist = new ArrayList<>();
	
	/**
	 * Shared by reference with fileAdapter, so rows added here in onSuccess reach the adapter
	 * after notifyDataSetChanged without a new adapter.
	 */
	private List<ImgAndFileBean> filelist = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_setting_fileandimg);
		findView();
		init();
	}
	
	private void init()
	{
		// 获取聊天双方的jid
		jid = getIntent().getStringExtra("jid");
		// The file adapter is attached before the request is started, while filelist is still
		// empty.
		fileAdapter = new ImageAndFileFileAdapter(this, filelist);
		listView.setAdapter(fileAdapter);
		getDataFromNet();
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup argRadioGroup, int argImt)
			{
				// Each tab checks its own list; an empty one hides the ListView and shows the
				// nodata placeholder.
				if (argImt == R.id.rb_self_daily)
				{// 文件
					if (filelist.size() > 0)
					{
						listView.setAdapter(fileAdapter);
						fileAdapter.notifyDataSetChanged();// 数据更新
						// The background, item click listener and divider are set again here
						// because the image tab changes all three on the same ListView.
						listView.setBackgroundColor(Color.parseColor("#f4f4f4"));
						listView.setOnItemClickListener(onItemClickListener);
						listView.setDividerHeight(1);
						listView.setVisibility(View.VISIBLE);
						nodata.setVisibility(View.GONE);
					}
					else
					{
						listView.setVisibility(View.GONE);
						nodata.setVisibility(View.VISIBLE);
					}
				}
				else if (argImt == R.id.rb_work_daily)
				{// 图片
					if (imagelist.size() > 0)
					{ 
						// Created lazily so it receives the imagelist assigned in onSuccess; an
						// adapter built earlier would keep the first, empty list.
						if (imageAdapter == null)
						{
							imageAdapter = new ImageAndFileImageAdapter(ImageAndFileActivity.this, imagelist, onGridViewItemClickForFlow);
						}
						listView.setAdapter(imageAdapter);
						imageAdapter.notifyDataSetChanged();// 数据更新
						// Image rows report clicks through onGridViewItemClickForFlow, so
						// list-level item clicks are switched off.
						listView.setOnItemClickListener(null);
						listView.setBackgroundColor(Color.parseColor("#ffffff"));
						listView.setDividerHeight(0);
						listView.setVisibility(View.VISIBLE);
						nodata.setVisibility(View.GONE);
						
					}
					else
					{
						listView.setVisibility(View.GONE);
						nodata.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
	}
	
	protected void findView()
	{
		rg_type = (RadioGroup) findViewById(R.id.rg_daily_type);
		rb_self = (RadioButton) findViewById(R.id.rb_self_daily);
		rb_work = (RadioButton) findViewById(R.id.rb_work_daily);
		listView = (ListView) findViewById(R.id.file_listview);
		nodata = (RelativeLayout) findViewById(R.id.daily_empty_list);
		back = (ImageView) findViewById(R.id.imageTitleBack);
	}
	
	/********************** network ********************************/
	private void getDataFromNet()
	{
		
		RequestParams params = new RequestParams();
		params.put("flag", "14");
		params.put("other_id", jid);
		params.put("my_uid", ChatConst.uid);
		// POST with flag "14", the partner's jid as other_id and ChatConst.uid as my_uid; the
		// response is parsed as a JSON array.
		XutilsTool.RequestPost_Host(ChatConst.host + "/app/im/a/data.php", params, new RequestListener()
		{
			@Override
			public void onSuccess(Object responseObj)
			{
				// Entries whose type is neither "file" nor "img" are parsed but never shown.
				list = JSON.parseArray(responseObj.toString(), ImgAndFileBean.class);
				for (int i = 0; i < list.size(); i++){
					if (list.get(i).getType().equals("file")){
						// The first ten characters of time are read as seconds and scaled to
						// milliseconds, e.g. "1234567890123" gives 1234567890 and mytime
						// 1234567890000. A time shorter than ten characters throws.
						list.get(i).setMytime(Long.parseLong(list.get(i).getTime().substring(0, 10)) * 1000);
						filelist.add(list.get(i));
					}else if (list.get(i).getType().equals("img")){
						list.get(i).setMytime(Long.parseLong(list.get(i).getTime().substring(0, 10)) * 1000);
						// Images also get a month key from TimeUtil.getMonth, which getMyImgList
						// groups by.
						list.get(i).setMytimegroup(TimeUtil.getMonth(list.get(i).getMytime()));
						imglist.add(list.get(i));
					}
				}
				
				imagelist = getMyImgList(imglist);
				// Checking rb_self hands display to the radio-group listener; onSuccess itself
				// does not refresh the ListView.
				rb_self.setChecked(true);
			}
			
			@Override
			public void onFailure(Object reasonObj)
			{
				// On failure the placeholder is shown and the lists stay empty.
				listView.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Groups images into ImgAndFileImgBean rows by month key, merging only neighbours: keys A, A,
	 * B, A give three groups [A, A], [B], [A]. A sentinel with imid " " gives the first comparison
	 * something to compare against and is removed before returning, so empty input yields an empty
	 * list.
	 */
	private List<ImgAndFileImgBean> getMyImgList(List<ImgAndFileBean> list_Filelist)
	{
		List<ImgAndFileImgBean> listTemp = new ArrayList<ImgAndFileImgBean>();
		ImgAndFileImgBean imgAndFileImgBean = new ImgAndFileImgBean();
		imgAndFileImgBean.setImid(" ");
		listTemp.add(imgAndFileImgBean);
		int i = 0;
		for (ImgAndFileBean imgAndFileBean : list_Filelist){
			if (listTemp.get(i).getImid().equals(imgAndFileBean.getMytimegroup()))
			{
				listTemp.get(i).getFile().add(imgAndFileBean);
			}else{
				ImgAndFileImgBean temp = new ImgAndFileImgBean();
				temp.setImid(imgAndFileBean.getMytimegroup());
				List<ImgAndFileBean> newlist = new ArrayList<ImgAndFileBean>();
				newlist.add(imgAndFileBean);
				temp.setFile(newlist);
				listTemp.add(temp);
				i++;
			}
		}
		listTemp.remove(0);
		return listTemp;
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The clicked ImgAndFileBean comes from the adapter; its nested file supplies the URL,
			// name and type.
			ImgAndFileBean bean = (ImgAndFileBean) parent.getAdapter().getItem(position);
			gotoDown(bean.getFile().getFile_url(),  bean.getFile().getFile_name(), bean.getFile().getFile_type());
		}
	};
	
	private void gotoDown(String filePath, String fileName, String fileType)
	{
		String groupPath = ChatConst.PATH + "CaChe" + File.separator + fileName;
		// A file counts as cached when an entry named exactly fileName exists directly in
		// ChatConst.PATH + "CaChe". It is then opened with ACTION_VIEW and a MIME type mapped from
		// fileType.
		if(findPhotoFromSDCard(ChatConst.PATH + "CaChe",fileName)){
			// 打开文件存在
			File file = new File(ChatConst.PATH + "CaChe", fileName); //打开文件
            Intent wpsfileintent = new Intent();
            wpsfileintent.setAction(android.content.Intent.ACTION_VIEW); // 动作，查看
            wpsfileintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //附加标志
            wpsfileintent.setDataAndType(Uri.fromFile(file), MIME.getMIMEType(fileType));
            startActivity(wpsfileintent);
		}else{
			// Otherwise DownloadActivity receives the URL, name and type, plus the folder name
			// "reader".
			Intent intent = new Intent(this, DownloadActivity.class);
			intent.putExtra("url", filePath);
			intent.putExtra("filename", fileName);
			intent.putExtra("mime", fileType);
			intent.putExtra("location_folder", "reader");
			startActivity(intent);
		}
	}
	/**
	 * Returns true only when external storage is mounted, dirPath exists and one of its direct
	 * entries has exactly the given name. The loop keeps scanning after a match, which does not
	 * change the result.
	 */
	public boolean findPhotoFromSDCard(String dirPath, String name) {
		// 检查SD卡状态
		File f = null;
		boolean flag = false;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			f = new File(dirPath);
			if (f.exists()) {
				// 目录存在
				File folders = new File(dirPath);
				File[] photoFile = folders.listFiles();
				for (int i = 0; i < photoFile.length; i++) {
					String fileName = photoFile[i].getName();
					// 目录中存在同名文件
					if (fileName.equals(name)) {

						flag = true;
					}
				}
			} else {
				// 目录不存在
				flag = false;
			}
		} else {
			// 没有SD卡
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Callback handed to ImageAndFileImageAdapter for taps on single images inside a month row.
	 */
	public interface onGridViewItemClickForFlow
	{
		public void onClick(ImgAndFileBean shenpiBean);
	}
	
	onGridViewItemClickForFlow onGridViewItemClickForFlow = new onGridViewItemClickForFlow()
	{
		@Override
		public void onClick(ImgAndFileBean shenpiBean)
		{
			// The viewer gets a one-element list and index 0, holding the URL after
			// SpecialUrlHelp.changeMyFileUrl has processed it with ChatConst.myflag.
			ArrayList<String> imageList = new ArrayList<>();
		    imageList.add(SpecialUrlHelp.changeMyFileUrl(ImageAndFileActivity.this, ChatConst.myflag, shenpiBean.getFile().getFile_url()));
			Intent intent = new Intent(ImageAndFileActivity.this, ImageViewActivity.class);
			intent.putStringArrayListExtra("images", imageList);
			intent.putExtra("clickedIndex", 0);
			ImageAndFileActivity.this.startActivity(intent);
		}
	};
	
}
