/*
 * Lets the user pick people from the address book cached under "addressbook" and then acts on the
 * choice according to the "flag" extra. "0" creates a discussion with the picked users and opens
 * it. "1" adds them to the discussion named by "targetId". "2" opens a private chat with one
 * person. "3" returns one user and "4" returns a list as the activity result. Each row's selection
 * lives in its UserBean's select flag: the adapter toggles it on tap, and the confirm button reads
 * it.
 */
package com.alvino.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.ui.base.BaseActivity;
import com.alvino.R;
import com.alvino.model.UserBean;
import com.alvino.ui.rongIM.activity.ChatSettingActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.UtilsTool;
import com.alvino.tool.view.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * 选择好友或人员
 */
public class ChatGroupActivity extends BaseActivity implements View.OnClickListener {
	/** 上下文 */
	private Context mContext;
	/** 选项 */
	private String flag;
	/** 标题内容 */
	private TextView mTitleTV;
	private ListView mListView;
	/** 适配器 */
	private MyAdapter adapter;
	/** 选中的用户id集合 */
	private ArrayList<String> mIds;
	/** 对象集合 */
	private ArrayList<UserBean> mList;
	private TextView mComplete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		// Views are bound before setdata runs, because setdata writes the title and attaches the
		// adapter to mListView.
		inteView();
		setListener();
		setdata();
	}

	/** 初始化控件 */
	private void inteView() {
		mComplete = (TextView) findViewById(R.id.textTitleRight);
		mComplete.setText("确定");
		mTitleTV = (TextView) findViewById(R.id.textTitleName);
		mListView = (ListView) findViewById(R.id.lv_favadd_listview);
	}

	/** 监听 */
	private void setListener() {
		mComplete.setOnClickListener(this);
	}

	/** 设置数据 */
	private void setdata() {
		mContext = this;
		// The caller must supply "flag"; every branch below calls equals on it, so a null flag
		// would throw.
		flag = getIntent().getStringExtra("flag");
		if (flag.equals("3") || flag.equals("4")) {
			mTitleTV.setText("选择人员");
		} else {
			mTitleTV.setText("好友列表");
		}
		String mString = ACache.get(getApplicationContext()).getAsString(
				"addressbook");
		mIds = new ArrayList<String>();
		// The whole list, including each bean's select flag, comes from the cached JSON, and the
		// adapter and onClick both read this same list.
		mList = (ArrayList<UserBean>) JSON.parseArray(mString, UserBean.class);

		// Mode "3" preselects the one user whose uid equals "manager" and stops at the first
		// match.
		if (flag.equals("3")) {
			String uid = getIntent().getStringExtra("manager");
			if (!TextUtils.isEmpty(uid)) {
				for ( int i = 0 ; i < mList.size(); i++ ) {
					if ( mList.get(i).getUid().equals(uid)) {
						mList.get(i).setSelectflag(true);
						break;
					}
				}
			}
		} else if (flag.equals("4")) {
			String takers = getIntent().getStringExtra("takers");
			if (!TextUtils.isEmpty(takers)) {
				// "takers" is a comma-separated list of uids; for example "7,9" marks the users
				// with uid 7 and 9 as selected.
				String[] takerids = takers.split(",");
				for ( int i = 0 ; i < mList.size(); i++ ) {
					for ( int j = 0 ; j < takerids.length; j++ ) {
						if ( mList.get(i).getUid().equals(takerids[j])) {
							mList.get(i).setSelectflag(true);
							break;
						}
					}
					
				}
			}
		}
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textTitleRight:
			// The same confirm button does different work for each mode chosen in setdata.
			switch (flag) {
			case "0":
				StringBuilder names = new StringBuilder();
				mIds.clear();
				int i = 0;
				for (; i < mList.size(); i++) {
					if (mList.get(i).getSelectflag()) {
						mIds.add(mList.get(i).getUid());
						// Every name gets a trailing comma, which is trimmed once the loop ends.
						names.append(mList.get(i).getName() + ",");
					}
				}
				// At least one pick guarantees names is non-empty, so the trim below cannot go out
				// of range.
				if (mIds.size() != 0) {
					// For picks Ann and Bob, "Ann,Bob," becomes "Ann,Bob", which is used as the
					// discussion title.
					final String str = names.substring(0, names.length() - 1)
							.toString();
					RongIM.getInstance().getRongIMClient()
							.createDiscussion(str, mIds,
									new RongIMClient.CreateDiscussionCallback() {

										@Override
										public void onSuccess(String result) {
											// result is the new discussion's id; the chat opens
											// under the joined names and this picker closes.
											RongIM.getInstance()
													.startDiscussionChat(
															mContext, result,
															str);
											AppManager.getAppManager()
													.finishActivity(ChatGroupActivity.this);
										}

										@Override
										public void onError(RongIMClient.ErrorCode arg0) {
											Toast.makeText(mContext, "创建失败", Toast.LENGTH_SHORT).show();
										}
									});
				} else {
					Toast.makeText(mContext, "请选择好友", Toast.LENGTH_SHORT).show();
				}
				break;
			case "1":
				mIds.clear();
				for (int j = 0; j < mList.size(); j++) {
					if (mList.get(j).getSelectflag()) {
						mIds.add(mList.get(j).getUid());
					}
				}
				if (mIds.size() != 0) {
					// targetId is the existing discussion that receives the picked members.
					final String targetId = getIntent().getStringExtra(
							"targetId");
					RongIM.getInstance().getRongIMClient()
							.addMemberToDiscussion(targetId, mIds, new RongIMClient.OperationCallback() {
								
								@Override
								public void onSuccess() {
									Uri uri = Uri
											.parse("demo://" + ChatGroupActivity.this.getApplicationInfo().packageName)
											.buildUpon()
											.appendPath("conversationSetting")
											.appendPath(
													String.valueOf(Conversation.ConversationType.DISCUSSION))
											.appendQueryParameter("targetId", targetId)
											.build();
									Intent intent = new Intent(
									"android.intent.action.VIEW");
									   intent.setData(uri);
									   startActivity(intent);
									   // Both this picker and the settings screen it came from are
									   // closed, so only the newly opened settings screen stays on
									   // the stack.
									   AppManager.getAppManager().finishActivity(ChatGroupActivity.this);
									   AppManager.getAppManager().finishActivity(ChatSettingActivity.class);
									   Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
								}
								
								@Override
								public void onError(RongIMClient.ErrorCode arg0) {
									Toast.makeText(mContext, "添加失败", Toast.LENGTH_SHORT).show();
									AppManager.getAppManager().finishActivity(ChatGroupActivity.this);
								}
							});
				} else {
					Toast.makeText(mContext, "请选择好友", Toast.LENGTH_SHORT).show();
				}
				break;
			case "2":
				// Only the first selected user is used; the row click handler keeps at most one
				// selected in this mode.
				UserBean userbean = null;
				for (int k = 0; k < mList.size(); k++) {
					if (mList.get(k).getSelectflag()) {
						userbean = mList.get(k);
						if (RongIM.getInstance() != null) {
							RongIM.getInstance().startPrivateChat(mContext,
									userbean.getUid(), userbean.getName());
						}
						AppManager.getAppManager().finishActivity(this);
						break;
					}
				}
				// userbean stays null only when no row was selected.
				if (userbean == null) {
					Toast.makeText(mContext, "请选择好友", Toast.LENGTH_SHORT).show();
				}
				break;
			case "3":
				int index = 0;
				for (; index < mList.size(); index++) {
					if (mList.get(index).getSelectflag()) {
						Intent intent = new Intent();
						intent.putExtra("data", mList.get(index));
						setResult(RESULT_OK, intent);
						AppManager.getAppManager().finishActivity(this);
						break;
					}
				}
				// index reaches the list size only when the loop finished without finding a
				// selection.
				if (index == mList.size()) {
					Toast.makeText(mContext, "请选择人员", Toast.LENGTH_SHORT).show();
				}
				break;
			case "4":
				ArrayList<UserBean> selects = new ArrayList<UserBean>();
				for (int index1 = 0; index1 < mList.size(); index1++) {
					if (mList.get(index1).getSelectflag()) {
						selects.add(mList.get(index1));
					}
				}
				if (selects.size() == 0) {
					Toast.makeText(mContext, "请选择人员", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					// All selected users go back to the caller as one list under "data".
					intent.putExtra("data", selects);
					setResult(RESULT_OK, intent);
					AppManager.getAppManager().finishActivity(this);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 列表适配器
	 */
	class MyAdapter extends BaseAdapter {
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
			// Positions serve as ids because rows have no stable key of their own.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder mHolder;
			// Recycled rows keep their ViewHolder in the tag, so the findViewById lookups run once
			// per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_choose_list, null);
				mHolder = new ViewHolder();
				mHolder.name = (TextView) convertView
						.findViewById(R.id.tv_chitem_textView1);
				mHolder.pos = (TextView) convertView
						.findViewById(R.id.tv_chitem_textView2);
				mHolder.department = (TextView) convertView
						.findViewById(R.id.tv_chitem_textView5);
				mHolder.cb = (CheckBox) convertView
						.findViewById(R.id.cb_chitem_checkBox1);
				mHolder.picture = (CircleImageView) convertView
						.findViewById(R.id.cb_chitem_iv);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			mHolder.name.setText(mList.get(position).getName());
			mHolder.pos.setText(mList.get(position).getPname());
			mHolder.department.setText(mList.get(position).getDname());
			// The checkbox is always reset from the bean, because a recycled row still shows its
			// previous row's state.
			mHolder.cb.setChecked(mList.get(position).getSelectflag());
			UtilsTool.imageload(ChatGroupActivity.this.mContext, mHolder.picture,
					mList.get(position).getAvatar());
			mHolder.picture.setVisibility(View.VISIBLE);

			// A new listener is attached on each bind so that it captures this row's position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 单选模式下先清除其他选中项
					if (flag.equals("2") || flag.equals("3")) {
						for (UserBean details : mList) {
							details.setSelectflag(false);
						}
					}
					// In single-select modes the clear runs before the toggle, so tapping the row
					// that is already selected leaves it selected and it cannot be deselected.
					mList.get(position).setSelectflag(
							!mList.get(position).getSelectflag());
					// Redraws every row so the checkboxes match the updated flags.
					MyAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * Holds one row's child views so they are looked up only when the row is first inflated.
		 */
		public class ViewHolder {
			private TextView name;
			private TextView pos;
			private TextView department;
			private CheckBox cb;
			private CircleImageView picture;
		}
	}
}
