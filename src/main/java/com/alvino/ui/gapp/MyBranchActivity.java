/*
 * Shows the current user's subordinates as a searchable contact list grouped by pinyin initial,
 * with a letter index bar. A request sends the stored eid and gets back the subordinate list. Its
 * uids are matched against the address book cached under "addressbook", and only the matching
 * cached entries are listed. setlist turns their initials into header and contact rows. Typing in
 * the search box swaps in a filtered list built by search and contains. The search field switches
 * how getFirstPinYin1 formats initials, so list building and searching share that state. A
 * floating letter overlay is added to the window in initview and removed in onDestroy.
 */
package com.alvino.ui.gapp;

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
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.Item;
import com.alvino.model.UserBean;
import com.alvino.tool.view.PinnedSectionListView;
import com.alvino.tool.view.QuickAlphabeticBar;
import com.alvino.ui.adapter.MyBranchContactAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.HanziToPinyin;
import com.alvino.utils.HanziToPinyin.Token;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class MyBranchActivity extends BaseActivity {
	private TextView textTitleName;
	private Context mContext;
	/**
	 * Full grouped list: a type 1 header Item for each initial, followed by the type 0 contact
	 * Items under it. It is shown again as-is when the search box is cleared.
	 */
	private List<Item> items;
	private MyBranchContactAdapter mContactAdapter = null;// 这个类在adapter包中
	private TextView overlay; // 对話框首字母textview
	private PinnedSectionListView pinnedSectionListView;
	private QuickAlphabeticBar mQuickAlphabeticBar; // 这个类在view包中
	private EditText editText;
	private Handler handler;
	private String keyword;
	/**
	 * True while the grouped list is shown and false while a keyword is typed. getFirstPinYin1
	 * adds # for non-pinyin tokens only when this is true, and lowercases its result only when it
	 * is false.
	 */
	private boolean search = true;
	/**
	 * Initials of each matched contact, kept parallel to newUserNameBean so that index j refers to
	 * the same person in both lists.
	 */
	private ArrayList<String> strings;
	/**
	 * Insertion-ordered set, so headers come out as # first and then A to Z, with no duplicates.
	 */
	private LinkedHashSet<String> TitleStr;
	private String[] tstr;
	/**
	 * Reused buffer that search clears and refills on each keystroke.
	 */
	private ArrayList<Item> item2;
	private List<UserBean> userBeans;
	private List<UserBean> newUserBean;
	private List<UserBean> newUserNameBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinned_contact);
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 隐藏软键盘
		mContext = this;
		// An isflag of 1 closes MyBranchInfoActivity through AppManager before this list loads.
		if (getIntent().getIntExtra("isflag", 0) == 1) {
			AppManager.getAppManager().finishActivity(MyBranchInfoActivity.class);
		}
		getJson();
	}

	private void getJson() {
		DialogUtil.getInstance().showProgressDialog(MyBranchActivity.this);
		RequestParams params = new RequestParams();
		params.put("eid", Cfg.loadStr(getApplicationContext(), "eid", ""));
		params.put("flag", "2");
		RequestPost_Host("/app/get_priv/a/data.php", params, new RequestListener() {

			@Override
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				// The view is built only after the subordinate list arrives. On failure initview
				// never runs, so no list, search listener or overlay is created.
				newUserBean = JSON.parseArray(responseObj.toString(), UserBean.class);
				initview();
			}

			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}

	private void initview() {
		textTitleName = (TextView) findViewById(R.id.textTitleName);
		textTitleName.setText("选择下属");
		newUserNameBean = new ArrayList<>();
		editText = (EditText) findViewById(R.id.et_search); // 搜索框
		editText.addTextChangedListener(textWatcher);// 为输入框添加监听事件
		pinnedSectionListView = (PinnedSectionListView) findViewById(R.id.lv_contact_list);
		pinnedSectionListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Item item = (Item) parent.getAdapter().getItem(position);
				if (item.type == 0) {
					Intent intent = new Intent(MyBranchActivity.this, MyBranchInfoActivity.class);
					intent.putExtra("name", item.userBean.getName());
					intent.putExtra("pic", item.userBean.getAvatar());
					intent.putExtra("getUid", item.userBean.getUid());
					intent.putExtra("getEid", item.userBean.getEid());
					intent.putExtra("flag", "myMbranch");
					startActivity(intent);
				}
			}

		});
		items = new ArrayList<Item>();
		item2 = new ArrayList<Item>();
		strings = new ArrayList<String>();
		TitleStr = new LinkedHashSet<String>();
		mQuickAlphabeticBar = (QuickAlphabeticBar) findViewById(R.id.MyLetterListView01);
		handler = new Handler();
		initOverlay();
		// The names shown come from this cached address book, not from the server response.
		String data = ACache.get(getApplicationContext()).getAsString("addressbook");
		userBeans = JSON.parseArray(data, UserBean.class);
		// Contacts are matched by uid in a nested loop. A cached contact is added once for each
		// server entry with the same uid, and strings and newUserNameBean grow together.
		for (int i = 0; i < userBeans.size(); i++) {
			for (int j = 0; j < newUserBean.size(); j++) {
				if (userBeans.get(i).getUid().equals(newUserBean.get(j).getUid())) {
					String name = userBeans.get(i).getName();
					strings.add(getFirstPinYin1(name));
					newUserNameBean.add(userBeans.get(i));
				}
			}

		}
		// setlist must run before the adapter is created, because it fills items.
		setlist(strings);
		mContactAdapter = new MyBranchContactAdapter(mContext, items);
		pinnedSectionListView.setAdapter(mContactAdapter);
		mQuickAlphabeticBar.setmSelectIndex(mContactAdapter);
		mQuickAlphabeticBar.setQuickAlphabeticLv(pinnedSectionListView);
		mQuickAlphabeticBar.setSelectCharTv(overlay);
	}

	/**
	 * Clears and refills the list it is given and returns that same list. A key starting with 0, 1
	 * or + is treated as a number: contacts with a null phone or name are skipped, and any literal
	 * substring match in phone or name counts. Any other key is converted to pinyin and tested
	 * with contains, with a phone substring match as the fallback.
	 */
	public List<Item> search(String key, List<UserBean> contacts, ArrayList<Item> items) {
		items.clear();
		if (key.startsWith("0") || key.startsWith("1") || key.startsWith("+")) {
			for (UserBean item : contacts) {
				if (item.getPhone() == null || item.getName() == null) {
					continue;
				}
				if (item.getPhone().contains(key) || item.getName().contains(key)) {
					items.add(new Item(0, null, item));
				}
			}
		} else {
			for (UserBean item : contacts) {
				String result = getPinYin(key);
				if (contains(item, result)) {
					items.add(new Item(0, null, item));
				} else {
					if (item.getPhone() != null && item.getPhone().contains(key)) {
						items.add(new Item(0, null, item));
					}
				}
			}
		}
		return items;

	}

	/**
	 * Returns false for an empty name. A key shorter than 6 characters is first matched against
	 * the name's initials, and then any key is matched against the full pinyin, both
	 * case-insensitive. For a name with initials zs and full pinyin zhangsan, the key zs matches
	 * in the first step, and zhang (5 characters) fails there but matches in the second.
	 */
	public boolean contains(UserBean item, String keyword) {
		boolean contains = false;
		if (TextUtils.isEmpty(item.getName())) {
			return contains;
		}
		// 搜索词按字面匹配，不作为正则表达式
		String search = Pattern.quote(keyword);
		if (keyword.length() < 6) {
			String pinyinfirst = getFirstPinYin1(item.getName());
			Pattern pattern = Pattern.compile(search, Pattern.CASE_INSENSITIVE);
			Matcher matcherfist = pattern.matcher(pinyinfirst);
			contains = matcherfist.find();
		}
		if (!contains) {
			Pattern pattern = Pattern.compile(search, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(getPinYin(item.getName()));
			contains = matcher.find();
		}
		return contains;
	}

	/**
	 * 获取汉子对应的拼音或英文字母
	 */
	public static String getPinYin(String input) {
		// Joins the pinyin of type 2 tokens with the raw source text of all other tokens, then
		// lowercases the result. Null or empty tokens give an empty string.
		ArrayList<Token> tokens = HanziToPinyin.getInstance().get(input);
		StringBuilder sb = new StringBuilder();
		if (tokens != null && tokens.size() > 0) {
			for (Token token : tokens) {
				// 2 为拼音类型
				if (2 == token.type) {
					sb.append(token.target);
				} else {
					sb.append(token.source);
				}
			}
		}
		return sb.toString().toLowerCase();
	}

	/**
	 * Adds one character per pinyin token, the first letter of its pinyin. Non-pinyin tokens add #
	 * only while search is true, and the result is lowercased only while search is false. So one
	 * name can give different strings in the two modes, and an empty string while searching. The
	 * result is # when no Chinese collator locale is available or when there are no tokens.
	 */
	public String getFirstPinYin1(String nameStr) {
		List<Locale> localeList = Arrays.asList(Collator.getAvailableLocales());
		if (!localeList.contains(Locale.CHINESE)) {
			return "#";
		}
		ArrayList<Token> tokens = HanziToPinyin.getInstance().get(nameStr);
		if ((tokens == null) || (tokens.size() == 0))
			return "#";
		StringBuffer sb = new StringBuffer();
		for (Token token : tokens) {
			if (token.type == 2) {
				sb.append(token.target.charAt(0));
			} else {
				if (search)
					sb.append("#");
			}
		}
		String pinyin;
		if (!search) {
			pinyin = sb.toString().toLowerCase();
		} else {
			pinyin = sb.toString();
		}
		return pinyin;
	}

	/**
	 * Expects every string to be non-empty and strings to be parallel to newUserNameBean. Example:
	 * initials ZS, LS and #A give the headers #, L and Z. The items are then header #, the third
	 * contact, header L, the second contact, header Z, the first contact.
	 */
	private void setlist(List<String> strings) {
		for (int i = 0; i < strings.size(); i++)
			if (strings.get(i).substring(0, 1).equalsIgnoreCase("#")) {
				TitleStr.add("#");
			}
		// Scans A to Z (65 is A), so headers follow alphabetical order whatever the contact order.
		for (char i = 0; i < 26; i++) {
			for (int j = 0; j < strings.size(); j++) {
				if (String.valueOf((char) (i + 65)).equalsIgnoreCase(strings.get(j).substring(0, 1)))
					TitleStr.add(String.valueOf((char) (i + 65)));
			}
		}
		tstr = TitleStr.toArray(new String[0]);
		for (char i = 0; i < tstr.length; i++) {
			Item item = new Item(1, tstr[i], null);
			items.add(item);
			for (int j = 0; j < strings.size(); j++) {
				// Initials are computed again here instead of read from strings. They agree
				// because search is still true at this point, the same mode in which strings was
				// built.
				if (tstr[i].equalsIgnoreCase(getFirstPinYin1(newUserNameBean.get(j).getName()).substring(0, 1))) {
					Item item1 = new Item(0, tstr[i], newUserNameBean.get(j));
					items.add(item1);
				}
			}
		}
	}

	/**
	 * 搜索框填写内容时搜索
	 */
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
			// search is set to false before any filtering, so getFirstPinYin1 runs in search mode.
			// Clearing the text restores the full items list and the index bar and resets the
			// flag.
			keyword = s.toString();
			search = false;
			if (keyword.isEmpty()) {
				mContactAdapter = new MyBranchContactAdapter(mContext, items);
				pinnedSectionListView.setAdapter(mContactAdapter);
				mQuickAlphabeticBar.setVisibility(View.VISIBLE);
				search = true;
			} else {
				// Removing the pending run before posting keeps at most one search queued. The
				// search reads keyword when it runs, so a burst of edits is searched with the
				// latest text.
				handler.removeCallbacks(thread);
				handler.post(thread);
			}
		}
	};
	/**
	 * Used only as a Runnable posted to handler, so run() executes on that handler's looper
	 * thread. The Thread itself is never started.
	 */
	Thread thread = new Thread(new Runnable() {

		@Override
		public void run() {
			// Searches only the matched subordinates. The index bar is hidden because the result
			// rows carry no headers.
			mContactAdapter = new MyBranchContactAdapter(mContext,search(keyword, newUserNameBean, item2));
			pinnedSectionListView.setAdapter(mContactAdapter);
			mContactAdapter.notifyDataSetChanged();
			mQuickAlphabeticBar.setVisibility(View.GONE);
			pinnedSectionListView.setVisibility(View.VISIBLE);
		}

	});;

	/**
	 * 初始化汉语拼音首字母弹出提示框
	 */
	@SuppressLint("InflateParams")
	private void initOverlay() {

		// Inflated without a parent and added straight to the window manager as a translucent
		// window that takes no focus and no touches, so it floats above the list. It starts
		// invisible, and the alphabet bar is given it to show the selected letter.
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.item_contact_list_title, null);
		overlay.setVisibility(View.INVISIBLE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	@Override
	protected void onDestroy() {
		// overlay is still null if initview never ran, for example after a failed request. A view
		// added to the window manager must be removed before the activity is destroyed, or its
		// window leaks.
		if (overlay != null) {
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
			overlay = null;
		}
		super.onDestroy();
	}

}
