/*
 * Loads phone contacts on a worker thread, sorts them by a pinyin-based key, and keeps them in
 * memory for listing and searching. startLoadContacts runs loadContacts off the main thread and
 * posts the result back through a main-looper Handler, which replaces mBaseContacts and calls the
 * listener. qwertySearch then refills mSearchContacts from mBaseContacts. With a null keyword it
 * lists everything, with a title row before each new first letter; otherwise it lists only
 * matching contacts. Callers keep the list returned by getSearchContacts and read it again after
 * each search.
 */
package com.alvino.utils;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alvino.app.MyApplication;
import com.alvino.model.ContactsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 手机通讯录：后台读取联系人，按拼音首字母分组（每组前插入一条标题行），支持按姓名、拼音、号码检索
 */
public class ContactsHelper {

	public interface OnContactsLoad {
		void onContactsLoadSuccess();

		void onContactsLoadFailed();
	}

	private static ContactsHelper mInstance;
	private OnContactsLoad mOnContactsLoad;
	/**
	 * Sorted contacts from the last successful load, replaced only inside the main-thread
	 * callback.
	 */
	private final List<ContactsBean> mBaseContacts = new ArrayList<ContactsBean>();
	/** 检索结果：同一个列表对象，检索时原地更新 */
	private final List<ContactsBean> mSearchContacts = new ArrayList<ContactsBean>();
	/**
	 * Stays true while a load thread runs, so an overlapping call returns false without starting a
	 * second thread.
	 */
	private boolean mLoading = false;
	/**
	 * Bound to the main looper, so the listener and list updates run on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized ContactsHelper getInstance() {
		if (mInstance == null) {
			mInstance = new ContactsHelper();
		}
		return mInstance;
	}

	public void setOnContactsLoad(OnContactsLoad onContactsLoad) {
		mOnContactsLoad = onContactsLoad;
	}

	public List<ContactsBean> getSearchContacts() {
		return mSearchContacts;
	}

	/** 开始后台加载，已在加载中时返回 false */
	public synchronized boolean startLoadContacts() {
		if (mLoading) {
			return false;
		}
		mLoading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<ContactsBean> contacts = loadContacts();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mLoading = false;
						// A null list means the query threw, and the previous contacts are kept
						// unchanged.
						if (contacts == null) {
							if (mOnContactsLoad != null) mOnContactsLoad.onContactsLoadFailed();
						} else {
							mBaseContacts.clear();
							mBaseContacts.addAll(contacts);
							if (mOnContactsLoad != null) mOnContactsLoad.onContactsLoadSuccess();
						}
					}
				});
			}
		}).start();
		return true;
	}

	private List<ContactsBean> loadContacts() {
		Cursor cursor = null;
		try {
			cursor = MyApplication.getInstance().getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
					null, null, null);
			List<ContactsBean> list = new ArrayList<ContactsBean>();
			// A null cursor yields an empty list, not a failure.
			while (cursor != null && cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				// Rows without a number are skipped, and a missing name falls back to the number.
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				ContactsBean bean = new ContactsBean();
				bean.setName(TextUtils.isEmpty(name) ? number : name);
				// Spaces and dashes are removed so number searches match digits only; for example,
				// "12 34-56" becomes "123456".
				bean.setPhoneNumber(number.replace(" ", "").replace("-", ""));
				bean.setSortKey(sortKey(bean.getName()));
				// Type 1 marks a contact row; the title rows built in qwertySearch use 0.
				bean.setType(1);
				list.add(bean);
			}
			Collections.sort(list, new Comparator<ContactsBean>() {
				@Override
				public int compare(ContactsBean a, ContactsBean b) {
					// Plain String order, so "#" (0x23) sorts before the uppercase letters (0x41
					// and up).
					return a.getSortKey().compareTo(b.getSortKey());
				}
			});
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The cursor is closed on every path, including when reading throws partway through.
			if (cursor != null) cursor.close();
		}
	}

	/** 排序键：拼音（大写），非字母开头的以 "#" 开头（排在最前，对应字母条的 "#"） */
	private static String sortKey(String name) {
		StringBuilder sb = new StringBuilder();
		for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(name)) {
			// Pinyin tokens contribute their target text; all other tokens contribute their source
			// text uppercased.
			sb.append(token.type == HanziToPinyin.Token.PINYIN ? token.target : token.source.toUpperCase());
		}
		String key = sb.toString();
		// Any key not starting with A to Z, including an empty one, gets a "#" prefix; for
		// example, "123" becomes "#123" and "" becomes "#".
		if (key.length() == 0 || key.charAt(0) < 'A' || key.charAt(0) > 'Z') {
			return "#" + key;
		}
		return key;
	}

	/** 检索：keyword 为 null 时列出全部（带分组标题），否则按姓名、拼音、号码匹配 */
	public void qwertySearch(String keyword) {
		// The same list object is reused, so anyone holding it sees the new content.
		mSearchContacts.clear();
		if (keyword == null) {
			String section = null;
			for (ContactsBean bean : mBaseContacts) {
				// Because the keys are sorted, equal first letters sit next to each other. For
				// example, keys #12, ADA, AMY and BOB give title rows #, A and B, each placed
				// before the first contact with that letter.
				String letter = bean.getSortKey().substring(0, 1);
				if (!letter.equals(section)) {
					section = letter;
					ContactsBean title = new ContactsBean();
					title.setType(0);
					title.setTypekey(letter);
					title.setSortKey(letter);
					title.setName(letter);
					title.setPhoneNumber("");
					title.setSearchByType(ContactsBean.SearchByType.SearchByNull);
					mSearchContacts.add(title);
				}
				bean.setSearchByType(ContactsBean.SearchByType.SearchByNull);
				bean.setMatchKeywords("");
				mSearchContacts.add(bean);
			}
			return;
		}
		String lower = keyword.toLowerCase();
		for (ContactsBean bean : mBaseContacts) {
			// Names match case-sensitively and sort keys case-insensitively, so an empty keyword
			// matches every contact by name.
			if (bean.getName().contains(keyword) || bean.getSortKey().toLowerCase().contains(lower)) {
				bean.setSearchByType(ContactsBean.SearchByType.SearchByName);
				bean.setMatchKeywords(keyword);
				mSearchContacts.add(bean);
			} else if (bean.getPhoneNumber().contains(keyword)) {
				bean.setSearchByType(ContactsBean.SearchByType.SearchByPhoneNumber);
				bean.setMatchKeywords(keyword);
				mSearchContacts.add(bean);
			}
		}
	}
}
