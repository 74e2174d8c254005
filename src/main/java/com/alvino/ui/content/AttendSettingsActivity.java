/*
 * Shows the list of attendance check-in settings fetched from the server, either for editing or
 * for picking one. The mode comes from the "type" intent extra: in mode 0 a tapped row opens
 * AttendSettingsDetailActivity for that sid, and in mode 1 the tapped row's sid and title go back
 * to the caller. The list is fetched again on every onResume, so rows added or edited on the
 * detail screen appear on return. The add button in the title bar opens the same detail screen
 * with no sid.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestException;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AttendSettingListBean;
import com.alvino.ui.adapter.AttendSettingsAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;

import java.util.List;

/**
 * 考勤设置类型
 *
 */
public class AttendSettingsActivity extends BaseActivity {

	/**ListView 控件**/
	private ListView groupList;
	/**List集合 表示多少项**/
	private List<AttendSettingListBean> mList;
	/**界面适配器**/
	private AttendSettingsAdapter adapter;
	/**标题显示文本**/
	private TextView title ,addNewSettings;
	/**页面模式：0为编辑，1为选择**/
	private int type = 1;
	/**已选中的考勤组sid**/
	private String sid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		initViews();

		// The missing-extra default is 0 (edit mode), so the field's initial value of 1 is
		// overwritten on every launch.
		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {	//选择模式下读取当前选中的sid
			// sid stays "" in edit mode, and it is only read in selection mode.
			sid = getIntent().getStringExtra("sid");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here and not in onCreate refreshes the list each time the screen comes back
		// into view.
		getData();
	}
	/**
	 * 此方法初始化控件
	 */
	private void initViews(){
		title = (TextView)findViewById(R.id.textTitleName);
		title.setText("考勤签到类型");
		addNewSettings = (TextView)findViewById(R.id.textTitleRight2);
		addNewSettings.setBackgroundResource(R.drawable.ic_title_add);
		addNewSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AttendSettingsDetailActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * 此方法请求对应的接口,然后展示数据
	 */
	private void getData(){
		RequestParams params = new RequestParams();
		params.put("flag", "6");
		// The request goes to the host-relative path with only the "flag" parameter, and the
		// response is expected to be a JSON array of settings.
		RequestPost_Host("/app/attend/a/data.php", params, new RequestDate(new RequestListener() {
			@Override
			public void onSuccess(Object obj) {
				mList = JSON.parseArray(obj.toString(), AttendSettingListBean.class);
				// In selection mode the first row whose sid equals the caller's sid is flagged;
				// for example, with sid "3" and rows "1","3", only the second row is marked.
				if (type == 1) {
					for (int i = 0; i < mList.size(); i++) {
						if (mList.get(i).getSid().equals(sid)) {
							mList.get(i).setType(true);
							break;
						}
					}
				}

				// A new adapter and listener are created on each successful fetch, so the click
				// handler always reads the latest mList.
				adapter = new AttendSettingsAdapter(mContext,mList); // 创建适配器
				groupList = (ListView)findViewById(R.id.lv_listview);
				groupList.setAdapter(adapter); // 加载适配器
				groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						if (type == 0) {
							Intent intent = new Intent(mContext,AttendSettingsDetailActivity.class);
							intent.putExtra("sid", mList.get(i).getSid());
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.putExtra("sid",mList.get(i).getSid());
							intent.putExtra("title",mList.get(i).getTitle());
							// Result code 101 carries the chosen sid and title back to the
							// activity that started this one for a result.
							setResult(101, intent);
							AppManager.getAppManager().finishActivity();
						}
					}
				});
			}
			@Override
			public void onFailure(Object obj) {
				// The failure object is cast to RequestException; error code -2 means the server
				// has no groups, and any other code shows the generic error string.
				if (((RequestException) obj).getEcode() == -2) {
					ShowToast("当前无分组");
				} else {
					ShowToast(getString(R.string.err_msg_upload));
				}
			}
		}));
	}
}
