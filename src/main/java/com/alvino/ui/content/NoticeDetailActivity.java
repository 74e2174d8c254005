/*
 * Shows one notice's title, type, author, time and HTML body from the serialized bean in the
 * intent. Attachments, when present, are turned into maps with fileName, filePath and fileSize
 * keys for a MyAttachAdapter grid. Tapping a cell hands the original FileBean list and the tapped
 * bean to showpop. The bean list is kept in a field so a grid position can be mapped back to its
 * bean.
 */
package com.alvino.ui.content;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.FileBean;
import com.alvino.model.NoticeBean;
import com.alvino.ui.adapter.MyAttachAdapter;
import com.alvino.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公告详情：显示"noticebean"中的公告，有附件时"noticeinfo"带附件列表
 */
public class NoticeDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private List<FileBean> fileBeans;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);
		((TextView) findViewById(R.id.textTitleName)).setText(R.string.notice_detail_title);
		NoticeBean bean = (NoticeBean) getIntent().getSerializableExtra("noticebean");
		((TextView) findViewById(R.id.notice_detail_title)).setText(bean.getMtitle());
		((TextView) findViewById(R.id.notice_detail_type)).setText(bean.getType_name());
		((TextView) findViewById(R.id.notice_detail_author)).setText(bean.getFname());
		((TextView) findViewById(R.id.notice_detail_time)).setText(bean.getStime());
		// 公告内容为HTML
		((TextView) findViewById(R.id.notice_detail_message)).setText(Html.fromHtml(bean.getMessage()));

		// The attachment extra is optional; without it the loop is skipped and the grid gets an
		// empty list.
		fileBeans = (List<FileBean>) getIntent().getSerializableExtra("noticeinfo");
		ArrayList<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
		if (fileBeans != null) {
			// One map is added per bean in list order, so grid position i matches fileBeans index
			// i.
			for (FileBean fileBean : fileBeans) {
				Map<String, String> attachMap = new HashMap<String, String>();
				attachMap.put("fileName", fileBean.getFile_name());
				attachMap.put("filePath", fileBean.getFile_real_path());
				attachMap.put("fileSize", fileBean.getFile_size());
				attachList.add(attachMap);
			}
		}
		GridView gridView = (GridView) findViewById(R.id.gv_notice_detail);
		gridView.setAdapter(new MyAttachAdapter(this, attachList, null, false));
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Works only because each grid cell comes from the bean at the same index.
		showpop(fileBeans, fileBeans.get(position), position);
	}
}
