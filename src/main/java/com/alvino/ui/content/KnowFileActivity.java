/*
 * Shows one knowledge document from the intent: name, author, time and description in text views,
 * its HTML message in a WebView and, when it has attachments, a grid of them. The attachment JSON
 * is parsed once into info, built in the same order as attachList, so one grid position indexes
 * both; a tap passes the parsed entry and has_down to showpop.
 */
package com.alvino.ui.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.model.FileBean;
import com.alvino.model.KnowCdataBean;
import com.alvino.ui.adapter.MyAttachAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.Cfg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowFileActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private TextView textname,textcopy,textdesc,textfrom,texttime,toptext;
	private GridView gridView;
	private WebView webView;
	private KnowCdataBean cdataBean;
	private List<FileBean> info;
	/**
	 * The default "1" is overwritten in onCreate by the intent extra, which is null if the caller
	 * left it out.
	 */
	private String has_down="1";
	private ArrayList<Map<String, String>> attachList = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_know_file);
		cdataBean = (KnowCdataBean) getIntent().getSerializableExtra("bean");
		has_down=getIntent().getStringExtra("has_down");
		initView();
		initData();
	}
	private void initView() {
		textname=(TextView) findViewById(R.id.recipient_text);
		textcopy=(TextView) findViewById(R.id.copy);
		textdesc=(TextView) findViewById(R.id.copy_text);
		textfrom=(TextView) findViewById(R.id.title_text);
		texttime=(TextView) findViewById(R.id.send_timeText);
		gridView=(GridView) findViewById(R.id.gv_email_files);
		toptext=(TextView) findViewById(R.id.textTitleName);
		webView=(WebView) findViewById(R.id.webView1);

		// A null base URL loads the message as an HTML string with no page address.
		webView.loadDataWithBaseURL(null, cdataBean.getMessage(), "text/html", "UTF-8", null);
	}
	private void initData() {
		toptext.setText(R.string.know_text_file);
		textname.setText(cdataBean.getName());
		textdesc.setText(cdataBean.getFile_desc());
		texttime.setText(cdataBean.getStime());
		// A missing author falls back to the stored "name" preference.
		if (cdataBean.getUname()==null) {
			textfrom.setText(Cfg.loadStr(this, "name", ""));
		}else{
			textfrom.setText(cdataBean.getUname());
		}
		// Attachments show only when has_file is "1" and file_info is non-empty; otherwise both
		// the copy label and the description are hidden.
		if (!cdataBean.getHas_file().equals("1")||TextUtils.isEmpty(cdataBean.getFile_info()))
		{
			textcopy.setVisibility(View.GONE);
			textdesc.setVisibility(View.GONE);
		}else{
			info = JSON.parseArray(cdataBean.getFile_info(), FileBean.class);
			for (int i = 0; i < info.size(); i++) {
			Map<String, String> attachMap = new HashMap<String, String>();
			attachMap.put("fileName", info.get(i).getFile_name());
			attachMap.put("filePath", info.get(i).getFile_real_path());
			attachMap.put("fileSize", info.get(i).getFile_size());
			attachList.add(attachMap);
			}
			gridView.setAdapter(new MyAttachAdapter(this, attachList, null,false));
			gridView.setOnItemClickListener(this);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		  // info and attachList share order, so position picks the tapped attachment's parsed
		  // entry.
		  showpop(info, info.get(position), position, false ,has_down);
	}
}
