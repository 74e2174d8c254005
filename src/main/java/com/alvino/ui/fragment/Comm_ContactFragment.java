/*
 * Shows the company address book as a sectioned, alphabet-indexed list with live search. Contact
 * JSON comes from the cache key "addressbook" or from a request. initDate parses it, setlist
 * groups users by pinyin initials into typed Item rows, and a new Comm_ContactAdapter displays
 * them. Typing in the search box swaps in an adapter of filtered rows through a posted runnable,
 * and clearing the box restores the full list. The search flag is shared state: it marks whether
 * no filter is active, and it also changes how getFirstPinYin1 builds initials.
 */
package com.alvino.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.app.MyApplication;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.Item;
import com.alvino.model.UserBean;
import com.alvino.tool.view.QuickAlphabeticBar;
import com.alvino.ui.adapter.Comm_ContactAdapter;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.ContactInfoActivity;
import com.alvino.ui.rongIM.RongCloudEvent;
import com.alvino.utils.ACache;
import com.alvino.utils.Cfg;
import com.alvino.utils.ContactsTool;
import com.alvino.utils.HanziToPinyin;
import com.alvino.utils.LogUtil;
import com.alvino.utils.MyDialogTool;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.umeng.analytics.MobclickAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class Comm_ContactFragment extends BaseFragment {
	/**
	 * Inflated once and then reused, so the list and its state survive the fragment's view being
	 * recreated.
	 */
	private View view;

	private PullToRefreshPinnedSectionListView pinneListView;
	private Comm_ContactAdapter mContactAdapter = null;
	private ListView mlistView;

	private EditText editText;
	private QuickAlphabeticBar mQuickAlphabeticBar;
	private ACache mACache;
	/** 展示首字母 */
	public TextView overlay;
	private WindowManager windowManager;
	/** 数据源 */
	private List<UserBean> userBeans;
	/**
	 * Rows for the full list, rebuilt in place by setlist; type 0 is a contact, 1 a section header
	 * and 2 the invite row.
	 */
	private ArrayList<Item> items;
	/** 默认不搜索 */
	private boolean search = true;
	/** 搜索关键字 */
	private String keyword;
	/** 线程的handler */
	private Handler handler;
	/**
	 * Invite setting from the server, passed to every adapter built here; it stays empty until
	 * GetInviteSetting succeeds.
	 */
	private String swison = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Only the first call inflates and loads data. Later calls reuse the view, detaching it
		// from its old parent first because a view can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_comm_contact, container, false);
			view.findViewById(R.id.rl_topview).setVisibility(View.GONE);
			initview();
			GetInviteSetting();
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * 主布局
	 */
	private void initview() {
		this.editText = (EditText) view.findViewById(R.id.et_search);
		editText.setHint("");
		editText.addTextChangedListener(this.textWatcher);

		this.pinneListView = (PullToRefreshPinnedSectionListView) view.findViewById(R.id.lv_contact_list);
		this.pinneListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}
		});
		this.mlistView = this.pinneListView.getRefreshableView();
		this.mlistView.setOnItemClickListener(this.mOnItemClickListener);
		this.mlistView.setOnItemLongClickListener(this.longClickListener);

		this.items = new ArrayList<Item>();
		this.mQuickAlphabeticBar = (QuickAlphabeticBar) view.findViewById(R.id.MyLetterListView01);
		this.handler = new Handler();
		initOverlay();
		this.mACache = ACache.get(MyApplication.getInstance());
		// Cached data is shown without a request; a pull-to-refresh fetches fresh data and
		// overwrites the cache.
		if (this.mACache.getAsString("addressbook") == null) {
			requestData();
		} else {
			initDate(this.mACache.getAsString("addressbook"));
		}
	}

	private void initDate(String date) {
		this.userBeans = JSON.parseArray(date, UserBean.class);
		// 融云用户信息先查通讯录
		RongCloudEvent.getInstance().setMap(this.userBeans);
		List<String> strings = new ArrayList<String>();
		// getFirstPinYin1 marks non-pinyin tokens with '#' and keeps case only while search is
		// true. Forcing it true here makes every name yield a non-empty string, which setlist's
		// substring(0, 1) needs; the user's current search state is restored afterwards.
		boolean searching = this.search;
		this.search = true;
		for (int i = 0; i < this.userBeans.size(); i++) {
			strings.add(getFirstPinYin1(this.userBeans.get(i).getName()));
		}
		this.search = searching;
		// strings is index-aligned with userBeans, and setlist relies on that to pick the user
		// behind each initial.
		setlist(strings);

		editText.setHint(getResources().getString(R.string.contact_search, this.userBeans.size()));
		this.mContactAdapter = new Comm_ContactAdapter(getActivity(), this.items, this.swison);
		this.mlistView.setAdapter(this.mContactAdapter);
		this.mQuickAlphabeticBar.setmSelectIndex(this.mContactAdapter);
		this.mQuickAlphabeticBar.setQuickAlphabeticLv(this.mlistView);
		this.mQuickAlphabeticBar.setSelectCharTv(overlay);
	}


	public void requestData() {
		RequestParams params = new RequestParams();
		params.put("flag", "1");
		RequestPost_Host("/app/user/a/data.php", params, new RequestDate(new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				try {
					// Parsed only to validate: a response that is not a JSON array throws, so the
					// cache and the list keep their old data.
					new JSONArray(responseObj.toString());
					Comm_ContactFragment.this.mACache.put("addressbook", responseObj.toString());
					initDate(Comm_ContactFragment.this.mACache.getAsString("addressbook"));
				} catch (Exception e) {
					LogUtil.e("Contact", e.toString());
				}
				// Runs after both a valid and an invalid response, so the pull-to-refresh spinner
				// stops either way.
				Comm_ContactFragment.this.pinneListView.onRefreshComplete();
			}

			@Override
			public void onFailure(Object reasonObj) {
				Comm_ContactFragment.this.ShowToast(getString(R.string.err_msg_upload));
				Comm_ContactFragment.this.pinneListView.onRefreshComplete();
			}
		}));
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Item item = (Item) parent.getAdapter().getItem(position);
			// Header rows (type 1) do nothing on tap.
			if (item.type == 0) {
				Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
				intent.putExtra("uid", item.userBean.getUid());
				intent.putExtra("name", item.userBean.getName());
				startActivity(intent);
			} else if (item.type == 2) {
				MobclickAgent.onEvent(getActivity(), "event_invitefriends");
				ShareWeiXin();
			}

		}
	};

	AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
			final Item item = (Item) parent.getAdapter().getItem(position);
			if (item.type == 0) {
				MyDialogTool.showCustomDialog(getActivity(), "是否导入本地联系人？", new MyDialogTool.DialogCallBack() {
					@Override
					public void setOnConfrimListener() {
						ContactsTool tool = new ContactsTool();
						try {
							tool.testAddContact(getActivity(), item.userBean.getName(), item.userBean.getPhone());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void setOnCancelListener() {

					}
				});
			}
			// Returning true only for contact rows consumes the long press there; other rows let
			// it through.
			return item.type == 0;
		}
	};

	TextWatcher textWatcher = new TextWatcher() {
		@SuppressLint("DefaultLocale")
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			Comm_ContactFragment.this.keyword = s.toString();
			Comm_ContactFragment.this.search = false;
			// An empty box rebuilds the adapter over the full items list, shows the alphabet bar
			// again and marks search as inactive.
			if (keyword.isEmpty()) {
				// 显示所有联系人
				mContactAdapter = new Comm_ContactAdapter(getActivity(), items, swison);
				mlistView.setAdapter(mContactAdapter);
				mQuickAlphabeticBar.setVisibility(View.VISIBLE);
				search = true;
			} else {
				// Removing the pending callback first means a burst of keystrokes leaves at most
				// one queued search.
				handler.removeCallbacks(thread);
				handler.post(thread);
			}

		}
	};

	/**
	 * Used only as a Runnable posted to handler, so run() executes on the thread that created
	 * handler, the one running initview, and not as a separate thread.
	 */
	Thread thread = new Thread(new Runnable() {
		@Override
		public void run() {
			// Typing before any contact data has loaded does nothing.
			if (userBeans == null) {
				return;
			}
			// keyword is read when the runnable runs, so the latest text is searched. Search
			// results carry no section titles, which is why the alphabet bar is hidden.
			mContactAdapter = new Comm_ContactAdapter(getActivity(), search(keyword, userBeans), swison);
			mlistView.setAdapter(mContactAdapter);
			mContactAdapter.notifyDataSetChanged();
			mQuickAlphabeticBar.setVisibility(View.GONE);
			pinneListView.setVisibility(View.VISIBLE);
		}
	});

	/** 联系人搜索 */
	public ArrayList<Item> search(String keyword, List<UserBean> users) {
		ArrayList<Item> results = new ArrayList<Item>();
		// Keywords starting with 0, 1 or + are treated as phone input and matched as raw
		// substrings of the phone or the name. Any other keyword is converted to pinyin and
		// matched against names, with a raw phone-substring check as fallback. Example: "138"
		// checks phones and names for "138", while "zs" goes through contains.
		if (!keyword.startsWith("0") && !keyword.startsWith("1") && !keyword.startsWith("+")) {
			for (UserBean item : users) {
				String result = getPinYin(keyword);
				if (contains(item, result)) {
					results.add(new Item(0, null, item));
				} else {
					if (item.getPhone() != null && item.getPhone().contains(keyword)) {
						results.add(new Item(0, null, item));
					}
				}
			}
		} else {
			for (UserBean item : users) {
				// Users missing a phone or a name are skipped in this branch.
				if ((item.getPhone() != null) && (item.getName() != null)) {
					if (item.getPhone().contains(keyword) || item.getName().contains(keyword)) {
						results.add(new Item(0, null, item));
					}
				}
			}
		}

		return results;
	}

	/** 匹配联系人 */
	public boolean contains(UserBean item, String search) {
		boolean flag;
		// Users without a name never match here; search() still checks their phone.
		if (TextUtils.isEmpty(item.getName())) {
			flag = false;
		} else {
			Pattern firstLetterMatcher;
			Matcher matcher;
			flag = false;
			// Keywords under 6 characters are first tried against the name initials. For example,
			// 张三 gives "zs" and full pinyin "zhangsan", so "zs" hits the initials and "zhangs"
			// hits the full pinyin. The keyword is matched literally and
			// case-insensitively anywhere in the text.
			if (search.length() < 6) {
				// During a search the flag is false, so non-pinyin tokens are dropped and the
				// initials come back lowercase.
				String firstLetters = getFirstPinYin1(item.getName());
				firstLetterMatcher = Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE);
				matcher = firstLetterMatcher.matcher(firstLetters);
				flag = matcher.find();
			}
			if (!flag) {
				Pattern pattern2 = Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE);
				Matcher matcher2 = pattern2.matcher(getPinYin(item.getName()));
				flag = matcher2.find();
			}
		}
		return flag;
	}

	/** 获取联系人拼音 */
	public static String getPinYin(String input) {
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(input);
		StringBuilder sb = new StringBuilder();
		// Type 2 tokens contribute their pinyin target and all other tokens their source text.
		// When there are no tokens the result is an empty string.
		if ((tokens != null) && (tokens.size() > 0)) {
			for (HanziToPinyin.Token token : tokens) {
				if (2 == token.type) {
					sb.append(token.target);
				} else {
					sb.append(token.source);
				}
			}
		}
		return sb.toString().toLowerCase();
	}

	/** 获取联系人首字母 */
	public String getFirstPinYin1(String source) {
		String s;
		List<Locale> list = Arrays.asList(Collator.getAvailableLocales());
		// Without a Chinese collator every name gets "#", so the whole list lands in one "#"
		// section.
		if (!list.contains(Locale.CHINESE)) {
			s = "#";
		} else {
			ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(source);
			if (tokens == null || tokens.size() == 0) {
				s = "#";
			} else {
				StringBuffer result = new StringBuffer();
				for (HanziToPinyin.Token token : tokens) {
					// Each pinyin token adds the first letter of its pinyin. With search true, a
					// non-pinyin token adds '#' instead. Example: two pinyin tokens followed by
					// one other token give two letters then '#' when search is true, and only the
					// two letters, lowercased, when it is false.
					if (token.type == 2) {
						result.append(token.target.charAt(0));
					} else {
						if (search) {
							result.append('#');
						}
					}
				}
				if (search == true) {
					s = result.toString();
				} else {
					s = result.toString().toLowerCase();
				}
			}
		}
		return s;
	}

	/** 列表分类 */

	private void setlist(List<String> letters) {
		// Insertion order fixes section order: "#" first if any entry starts with it, then A to Z.
		LinkedHashSet<String> TitleStr = new LinkedHashSet<String>();
		this.items.clear();

		for (int i = 0; i < letters.size(); i++) {
			if (letters.get(i).substring(0, 1).equalsIgnoreCase("#")) {
				TitleStr.add("#");
			}
		}

		// i runs from 0 to 25, so 65 + i covers 'A' to 'Z', and the comparison ignores case. An
		// entry whose first character is neither '#' nor a letter matches no title, so that
		// contact is not listed.
		for (char i = 0; i < 26; i++) {
			for (int j = 0; j < letters.size(); j++) {
				if (String.valueOf((char) (65 + i)).equalsIgnoreCase(letters.get(j).substring(0, 1))) {
					TitleStr.add(String.valueOf((char) (65 + i)));
				}
			}
		}

		String[] tstr = TitleStr.toArray(new String[0]);
		// The invite row goes at the top, carrying the first section's title, only when the list
		// has a section and the stored "softtype" flag is true.
		if (tstr.length > 0 && Cfg.loadBool(getActivity(), "softtype", false)) {
			UserBean userBean = new UserBean();
			userBean.setName("邀请同事");
			this.items.add(new Item(2, tstr[0], userBean));
		}
		// Example: initials ["ZS", "#", "LS"] give titles "#", "L", "Z" and the rows header #,
		// user 1, header L, user 2, header Z, user 0.
		for (String title : tstr) {
			this.items.add(new Item(1, title, null));
			for (int j = 0; j < letters.size(); j++) {
				if (title.equalsIgnoreCase(letters.get(j).substring(0, 1))) {
					this.items.add(new Item(0, title, userBeans.get(j)));
				}
			}
		}

	}

	/** 中间显示首字母 */
	@SuppressLint("InflateParams")
	private void initOverlay() {
		// Handed to the alphabet bar as its selected-letter view. It is neither touchable nor
		// focusable, so touches pass through to the list beneath.
		overlay = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_contact_list_title, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// Added directly to the activity's window rather than to the fragment's view, so onDestroy
		// has to remove it.
		windowManager.addView(overlay, lp);
	}

	/** 是否设邀请 */
	public void GetInviteSetting() {
		RequestParams params = new RequestParams();
		params.put("flag", "2");
		RequestPost_Host("/app/invite_on/a/data.php", params, new RequestDate(new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				try {
					JSONObject object = new JSONObject(responseObj.toString());
					// getString throws when "swison" is absent, which leads to the toast branch.
					Comm_ContactFragment.this.swison = object.getString("swison");
					// The adapter is rebuilt over the current items so the new setting takes
					// effect, and the alphabet bar is rewired to the new adapter.
					Comm_ContactFragment.this.mContactAdapter = new Comm_ContactAdapter(getActivity(), items, swison);
					Comm_ContactFragment.this.mlistView.setAdapter(mContactAdapter);
					Comm_ContactFragment.this.mQuickAlphabeticBar.setmSelectIndex(mContactAdapter);
					Comm_ContactFragment.this.mQuickAlphabeticBar.setQuickAlphabeticLv(mlistView);
					Comm_ContactFragment.this.mQuickAlphabeticBar.setSelectCharTv(overlay);
				} catch (Exception e) {
					ShowToast(getString(R.string.err_msg_upload));
				}
			}

			@Override
			public void onFailure(Object reasonObj) {
			}
		}));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the addView in initOverlay; without it the overlay would stay attached to the
		// window.
		windowManager.removeViewImmediate(overlay);
	}
}
