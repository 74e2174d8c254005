/*
 * Searches a locally cached app catalogue by pinyin and opens the chosen app. At start-up, a
 * single request with flag "2" returns a nested module tree. getDept flattens that tree into
 * favBeans, and jsonBack copies those entries into appBeans. Each change to the search box filters
 * appBeans locally, with no further network call, into chooseAppBeans. It then shows the matches
 * and their count through a fresh ItemAdapter.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AddFavBean;
import com.alvino.model.FavorBean;
import com.alvino.tool.view.ClearEditText;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.HanziToPinyin;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索应用
 */
public class RetrieveActivity extends BaseActivity {
	private ListView mlv;
	private TextView mTitle;
	private ClearEditText mSearch;
	private TextView mResult;
	private ItemAdapter adapter;
	private String keyword;
	/**
	 * Current matches; it is cleared and refilled on every non-empty edit, and the adapter shares
	 * the same instance.
	 */
	private List<FavorBean> chooseAppBeans = new ArrayList<FavorBean>();
	/**
	 * Full catalogue, filled once by jsonBack and then only read by the filter.
	 */
	List<FavorBean> appBeans = new ArrayList<FavorBean>();
	/**
	 * Flattened tree entries tagged with a level; getDept returns this same list.
	 */
	private List<AddFavBean> favBeans = new ArrayList<AddFavBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve);
		initView();
		// "1" selects the whole-catalogue request (flag "2").
		getJson(jsonBack, "1");
	}

	private void initView() {
		mSearch = (ClearEditText) findViewById(R.id.et_search);
		mResult = (TextView) findViewById(R.id.tv_retrieve_result);
		mTitle = (TextView) findViewById(R.id.textTitleName);
		mlv = (ListView) findViewById(R.id.lv_retrieve);
		mTitle.setText("搜索应用");
		mlv.setOnItemClickListener(itemClickListener);
		mSearch.addTextChangedListener(textWatcher);
	}

	/**
	 * 条目的点击事件
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item comes from the adapter, because its getItemId always returns 0.
			FavorBean favorBean = (FavorBean) parent.getAdapter().getItem(position);
			IntentApp(favorBean, "type1", "导航", 2);
		}
	};

	/**
	 * 对输入框输入的内容进行监听
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		@SuppressLint("DefaultLocale")
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// An empty box hides the list and the count instead of showing every app.
			if (s.toString().isEmpty()) {
				mlv.setVisibility(View.INVISIBLE);
				mResult.setVisibility(View.GONE);
			} else {
				mlv.setVisibility(View.VISIBLE);
				keyword = s.toString();
				chooseAppBeans.clear();
				for (int i = 0; i < appBeans.size(); i++) {
					// Both the app name and the lower-cased keyword go through getPinYin, so a
					// Latin-letter query can match a Chinese name as a substring.
					if (getPinYin(appBeans.get(i).getAname()).contains(getPinYin(keyword.toLowerCase()))) {
						chooseAppBeans.add(appBeans.get(i));
					}

				}
				// A new adapter is set on each edit, pointing at the refilled chooseAppBeans.
				adapter = new ItemAdapter();
				adapter.setListUserBeans(chooseAppBeans);
				mlv.setAdapter(adapter);
				mResult.setText("共" + chooseAppBeans.size() + "个搜索结果");
				mResult.setVisibility(View.VISIBLE);
			}

		}
	};

	/**
	 * Joins every token into one lower-case string; a null or empty token list gives "".
	 */
	public static String getPinYin(String input) {
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(input);
		StringBuilder sb = new StringBuilder();
		if (tokens != null && tokens.size() > 0) {
			for (HanziToPinyin.Token token : tokens) {
				// 类型 2 的条目取拼音，其余取原文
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
	 * Holds the list it is given by reference, not a copy.
	 */
	public class ItemAdapter extends BaseAdapter{
		private List<FavorBean> chooseAppBeans;
		
		public void setListUserBeans(List<FavorBean> chooseAppBeans) {
			this.chooseAppBeans = chooseAppBeans;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return chooseAppBeans.get(position);
		}

		@Override
		public int getCount() {
			return chooseAppBeans.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up the row views only for a new row; recycled rows reuse the
			// holder stored as their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(RetrieveActivity.this, R.layout.item_retrieve, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_retrieve_icon);
				holder.textView1 = (TextView) convertView.findViewById(R.id.tv_retrieve_name);
				holder.tName = (TextView) convertView.findViewById(R.id.tname);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			FavorBean appBean = chooseAppBeans.get(position);
			holder.textView1.setText(appBean.getAname());
			holder.tName.setText(appBean.getTname());
			UtilsTool.imageloadnormal(mContext, holder.iv, appBean.getImg());
			return convertView;
		}
		
		class ViewHolder {
			ImageView iv;
			TextView textView1;
			TextView tName;
		}

	}
	
	/**
	 * Any value other than "1" is sent as aid_str with flag "1"; this screen only passes "1".
	 */
	private void getJson(RequestListener callBack, String list) {
		RequestParams params = new RequestParams();
		if (!list.equals("1")) {
			params.put("aid_str", list);
			params.put("flag", "1");
			
		} else {
			params.put("flag", "2");
		}
		
		RequestPost_Host("/app/home/a/data.php", params, callBack);
	}

	RequestListener jsonBack = new RequestListener() {
		
		@Override
		public void onSuccess(Object responseObj) {
			try {
				JSONObject object = new JSONObject(responseObj.toString());
				// getDept appends to favBeans and returns it, so this assignment keeps the same
				// list. A missing key throws JSONException, which is caught below.
				favBeans = getDept(object.getJSONArray("module"), 0);
				for (int i = 0; i < favBeans.size(); i++) {
					FavorBean bean = new FavorBean();
					bean.setAid(favBeans.get(i).getAid());
					bean.setAname(favBeans.get(i).getAname());
					bean.setCode_type(favBeans.get(i).getCode_type());
					bean.setImg(favBeans.get(i).getImg());
					bean.setPath_url(favBeans.get(i).getPath_url());
					bean.setTid(favBeans.get(i).getTid());
					bean.setTname(favBeans.get(i).getTname());
					appBeans.add(bean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The progress dialog is dismissed whether parsing succeeded or not.
			DialogUtil.getInstance().dismissProgressDialog();
		}
		
		@Override
		public void onFailure(Object reasonObj) {
			ShowToast(getString(R.string.err_msg_upload));
			DialogUtil.getInstance().dismissProgressDialog();
		}
	};
	
	

	/**
	 * Walks the tree depth-first. Each node's level is the number of entries collected when the
	 * node is reached, and its child nodes are handled before its own apps. Example: starting
	 * empty, a node gets level 0; if its child adds 3 apps, the node's apps still carry level 0
	 * and take ids 4 and 5.
	 */
	private List<AddFavBean> getDept(JSONArray array, int index) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			String tid = object.getString("tid");
			int level = favBeans.size();
			if (object.optJSONArray("child") != null) {
				getDept(object.getJSONArray("child"), level);
			}
			if (object.optJSONArray("app") != null) {
				JSONArray array2 = object.getJSONArray("app");
				for (int j = 0; j < array2.length(); j++) {
					JSONObject object2 = array2.getJSONObject(j);
					String tname = object2.getString("tname");
					String aname = object2.getString("aname");
					String aid = object2.getString("aid");
					String is_love = object2.getString("is_love");
					String img1 = object2.getString("img");
					String code_type = object2.getString("code_type");
					String path_url = object2.getString("path_url");
					// is_love "1" sets the boolean flag to true; ids run from 1 in the order
					// entries are appended.
					if (is_love.equals("1")) {
						favBeans.add(new AddFavBean(favBeans.size() + 1, level, aid, aname, is_love, true, img1, path_url, tid, code_type, tname));
					} else {
						favBeans.add(new AddFavBean(favBeans.size() + 1, level, aid, aname, is_love, false, img1, path_url, tid, code_type, tname));
					}
					
				}
				
			}
		}
		return favBeans;
	}
	
	/**
	 * Returns a new list of the entries whose level equals id, which is empty when none match.
	 */
	private List<AddFavBean> getFavBeanlist(int id) {
		List<AddFavBean> getfavBeans = new ArrayList<AddFavBean>();
		for (int i = 0; i < favBeans.size(); i++) {
			if (favBeans.get(i).getLevel() == id) {
				getfavBeans.add(favBeans.get(i));
			}
		}
		return getfavBeans;
	}
	
}
