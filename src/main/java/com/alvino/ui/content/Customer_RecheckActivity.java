/*
 * Lets a user check whether a customer already exists. A keyword picked in the auto-complete view
 * has its spaces removed, is screened for length and against the fixed list of generic words, and
 * is then posted to the search endpoint. The JSON reply is parsed into the shared listBeans list,
 * which the adapter displays. After each reply, the count label, the empty view and the result
 * list are shown or hidden according to the list size. initData must run before initView, because
 * the response handler uses the list and adapter that initData builds.
 */
package com.alvino.ui.content;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.GappUserSearchBean;
import com.alvino.tool.view.CustomAutoCompleteView;
import com.alvino.ui.adapter.Customer_RecheckAdapter;
import com.alvino.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer_RecheckActivity extends BaseActivity {

	private TextView textTitleName;
	private Customer_RecheckAdapter adapter;

	private LinearLayout ll_noneDataView;
	private TextView tv_searchNum;
	private CustomAutoCompleteView ct_et_search;
	private ListView lv_showSearchResult;
	/**
	 * One list instance is shared with the adapter. It is emptied and refilled in place rather
	 * than replaced, so the adapter keeps seeing the same data.
	 */
	private List<GappUserSearchBean> listBeans;

	// Keywords too generic to search for on their own
	private String[] limitedVocabulary = { "公司", "有限公司", "有限责任公司", "股份有限公司",
			"河北省", "河北", "山西省", "山西", "辽宁省", "辽宁", "吉林省", "吉林", "黑龙江省",
			"黑龙江", "江苏省", "江苏", "浙江省", "浙江", "安徽省", "安徽", "福建省", "福建",
			"江西省", "江西", "山东省", "山东", "河南省", "河南", "湖北省", "湖北", "湖南省",
			"湖南", "广东省", "广东", "海南省", "海南", "四川省", "四川", "贵州省", "贵州",
			"云南省", "云南", "陕西省", "陕西", "甘肃省", "甘肃", "青海省", "青海", "台湾省",
			"台湾", "北京", "北京市", "天津", "天津市", "上海", "上海市", "重庆", "重庆市",
			"新疆维吾尔族自治区", "新疆", "自治区", "宁夏回族自治区", "宁夏", "广西壮族自治区", "广西",
			"内蒙古", "内蒙古自治区", "西藏自治区", "西藏", "香港特别行政区", "香港", "澳门特别行政区",
			"澳门" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_recheck);
		// initData runs first so that listBeans and adapter exist before any listener set up in
		// initView can start a search.
		initData();
		initView();
	}

	public void initData() {
		listBeans = new ArrayList<>();
		adapter = new Customer_RecheckAdapter(this, listBeans);
	}

	public void initView() {
		ll_noneDataView = (LinearLayout) findViewById(R.id.ll_noneDataView);
		tv_searchNum = (TextView) findViewById(R.id.tv_searchNum);
		tv_searchNum.setVisibility(View.GONE);
		textTitleName = (TextView) findViewById(R.id.textTitleName);
		textTitleName.setText("客户查重");

		ct_et_search = (CustomAutoCompleteView) findViewById(R.id.ct_et_search);
		ct_et_search
				.setOnValueSelectedListener(new CustomAutoCompleteView.onValueSelectedListener() {

					@Override
					public void onValueSelected(String selectedValue) {
						// All spaces are stripped before the checks. For example, " 客户 " counts as
						// two characters, and input made only of spaces becomes empty and reaches
						// the last branch.
						selectedValue = selectedValue.replace(" ", "");
						// Two or more characters go on to the vocabulary check, exactly one
						// character shows the too-short toast, and zero shows the invalid-input
						// toast.
						if (selectedValue != null
								&& selectedValue.length() >= 2) {
							// Only an exact match with a limitedVocabulary entry is blocked. A
							// longer string that contains one of those words, such as a province
							// name followed by a company name, is still searched.
							if (!isVocabulary(selectedValue)) {
								// 可以查询
								postHttpSearchResult("" + selectedValue);
							} else {
								Toast.makeText(Customer_RecheckActivity.this,
										"请输入客户具体信息", Toast.LENGTH_SHORT)
										.show();
							}
						} else if (selectedValue != null
								&& selectedValue.length() == 1) {
							Toast.makeText(Customer_RecheckActivity.this,
									"最少输入两位关键字~", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Customer_RecheckActivity.this,
									"请输入有效字符", Toast.LENGTH_SHORT).show();
						}
					}
				});
		ct_et_search.setInitValue("");
		ct_et_search.setItemVisibility(View.GONE);

		lv_showSearchResult = (ListView) findViewById(R.id.lv_showSearchResult);
		// The list stays hidden until a reply with at least one result makes it visible.
		lv_showSearchResult.setVisibility(View.GONE);
	}

	/**
	 * 模糊搜索
	 */
	public void postHttpSearchResult(String searchCondition) {
		RequestParams params = new RequestParams();
		params.put("keywords", "" + searchCondition);
		RequestPost_Host("/gapp/gapp_auto/a/csearch.php", params,
				new RequestListener() {

					@Override
					public void onSuccess(Object responseObj) {
						// The adapter is attached to the list view whenever the list is empty
						// before parsing. Otherwise the shared list is cleared, refilled and the
						// adapter notified. For example, a first search returning 3 items sets the
						// adapter, and a second search removes those 3, parses the new items and
						// calls notifyDataSetChanged.
						if (listBeans != null && listBeans.size() >= 1) {
							listBeans.removeAll(listBeans);
							jsonSearchResult("" + responseObj.toString());
							adapter.notifyDataSetChanged();
						} else {
							jsonSearchResult("" + responseObj.toString());
							lv_showSearchResult.setAdapter(adapter);
						}
						// The size after parsing decides the view state. With 5 beans the label
						// reads "共5个相关客户" and the list is shown; with 0 beans the empty view is
						// shown instead.
						if (listBeans.size() >= 1) {
							tv_searchNum.setVisibility(View.VISIBLE);
							tv_searchNum.setText("共" + listBeans.size() + "个相关客户");
							ll_noneDataView.setVisibility(View.GONE);
							lv_showSearchResult.setVisibility(View.VISIBLE);
						} else {
							tv_searchNum.setVisibility(View.GONE);
							tv_searchNum.setText("");
							ll_noneDataView.setVisibility(View.VISIBLE);
							lv_showSearchResult.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(Object reasonObj) {
						// On failure the previous results and view state are left unchanged.
						ShowToast(getString(R.string.err_msg_upload));
					}
				});
	}

	/**
	 * Attaches the adapter only when the list holds at least one item; otherwise it clears the
	 * list view's adapter.
	 */
	void setupAdapter() {
		if (listBeans != null && listBeans.size() >= 1) {
			lv_showSearchResult.setAdapter(adapter);
		} else {
			lv_showSearchResult.setAdapter(null);
		}
	}

	/**
	 * 解析
	 */
	public void jsonSearchResult(String result) {
		JSONObject obj;
		try {
			obj = new JSONObject(result);
			// When both arrays are empty, only a toast is shown and nothing is added. A missing
			// key raises a JSONException, which is caught; parsing stops there, and any beans
			// added before it stay in the list.
			if (obj.getJSONArray("custom").length() == 0
					&& obj.getJSONArray("potential").length() == 0) {
				Toast.makeText(this, "无相关用户数据", Toast.LENGTH_SHORT).show();
			} else {
				// Customer entries are appended before potential ones, and each is tagged with its
				// clientType. The person's name comes from follower for customers and from creater
				// for potentials.
				JSONArray arrayObj = obj.getJSONArray("custom");
				for (int i = 0; i < arrayObj.length(); i++) {
					JSONObject objCustom = arrayObj.getJSONObject(i);
					GappUserSearchBean bean = new GappUserSearchBean();
					bean.setClientType("custom");
					bean.setCompany(objCustom.getString("name"));
					bean.setName(objCustom.getString("follower"));
					// The title is stored with a colon and two spaces already appended.
					bean.setTitle(objCustom.getString("title") + ":  ");
					bean.setTime(objCustom.getString("ctime"));
					listBeans.add(bean);
				}
				JSONArray arrayPotential = obj.getJSONArray("potential");
				for (int i = 0; i < arrayPotential.length(); i++) {
					JSONObject objPotential = arrayPotential.getJSONObject(i);
					GappUserSearchBean bean = new GappUserSearchBean();
					bean.setClientType("potential");
					bean.setCompany(objPotential.getString("name"));
					bean.setName(objPotential.getString("creater"));
					bean.setTitle(objPotential.getString("title") + ":  ");
					bean.setTime(objPotential.getString("ctime"));
					listBeans.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A linear scan using case-sensitive equals; it returns false for any keyword that is not
	 * exactly in the list.
	 */
	boolean isVocabulary(String keyword) {
		boolean isVocabulary = false;
		for (int i = 0; i < limitedVocabulary.length; i++) {
			if (keyword.equals(limitedVocabulary[i])) {
				isVocabulary = true;
				break;
			}
		}
		return isVocabulary;
	}
}
