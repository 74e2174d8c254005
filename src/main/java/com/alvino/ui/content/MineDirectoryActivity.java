/*
 * Lists the entries of the app's download directory, folders first, and lets the user open or
 * delete one. After the storage permission requested in onCreate is granted, initView lists
 * FileUtil.getDownPath() into two parallel lists. items holds names and paths holds full paths at
 * the same index, and both back the adapter. A tap offers view or delete; delete removes the file
 * and then the entry at that index from both lists.
 */
package com.alvino.ui.content;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.adapter.MineDirectoryAdapter;
import com.alvino.ui.base.BaseActivity;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.MyDialogTool;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Android本地文件
 */

public class MineDirectoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView toptext,mEmptyView;
	private MineDirectoryAdapter listAdapter;
	/**
	 * Both lists stay null until permission is granted and getFileDir runs; each call replaces
	 * both.
	 */
	private List<String> items = null;
	private List<String> paths = null;
	private ListView mListView;
	private String rootPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_directory);
		toptext = (TextView) findViewById(R.id.textTitleName);
		toptext.setText(getString(R.string.filemanager_mobile));
		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setOnItemClickListener(this);
		mEmptyView = (TextView) findViewById(R.id.mEmptyView);
	    //判断6.0权限
	    PermissionGen.needPermission(MineDirectoryActivity.this, 100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
	}

	//用PermissionSuccess标记方法，请求码为100，STORAGE权限
	@PermissionSuccess(requestCode = 100)
	private void initView(){
		rootPath = FileUtil.getDownPath();
		getFileDir(rootPath);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==100){
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
					checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				initView();
			} else {
				ShowToast(getString(R.string.rc_permission_grant_needed));
			}
		}
	}
	
	/**
	 * 获取本地文件，文件夹排在文件前面
	 */
	private void getFileDir(String filePath) {
		// Listing needs an available, writable card. Otherwise an error dialog is shown and the
		// current lists and adapter are left untouched.
		if (FileUtil.checkSDCardAvailable() && !FileUtil.isSdCardReadOnly()) {
			items = new ArrayList<String>();
			paths = new ArrayList<String>();
			File f = new File(filePath);
			File[] files = f.listFiles();
			// 目录不存在或无法读取时按空目录处理
			if (files == null) {
				files = new File[0];
			}
			sortFiles(files);
			// 将所有文件存入list中
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				items.add(file.getName());
				paths.add(file.getPath());
			}
			// An empty directory hides the list and shows the empty view instead of setting an
			// adapter.
			if(items.size() <= 0){
				mListView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			}else{
				listAdapter = new MineDirectoryAdapter(MineDirectoryActivity.this, items, paths);
				mListView.setAdapter(listAdapter);
			}
		} else {
			MyDialogTool.showSigleDialog(this, getString(R.string.insert_attachfailed), getString(R.string.text_right), false);
		}
	}

	/** 对files文件进行排序 */
	private void sortFiles(File[] files) {
		// Directories sort before files, and each group sorts case-insensitively by name. For
		// example, dirs "b" and "A" with files "a.txt" and "B.pdf" give A, b, a.txt, B.pdf. A null
		// element sorts before non-null ones.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File o1, File o2) {
				if (o1 != null && o2 != null) {
					if (o1.isDirectory() && o2.isDirectory()) {
						return o1.getName().compareToIgnoreCase(o2.getName());
					} else if (o1.isDirectory() && !o2.isDirectory()) {
						return -1;
					} else if (o2.isDirectory() && !o1.isDirectory()) {
						return 1;
					} else {
						return o1.getName().compareToIgnoreCase(o2.getName());
					}
				} else if (o1 != null) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
		// position is final so that the dialog's callback acts on the row originally tapped.
		String photos[] = new String[] {  getString(R.string.dialog_str_query_look),getString(R.string.dialog_str_query_delete) };
		MyDialogTool.showCustomDialog(this, getString(R.string.dialog_str_query), photos,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
						switch (which) {
						case 0:
							// The extension from getFileType is passed as the type hint for
							// opening the file.
							FileUtil.OpenSystemService(MineDirectoryActivity.this, paths.get(position),
									getFileType(paths.get(position)));
							break;
						case 1:
							// The entry leaves both lists only once the file is gone from disk. Both
							// lists must lose the same index to stay aligned.
							File file = new File(paths.get(position));
							if (!file.delete() && file.exists()) {
								break;
							}
							items.remove(position);
							paths.remove(position);
							listAdapter.notifyDataSetChanged();
							// Removing the last entry switches to the empty view, as getFileDir
							// does for an empty directory.
							if (items.size() <= 0) {
								mListView.setVisibility(View.GONE);
								mEmptyView.setVisibility(View.VISIBLE);
							}
							break;
						}
					}
				});
	}
	
	/**
	 * Returns the text after the last dot, without the dot, or "" when there is none; for example,
	 * "/d/report.v2.pdf" gives "pdf". The search covers the whole path, so "/d/x.y/readme" gives
	 * "y/readme".
	 */
	private String getFileType(String fileName) {
		String mime = "";
		int extPos = fileName.lastIndexOf(".");
		if (extPos != -1) {
			mime = fileName.substring(extPos + 1, fileName.length());
		}
		return mime;
	}


}
