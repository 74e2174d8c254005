/*
 * Lists the phone's contacts so the user can invite a colleague to the current enterprise. When
 * started with the GAPP extra, it instead lets the user pick a number and returns it to the
 * caller. Contacts permission is requested in onCreate; once granted, inteView sets up the views
 * and the overlay, then setListener attaches the adapter, the search box and the alphabet bar and
 * starts ContactsHelper loading. Loading callbacks and search edits re-run the helper's search and
 * refresh the list. Confirming an invite posts a one-element JSON array to the invite endpoint,
 * and the reply becomes a single dialog.
 */
package com.alvino.ui.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.MyOnItemClick;
import com.alvino.model.ContactsBean;
import com.alvino.tool.view.PinnedSectionListView;
import com.alvino.tool.view.QuickAlphabeticBar;
import com.alvino.ui.adapter.MobileContactsAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.ContactsHelper;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.MyDialogTool;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionFail;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请同事加入公司
 */
@SuppressLint("DefaultLocale")
public class MineInviteActivity extends BaseActivity implements ContactsHelper.OnContactsLoad, TextWatcher, MyOnItemClick, AdapterView.OnItemClickListener {
	/**
	 * 标题名称
	 */
	private TextView mTitleTV = null;
	private EditText mSearchBox = null;
	private PinnedSectionListView listView = null;
	// 快速定位
	private QuickAlphabeticBar mQuickAlphabeticBar = null;
	/**
	 * Letter bubble that is added directly to the WindowManager in initOverlay and handed to the
	 * alphabet bar; because it sits outside the activity layout, onDestroy has to remove it.
	 */
	private TextView overlay = null;
	/*
	 * 是否第一次调用进入 onResume(class)的第一次标志
	 */
	private boolean mFirstRefreshView = true;
	/**
	 * Shared by the list view, the alphabet bar and both click handlers, which read rows from it
	 * by position.
	 */
	private MobileContactsAdapter mContactsAdapter = null;
	/**
	 * GAPP 选取手机号码模式
	 */
	private boolean mGAPP = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinned_contact);
		// Read before the permission request so that inteView and setListener already see the mode
		// when setup runs.
		mGAPP = getIntent().getBooleanExtra("GAPP", false);
		// Request code 100 ties this request to the PermissionSuccess and PermissionFail handlers
		// below and to onActivityResult; the screen is built only on success, and otherwise it
		// closes.
		PermissionGen.needPermission(this, 100, Manifest.permission.READ_CONTACTS);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Under request code 100 the list is built only if READ_CONTACTS is now granted; otherwise
		// a toast is shown and the screen is finished.
		if (requestCode == 100) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)) {
				inteView();
			} else {
				ShowToast(getString(R.string.rc_permission_grant_needed));
				AppManager.getAppManager().finishActivity();
			}
		}
	}
	@PermissionFail(requestCode = 100)
	private void PermissionERROR() {
		AppManager.getAppManager().finishActivity();
	}
	@PermissionSuccess(requestCode = 100)
	private void inteView() {
		ContactsHelper.getInstance().setOnContactsLoad(this);
		// Reset so that the next onResume skips its refresh; later resumes, such as returning from
		// the manual-entry screen started below, do refresh the list.
		mFirstRefreshView = true;
		mTitleTV = (TextView) findViewById(R.id.textTitleName);
		if (mGAPP) {
			mTitleTV.setText("手机通讯录");
		} else {
			mTitleTV.setText("邀请同事加入本企业");
		}
		mSearchBox = (EditText) findViewById(R.id.et_search);
		listView = (PinnedSectionListView) findViewById(R.id.lv_contact_list);
		mQuickAlphabeticBar = (QuickAlphabeticBar) findViewById(R.id.MyLetterListView01);
		findViewById(R.id.contact_add).setVisibility(View.VISIBLE);
		findViewById(R.id.contact_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MineInviteActivity.this, MineInviteAddActivity.class));
			}
		});
		// initOverlay must run before setListener, which passes overlay to the alphabet bar; in
		// the reverse order the bar would receive null.
		initOverlay();
		setListener();
	}
	private void setListener() {
		mContactsAdapter = new MobileContactsAdapter(this, this, mGAPP);
		// The adapter is given the helper's search list only once; later searches just notify the
		// adapter and never pass it a new list.
		mContactsAdapter.setList(ContactsHelper.getInstance().getSearchContacts());
		//-----Mobile contact-----
		listView.setAdapter(mContactsAdapter);
		//GAPP 点击条目返回手机号码
		if (mGAPP) {
			listView.setOnItemClickListener(this);
		}
		mSearchBox.addTextChangedListener(this);
		// When this returns true a load has started, so the progress dialog stays up until
		// onContactsLoadSuccess or onContactsLoadFailed dismisses it.
		boolean startLoad = ContactsHelper.getInstance().startLoadContacts();
		if (true == startLoad) {
			contactsLoading();
		}
		mQuickAlphabeticBar.setmSelectIndex(mContactsAdapter);
		mQuickAlphabeticBar.setQuickAlphabeticLv(listView);
		mQuickAlphabeticBar.setSelectCharTv(overlay);
	}
	@Override
	public void onResume() {
		// Skips the first resume after setup and refreshes on every later one, so contacts changed
		// elsewhere show up on return.
		if (!mFirstRefreshView) {
			refreshContactsLv();
		} else {
			mFirstRefreshView = false;
		}
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Null when permission was refused and inteView never ran; otherwise the bubble is removed
		// from the WindowManager so its window does not outlive the activity.
		if (overlay != null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(overlay);
			overlay = null;
		}
		super.onDestroy();
	}
	//-----Contacts load listener-----
	public void contactsLoading() {
		DialogUtil.getInstance().showProgressDialog(this);
	}
	@Override
	public void onContactsLoadSuccess() {
		DialogUtil.getInstance().dismissProgressDialog();
		// 加载通讯录完毕后更新通讯录列表
		ContactsHelper.getInstance().qwertySearch(null);
		updateContactsList(true);
	}
	@Override
	public void onContactsLoadFailed() {
		DialogUtil.getInstance().dismissProgressDialog();
		listView.setVisibility(View.VISIBLE);
	}
	//-----Contacts list-----
	public void updateContactsList(boolean searchEmpty) {
		if (listView != null) {
			// The alphabet bar shows only for the unfiltered list and is hidden while a search
			// term is active.
			if (searchEmpty) {
				mQuickAlphabeticBar.setVisibility(View.VISIBLE);
			} else {
				mQuickAlphabeticBar.setVisibility(View.GONE);
			}
			refreshContactsLv();
		}
	}
	public void refreshContactsLv() {
		if (listView != null && mContactsAdapter != null) {
			mContactsAdapter.notifyDataSetChanged();
			// An empty result, for example a search with no match, hides the list view completely.
			if (mContactsAdapter.getCount() > 0) {
				listView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.GONE);
			}
		}
	}
	//-----Search contacts------
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable curCharacter) {
		updateSearch(curCharacter.toString());
	}
	/**
	 * Trims the text so that whitespace-only input such as two spaces counts as empty and restores
	 * the full search with null; the same emptiness test decides whether the alphabet bar is
	 * shown.
	 */
	private void updateSearch(String search) {
		if (search != null) {
			search = search.trim();
		}
		if (TextUtils.isEmpty(search)) {
			ContactsHelper.getInstance().qwertySearch(null);
		} else {
			ContactsHelper.getInstance().qwertySearch(search);
		}
		updateContactsList(TextUtils.isEmpty(search));
	}
	@SuppressLint("InflateParams")
	private void initOverlay() {
		// Inflated without a parent because it is attached to the WindowManager, not to the
		// activity's layout.
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.item_contact_list_title, null);
		overlay.setVisibility(View.INVISIBLE);
		// Not focusable and not touchable, so the bubble never takes input from the list beneath
		// it; it starts invisible.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	@Override
	public void onItemClick(final int id, final int position) {
		// The prompt is the invite_text resource filled with the stored enterprise name, or an
		// empty string if none is saved.
		String str = getString(R.string.invite_text, Cfg.loadStr(this, "ename", ""));
		MyDialogTool.showCustomDialog(this, str, new MyDialogTool.DialogCallBack() {
			@Override
			public void setOnConfrimListener() {
				// The row is looked up only on confirmation; its name and phone go into a map that
				// is serialized to a JSON object with name and phone keys.
				ContactsBean item = mContactsAdapter.getItem(position);
				String nameStr = item.getName();
				String phoneStr = item.getPhoneNumber();
				Map<String, String> map = new HashMap<>();
				map.put("name", nameStr);
				map.put("phone", phoneStr);
				requestData(JSON.toJSONString(map));
			}

			@Override
			public void setOnCancelListener() {
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Registered only in GAPP mode; it returns the tapped contact's phone as the result,
		// passes col_id back when the caller supplied one, then closes.
		Intent intent = new Intent();
		intent.putExtra("phone", mContactsAdapter.getItem(position).getPhoneNumber());
		if (getIntent().hasExtra("col_id")) {
			intent.putExtra("col_id", getIntent().getStringExtra("col_id"));
		}
		setResult(RESULT_OK, intent);
		AppManager.getAppManager().finishActivity(this);
	}
	private void requestData(String jsonContact) {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		// Wrapping the single object in brackets gives a one-element JSON array, for example
		// [{"name":...,"phone":...}].
		params.put("fs", "[" + jsonContact + "]");
		// Enterprise name and id and the current user's name and uid come from Cfg storage, each
		// defaulting to an empty string.
		params.put("ename", Cfg.loadStr(getApplicationContext(), "ename", ""));
		params.put("eid", Cfg.loadStr(getApplicationContext(), "eid", ""));
		params.put("uname", Cfg.loadStr(getApplicationContext(), "name", ""));
		params.put("cuid", Cfg.loadStr(getApplicationContext(), "uid", ""));
		params.put("sid", getString(R.string.text_sid));
		RequestPost_Host("/app/user/a/invite.php", params, new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				JSONObject object = JSON.parseObject(responseObj.toString());
				// A reply that has a state key is treated as a failure: "0" shows a generic error
				// and any other value shows the enterprise-limit message. Replies without that key
				// carry per-category result arrays.
				if (object.containsKey("state")) {
					if (object.getString("state").equals("0")) {
						MyDialogTool.showSigleDialog(MineInviteActivity.this, "邀请发生错误", getString(R.string.text_right), false);
					} else {
						MyDialogTool.showSigleDialog(MineInviteActivity.this, "已经达到企业人数上限,请升级", getString(R.string.text_right), false);
					}
				} else {
					showDialog(object);
				}

				DialogUtil.getInstance().dismissProgressDialog();
			}
			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}

	private void showDialog(JSONObject object) {
		// Only one message is shown, chosen in the order isExist, isFail, unnormal, nobody; when
		// all four arrays are empty the success text is used.
		JSONArray isExist = object.getJSONArray("isExist");
		JSONArray isFail = object.getJSONArray("isFail");
		JSONArray unnormal = object.getJSONArray("unnormal");
		JSONArray nobody = object.getJSONArray("nobody");
		// 没有用户被邀请的时候，默认邀请成功
		String tipText = "";
		if (isExist.size() != 0) {
			tipText = "邀请的用户已加入其它企业，无法完成邀请。可通知对方通过本APP-我的-更多设置中的解除企业绑定功能，解除其与之前的企业绑定后，才能再次邀请加入本企业。";
		} else if (isFail.size() != 0) {
			// Embeds the array's JSON text, so ["A","B"] produces ["A","B"] followed by the
			// failure text, before the cleanup below.
			tipText = isFail + " 发送邀请失败  ";
		} else if (unnormal.size() != 0) {
			tipText = unnormal + " 为无效的电话号码  ";
		} else if (nobody.size() != 0) {
			tipText = nobody + " 因企业人数达到上限不能邀请  ";
		} else if (tipText.isEmpty()) {
			tipText = "邀请同事加入成功，恭喜你获得5个绿币";
		}
		// Strips brackets and double quotes, so ["A","B"] becomes A,B in the dialog.
		tipText = tipText.replace("[", "").replace("]", "").replace("\"", "");
		MyDialogTool.showSigleDialog(this, tipText, getString(R.string.text_right), false);
	}
}
