/*
 * Shows the CRM repayment summary: a header, the number of outstanding records, their total
 * balance, and the company with the largest balance. The constructor runs getView, which looks up
 * the text views and calls setData. setData parses data_info into a CrmDshkBean kept in mBean,
 * sums and compares each record's yue value, and formats both amounts through setFormatUnit. The
 * click handlers share mBean: the header arrow opens ClientListActivity with its gapp id and name,
 * and tapping the top company name opens that record through BaseActivity when priv is "1".
 */
package com.alvino.ui.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.model.CrmCompanyBean;
import com.alvino.model.CrmDshkBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.gapp.ClientListActivity;
import com.alvino.utils.UtilsTool;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CRM首页 回款 Item5
 * 
 */
public class CrmReturnMoneyWidget extends LinearLayout {

	private LayoutInflater mInflater;
	private View Widget;
	private TextView Title;
	private ImageView ImageView;
	public TextView More;
	private JSONObject object;
	public TextView returnsNum;
	public TextView returnsName;
	public TextView returnsMoney;
	public TextView returnsCMoney;
	private CrmDshkBean mBean;
	public TextView returnsCMUnit;
	public TextView returnsMUnit;
	private Context context;

	public CrmReturnMoneyWidget(Context context, JSONObject object) {
		super(context);
		this.context = context;
		this.object = object;
		getView();
	}

	@SuppressLint("NewApi")
	public void getView() {
		if (mInflater == null) {
			mInflater = LayoutInflater.from(getContext());
			Widget = mInflater.inflate(R.layout.widget_crm_return_money, null);
		}
		Title = (TextView) Widget.findViewById(R.id.title);
		ImageView = (ImageView) Widget.findViewById(R.id.image);
		More = (TextView) Widget.findViewById(R.id.more);
		Widget.findViewById(R.id.crm_item5_title_rl).setVisibility(View.GONE);
		// 标题 回款统计
		returnsNum = (TextView) Widget.findViewById(R.id.crm_item5_title_num);
		// 公司名称
		returnsName = (TextView) Widget.findViewById(R.id.crm_item5_company_name);
		// 欠款总额
		returnsMoney = (TextView) Widget.findViewById(R.id.crm_item5_money);
		// 最高欠款数量
		returnsCMoney = (TextView) Widget.findViewById(R.id.crm_item5_cmonry);
		//单位
		returnsCMUnit = (TextView) Widget.findViewById(R.id.crm_item5_cmunit);
		returnsMUnit = (TextView) Widget.findViewById(R.id.crm_item5_unit);
		setData();
		addView(Widget);
	}

	public void setData() {
		try {
			UtilsTool.imageload(getContext(), ImageView,
					object.getString("img"));
			Title.setText(object.getString("name").toString());
			More.setText("");
			More.setBackgroundResource(R.drawable.icon_arrow_right);
			More.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// mBean stays null when data_info is missing or empty, so the arrow does
					// nothing until data has been parsed.
					if (mBean == null) {
						return;
					}
					Intent intent = new Intent(context,
							ClientListActivity.class);
					intent.putExtra("gapp_url", mBean.getGapp_id());
					intent.putExtra("title", mBean.getGapp_name());
					context.startActivity(intent);
				}
			});
			// A missing or empty data_info object leaves the count, amount and name views at their
			// layout text.
			if (object.optJSONObject("data_info") == null
					|| object.getJSONObject("data_info").length() == 0) {
			} else {
				mBean = JSON.parseObject(object.getString("data_info"),
						CrmDshkBean.class);
				List<CrmCompanyBean> list = mBean.getData();
				returnsNum.setText(list.size() + "笔");
				float sum = 0;
				float max = 0;
				CrmCompanyBean maxBean = null;
				// The first record always seeds maxBean, and after that only a strictly larger yue
				// replaces it, so on ties the earliest record wins. A non-numeric yue throws
				// NumberFormatException, which is not a JSONException and so propagates out of
				// setData.
				for (int i = 0; i < list.size(); i++) {
					if (maxBean == null || max < Float.parseFloat(list.get(i).getYue())) {
						maxBean = list.get(i);
						max = Float.parseFloat(list.get(i).getYue());
					}
					sum += Float.parseFloat(list.get(i).getYue());
				}

				// With no records maxBean is still null, so this branch fills fixed zero
				// placeholders instead of reading it.
				if (list.size() != 0) {
					setFormatUnit(returnsMoney, returnsMUnit, sum);
					setFormatUnit(returnsCMoney, returnsCMUnit,
							Double.valueOf(maxBean.getYue()));
					returnsName.setText(maxBean.getName());
				} else {
					returnsMoney.setText("0");
					returnsCMoney.setText("0");
					returnsMUnit.setText("元");
					returnsCMUnit.setText("元");
					returnsName.setText("暂无公司回款");
				}
				// The name link is attached only when a top record exists and priv is "1". did is
				// copied into a final local so the anonymous listener can capture it.
				if (maxBean != null && mBean.getPriv().equals("1")) {
					final String did = maxBean.getDid();
					returnsName.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							((BaseActivity) context).IntentCreateGapp(
									mBean.getGapp_id(), did);
						}
					});
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Amounts above 10000 are shown in 万元. A whole multiple such as 30000 prints as "3"; any other
	 * amount gets two decimals rounded down, so 25000 gives "2.50" and 12345 gives "1.23". Exactly
	 * 10000 falls to the second branch and prints "10,000" 元. Negative values skip formatting, so
	 * -5 prints "-5.0".
	 */
	private void setFormatUnit(TextView unitNum, TextView unitString, double num) {
		if (num > 10000) {
			DecimalFormat df = null;
			if (num % 10000 == 0) {
				df = new DecimalFormat("#,##0");
			} else {
				df = new DecimalFormat("#,##0.00");
				df.setRoundingMode(RoundingMode.FLOOR);
			}
			String c = df.format(num / 10000);
			unitNum.setText(c);
			unitString.setText("万元");
		} else if (num >= 0) {
			DecimalFormat df = null;
			df = new DecimalFormat("#,##0");
			String c = df.format(num);
			unitNum.setText(c);
			unitString.setText("元");
		} else {
			unitNum.setText(String.valueOf(num));
			unitString.setText("元");
		}
	}
}
