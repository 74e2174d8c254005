/*
 * Shows the company's department tree together with its members. getJson posts the stored "eid".
 * getDept flattens the nested JSON into a list of UserDept2Bean rows, each linked to its enclosing
 * department, and Comm_FrameAdapter renders that list as a tree with a member count and an
 * optional invite footer. A failed or unparsable response hides the list and shows a text that
 * retries the request when tapped. Tapping a member opens ContactInfoActivity.
 */
package com.alvino.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.DeptBean;
import com.alvino.model.UserDept2Bean;
import com.alvino.tool.tree.Node;
import com.alvino.tool.tree.TreeListViewAdapter;
import com.alvino.ui.adapter.Comm_FrameAdapter;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.ContactInfoActivity;
import com.alvino.ui.content.MineInviteActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comm_FrameFragment extends BaseFragment {
	private View view;
	private TextView num, compName, nodata;
	private ListView listView;
	private List<UserDept2Bean> deptlists = new ArrayList<UserDept2Bean>();
	private Comm_FrameAdapter<UserDept2Bean> mAdapter;
	private ProgressBar mProgressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated and loaded only once; later calls reuse the view after detaching it from its
		// previous parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_comm_frame, container, false);
			initTop();
			getJson();
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	public void initTop() {
		this.compName = (TextView) view.findViewById(R.id.tv_frame_compName);
		compName.setText(Cfg.loadStr(getActivity(), "ename", ""));
		this.listView = (ListView) view.findViewById(R.id.lv_frame_listView1);
		this.num = (TextView) view.findViewById(R.id.add_new_num);
		this.mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		this.nodata = (TextView) view.findViewById(R.id.tv_nodata);
		// On retry the spinner comes back, the message is hidden and the request is sent again.
		nodata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mProgressBar.setVisibility(View.VISIBLE);
				nodata.setVisibility(View.GONE);
				getJson();

			}
		});
	}

	public void getJson() {
		RequestParams params = new RequestParams();
		params.put("eid", Cfg.loadStr(getActivity().getApplicationContext(), "eid", ""));
		RequestPost_Host("/app/dept/a/data.php", params, new RequestDate(new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				try {
					JSONArray jsonarray = new JSONArray(responseObj.toString());
					// Top-level departments get 0 as their enclosing position.
					getDept(jsonarray, 0);
					mAdapter = new Comm_FrameAdapter<UserDept2Bean>(listView, getActivity(), deptlists, 10);
					mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
					listView.addFooterView(getFootView());
					listView.setAdapter(mAdapter);
					num.setText(getString(R.string.contact_num, getPropleNum()));
				} catch (Exception e) {
					LogUtil.e("Frame", e.toString());
					// getDept appends to deptlists, so the list is emptied here to keep a retry
					// from doubling the rows.
					deptlists.clear();
					mProgressBar.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					num.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					return;
				}
				// After success the list is shown; a parse failure shows the retry text instead.
				mProgressBar.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				num.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(Object reasonObj) {
				mProgressBar.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				num.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
			}
		}));
	}

	private int getPropleNum() {
		HashSet<String> hashSet = new HashSet<String>();
		for (UserDept2Bean user : deptlists) {
			// Departments have no uid and are skipped, and a member listed in several departments
			// is counted once.
			if (!TextUtils.isEmpty(user.getName().getUid())) {
				hashSet.add(user.getName().getUid());
			}
		}
		return hashSet.size();
	}

	TreeListViewAdapter.OnTreeNodeClickListener onTreeNodeClickListener = new TreeListViewAdapter.OnTreeNodeClickListener() {
		@Override
		public void onClick(Node node, int position) {
			DeptBean deptBean = (DeptBean) node.getName();
			// Only member nodes carry a uid, so tapping a department opens no details; for
			// members, dname holds the person's name.
			if (deptBean.getUid() != null) {
				Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
				intent.putExtra("uid", deptBean.getUid());
				intent.putExtra("name", deptBean.getDname());
				getActivity().startActivity(intent);
			}
		}
	};

	private View getFootView() {
		View footView = View.inflate(getActivity(), R.layout.item_list_foot, null);
		TextView TView = (TextView) footView.findViewById(R.id.add_new_app);
		TView.setText(R.string.invite_colleague);
		TView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MineInviteActivity.class));
			}
		});
		// The invite link shows only for admins ("is_admin" equals "1") who also have the
		// "softtype" flag on.
		if (Cfg.loadStr(getActivity(), "is_admin", "").equals("1") && Cfg.loadBool(getActivity(), "softtype", false)) {
			TView.setVisibility(View.VISIBLE);
		} else {
			TView.setVisibility(View.GONE);
		}
		return footView;
	}

	private List<UserDept2Bean> getDept(JSONArray deptarray, int level) throws JSONException {
		// Objects without "dname" are skipped together with their members and children.
		for (int i = 0; i < deptarray.length(); i++) {
			JSONObject deptobject = deptarray.getJSONObject(i);
			if (deptobject.has("dname")) {
				DeptBean deptBean = new DeptBean();
				deptBean.setDname(deptobject.getString("dname"));
				// Each row gets its 1-based position in deptlists as the first argument and the
				// enclosing department's position as the second. level is then set to this
				// department's position so its members and child departments point at it, and it
				// is restored afterwards for the siblings. Example: [{dname A, user [u], child
				// [{dname B}]}] gives A (1, 0), u (2, 1), B (3, 1).
				deptlists.add(new UserDept2Bean(deptlists.size() + 1, level, deptBean));
				int userlevel = level;
				level = deptlists.size();
				if (deptobject.optJSONArray("user") != null) {
					JSONArray userarray = deptobject.getJSONArray("user");
					for (int j = 0; j < userarray.length(); j++) {
						JSONObject userobject = userarray.getJSONObject(j);
						DeptBean userbean = new DeptBean();
						// getString throws if name, uid, avatar or active is missing, which makes
						// onSuccess show the retry text instead of the list.
						userbean.setDname(userobject.getString("name"));
						userbean.setUid(userobject.getString("uid"));
						userbean.setAvatar(userobject.getString("avatar"));
						userbean.setActive(userobject.getString("active"));
						deptlists.add(new UserDept2Bean(deptlists.size() + 1, level, userbean));
					}
				}
				if (deptobject.has("child")) {
					getDept(deptobject.getJSONArray("child"), level);
				}
				level = userlevel;
			}
		}
		return deptlists;
	}
}
