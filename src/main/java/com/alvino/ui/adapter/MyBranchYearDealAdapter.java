/*
 * Shows a year of monthly sales targets as rows that are either a month label or an editable
 * amount with a save button, chosen by each MouthBean's type. Touching an amount field records
 * that row's position in the shared index field. The TextWatcher bound to a row copies typed text
 * into its bean only while index matches that row's position. Tapping save sends the bean's did
 * and stored sum to the server through the hosting BaseActivity, and tapping an amount row opens
 * the target's detail screen.
 */
package com.alvino.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.MouthBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.gapp.ClientDetailActivity;

import java.util.List;

public class MyBranchYearDealAdapter extends BaseAdapter {

	private List<MouthBean> mouthBeans;
	private LayoutInflater inflater;
	private Context mContext;
	private String eid, uid;
	/**
	 * Position of the row whose amount field was last touched; it stays -1 until any row is
	 * touched.
	 */
	private int index = -1;
	private ViewHolder holder;

	List<String> list;

	public MyBranchYearDealAdapter(Context mContext,
			List<MouthBean> mouthBeans, String uid, String eid) {
		this.inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.mouthBeans = mouthBeans;
		this.eid = eid;
		this.uid = uid;
	}

	@Override
	public int getCount() {
		return mouthBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mouthBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		final MouthBean mouthBean = mouthBeans.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_mybranch_mouth, null);
			holder.tv_mouth = (TextView) convertView.findViewById(R.id.tv_mouth);
			holder.lly = (LinearLayout) convertView.findViewById(R.id.lly);
			holder.et_sum = (EditText) convertView.findViewById(R.id.et_sum);
			holder.lly_mouth = (LinearLayout) convertView.findViewById(R.id.lly_mouth);
			holder.tv_save = (TextView) convertView.findViewById(R.id.tv_save);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Detaching before setText keeps the text change below from reaching the watcher of
		// whatever row this view showed before.
		if (holder.watcher != null) {
			holder.et_sum.removeTextChangedListener(holder.watcher);
		}

		if (mouthBean.getType()) {
			holder.lly_mouth.setVisibility(View.GONE);
			holder.lly.setVisibility(View.VISIBLE);
			holder.et_sum.setText(mouthBean.getSum());
		} else {
			holder.lly_mouth.setVisibility(View.VISIBLE);
			holder.tv_mouth.setText(mouthBean.getNum() + "月份");
			holder.lly.setVisibility(View.GONE);
		}
		// Passes a fixed gapp_id and title together with this row's did. The listener is set on
		// every bind, including label rows where lly is hidden.
		holder.lly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ClientDetailActivity.class);
				intent.putExtra("gapp_id", "101014442692193486290133");
				intent.putExtra("gapp_name", "销售目标详情");
				intent.putExtra("did", mouthBean.getDid());
				intent.putExtra("isflag", "flag");
				intent.putExtra("is_delete", "");
				intent.putExtra("is_edit", "");
				mContext.startActivity(intent);
			}
		});
		holder.et_sum.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the EditText still takes focus
				// and places the cursor.
				if (event.getAction() == MotionEvent.ACTION_UP)
					index = position;
				return false;
			}
		});
		// When the row last touched is bound again, it asks for focus once more.
		if (index != -1) {
			if (index == position) {
				holder.et_sum.requestFocusFromTouch();
			}
		}
		// The watcher from the previous bind is removed above, so a recycled field holds only
		// this bind's watcher. It writes only when index equals the position it was bound for.
		holder.et_sum.addTextChangedListener(holder.watcher = new TextWatcher() {

			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
				// Empty text is never stored, so clearing the field leaves the bean's previous sum
				// in place, and save then sends that older value.
				if (index >= 0) {
					if (text.length() > 0) {
						if (index == position) {
							if (!text.toString().equals(mouthBean.getSum())) {
								mouthBeans.get(index).setSum(text.toString());
							}
						}
					}
				}
			}

			public void beforeTextChanged(CharSequence text, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable editable) {
			}
		});
		holder.et_sum.clearFocus();
		holder.tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sum is read at click time, so save sends whatever the watcher last stored
				// for this position.
				requestJson(mouthBeans.get(position).getDid(), mouthBeans.get(position).getSum());
			}
		});
		return convertView;
	}

	/**
	 * Posts flag 3 with the adapter's eid and uid and the row's did and value, and the cast
	 * requires the Context to be a BaseActivity. A response whose state is "ok" shows a success
	 * toast. Any other state, or a failed request, shows a failure toast.
	 */
	private void requestJson(String did, String value) {
		RequestParams params = new RequestParams();
		params.put("flag", "3");
		params.put("eid", eid);
		params.put("getuid", uid);
		params.put("did", did);
		params.put("value", value);
		((BaseActivity) mContext).RequestPost_Host(
				"/gapp/gapp_auto/a/crm_target.php", params,
				new RequestListener() {

					@Override
					public void onSuccess(Object responseObj) {
						JSONObject data = JSON.parseObject(responseObj
								.toString());
						if (data.get("state").equals("ok")) {
							Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(Object reasonObj) {
						Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	class ViewHolder {
		private TextView tv_mouth,tv_save;
		private EditText et_sum;
		private LinearLayout lly,lly_mouth;
		/**
		 * Kept so that the next bind of this view can remove it before attaching a new one.
		 */
		private TextWatcher watcher;
	}
}
