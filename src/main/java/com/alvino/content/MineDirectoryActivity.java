/*
 * Lists the download folder's entries and, for a tapped row, offers to open it in a viewer chosen
 * by its extension or to delete it. getFileDir fills items (names) and paths (full paths) as
 * parallel lists in sorted order and hands both to the adapter. List positions therefore index
 * both lists, which is why a delete removes the same index from each. When the SD card is
 * unavailable or read-only, a dialog is shown and the list is never filled.
 */
package com.alvino.content;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvino.BaseActivity;
import com.alvino.R;
import com.alvino.adapter.MineDirectoryAdapter;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.MIME;
import com.alvino.utils.MyDialogTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 显示文件目录
 */
public class MineDirectoryActivity extends BaseActivity implements AdapterView.OnItemClickListener{
		private TextView toptext;
		private ListView mListView;
		private MineDirectoryAdapter listAdapter;
		private TextView mEmptyView;
		/**
		 * Names and paths share indexes, so row i is items[i] and paths[i].
		 */
		private List<String> items = null;
		private List<String> paths = null;
		private String rootPath;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_mine_directory);
			toptext = (TextView) MineDirectoryActivity.this.findViewById(R.id.textTitleName);
			toptext.setText(getString(R.string.filemanager_mobile));
			mListView=(ListView)findViewById(R.id.mListView);
			mListView.setOnItemClickListener(this);
			mEmptyView = (TextView)findViewById(R.id.mEmptyView);
			rootPath = FileUtil.getDownPath();
			getFileDir(rootPath);
		}

		/**
		 * Only the folder's direct children are listed; a tapped subfolder gets the same
		 * open-or-delete choice as a file.
		 */
		private void getFileDir(String filePath) {
			if(!FileUtil.checkSDCardAvailable() || FileUtil.isSdCardReadOnly()){
				MyDialogTool.showSigleDialog(MineDirectoryActivity.this,getString(R.string.insert_attachfailed),
						getString(R.string.text_right),false);
			}else{
				items = new ArrayList<>();
				paths = new ArrayList<>();
				File f = new File(filePath);//打开当前目录的文件/文件夹列表
				// listFiles returns null when the folder is missing or unreadable; that is shown as empty.
				File[] files = f.listFiles();
				if(files == null){
					files = new File[0];
				}
				sortFiles(files);
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					items.add(file.getName());
					paths.add(file.getPath());
				}
				
				// With no entries the list is hidden and the empty view shown, and no adapter is
				// set.
				if(items.size() <= 0){
					mListView.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.VISIBLE);
				}
				else{
					listAdapter = new MineDirectoryAdapter(this, items, paths);
					mListView.setAdapter(listAdapter);
				}
			}
		}
		
		/**
		 * 对该目录下的文件目录或文件列表按文件夹优先、名称由A-Z的顺序排序
		 * @param files 待排序的文件列表
		 */
		private void sortFiles(File[] files){
	        // Directories sort before files, and entries of the same kind sort by name ignoring
	        // case. For a folder "docs", "B.txt" and "a.pdf", the order is docs, a.pdf, B.txt.
	        Arrays.sort(files, new Comparator<File>(){
	        	public int compare(File f1, File f2){
	        		int ret = -1;
	        		if(f1 != null && f2 != null){
	        			boolean bContinue = true;
	        			if(bContinue && f1.isDirectory() && f2.isDirectory()){
	        				ret = f1.getName().compareToIgnoreCase(f2.getName());
	        				bContinue = false;
	        			}
	        			if(bContinue && f1.isDirectory() && !f2.isDirectory()){
	        				ret = -1;
	        				bContinue = false;
	        			}
	        			if(bContinue && f2.isDirectory() && !f1.isDirectory()){
	        				ret = 1;
	        				bContinue = false;
	        			}
	        			if(bContinue){
	        				ret = f1.getName().compareToIgnoreCase(f2.getName());
	        			}
	        		}
	        		else if(f1 != null){
	        			ret = 1;
	        		}
	        		return ret;
	        	}
	        	
	        });
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
				long id) {
			// Choice 0 opens the entry and choice 1 deletes it.
			String[] photosStyle = new String[] {getString(R.string.dialog_str_query_look),getString(R.string.dialog_str_query_delete)};
	        MyDialogTool.showCustomDialog(MineDirectoryActivity.this, getString(R.string.dialog_str_query), photosStyle, new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
	                switch (which) {
	                    case 0:
	        				// The outer click's final position selects the path, so the lists must
	        				// not change between the two taps.
	        				File file = new File(paths.get(position));
	        				Intent intent=new Intent();
	        		        // ACTION_VIEW is sent with the file Uri and the extension-based MIME
	        		        // type, and the NEW_TASK flag opens the viewer as a new task.
	        		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		        intent.setAction(Intent.ACTION_VIEW);
	        		        String type = getMIMEType(paths.get(position));
	        		        intent.setDataAndType(Uri.fromFile(file), type);
	        		        startActivity(intent);
	                        break;
	                    case 1:
	        				File file2 = new File(paths.get(position));
	        				// The row is removed from both lists only when the file is gone from disk.
	        				if(!file2.delete() && file2.exists()){
	        					break;
	        				}
	        				// Removing the same index from both lists keeps names and paths
	        				// aligned for later taps.
	        				items.remove(position);
	        				paths.remove(position);
	        				listAdapter.notifyDataSetChanged();
	        				// Deleting the last entry switches to the empty view, the same as an
	        				// empty folder at start.
	        				if(items.size() <= 0){
	        					mListView.setVisibility(View.GONE);
	        					mEmptyView.setVisibility(View.VISIBLE);
	        				}
	                        break;
	                }
	            }
	        });
			
			
		}
		
		/**
		 *通过文件名判断文件的MIME类型
		 * @param fileName 文件名或路径
		 * @return 对应的MIME类型，未匹配时为 *&#47;*
		 */
	    private String getMIMEType(String fileName) {
	        String type = "*/*";
	        String mime = "";
	        // The extension is the text after the last dot: "report.v2.PDF" gives "PDF", and a
	        // name ending in a dot gives an empty extension.
	        int dotPos = fileName.lastIndexOf(".");
	        if (dotPos != -1) {
	            mime = fileName.substring(dotPos + 1, fileName.length());
	        }
	        if (mime != "") {
	            // Each table row is compared on column 0 with a case-sensitive equals, and its
	            // column 1 is taken as the type; a later matching row overrides an earlier one.
	            for (int i = 0; i < MIME.MIME_MapTable.length; i++) {
	            	if (mime.equals(MIME.MIME_MapTable[i][0])) {
	                    type = MIME.MIME_MapTable[i][1];
	                }
	            }
	        }
	        return type;
	    }
		
		
}
