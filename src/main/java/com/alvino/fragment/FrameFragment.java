/*
 * Shows the company's departments and their members as an expandable tree loaded from the server,
 * with the company name from saved settings above it. onCreateView resets deptlists, wires up the
 * views in initTop and calls getJson. getDept flattens the reply into one list of nodes, which
 * SimpleTreeAdapter renders. Tapping a member node opens that person's contact screen, and admins
 * also get an invite-colleague footer. When loading fails, the no-data text replaces the list and
 * tapping it tries again.
 */
package com.alvino.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.adapter.SimpleTreeAdapter;
import com.alvino.ui.content.ContactInfoActivity;
import com.alvino.ui.content.MineInviteActivity;
import com.alvino.model.DeptBean;
import com.alvino.model.UserDept2Bean;
import com.alvino.utils.BaseService;
import com.alvino.utils.Cfg;
import com.alvino.tool.tree.Node;
import com.alvino.tool.tree.TreeListViewAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：公共框架
 */
public class FrameFragment extends Fragment {

    private View view;
    private ProgressBar mProgressBar;
    private TextView compName;

    private TextView nodata;

    private ListView listView;

    /**
     * Flat node list that getDept fills; node ids are 1-based positions in this list.
     */
    private List<UserDept2Bean> deptlists;
    private SimpleTreeAdapter<UserDept2Bean> mAdapter;
    private View topView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_comm_frame, container, false);
        deptlists = new ArrayList<>();
        initTop();
        getJson();
        return view;
    }

    /**
     * Must run before getJson, because both of its callbacks use the views looked up here.
     */
    public void initTop() {
        compName = (TextView) view.findViewById(R.id.tv_frame_compName);
        compName.setText(Cfg.loadStr(getActivity(), "ename", ""));
        listView = (ListView) view.findViewById(R.id.lv_frame_listView1);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        nodata = (TextView) view.findViewById(R.id.tv_nodata);
        nodata.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mProgressBar.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
                getJson();
            }
        });
        // Built here but attached only on getJson's success path, and only when is_admin is "1".
        topView = View.inflate(getActivity(), R.layout.item_fav_list_bottom, null);
        TextView TView = (TextView) topView
                .findViewById(R.id.add_new_app);
        TView.setText(R.string.invite_colleague);
        TView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        MineInviteActivity.class);
                startActivity(intent);
            }

        });
    }

    /**
     * 请求服务器
     */
    public void getJson() {
        // Sends the saved eid to the department endpoint; the reply must be a JSON array of
        // departments.
        BaseService httpUtils = new BaseService(getActivity());
        RequestParams params = new RequestParams();
        params.addBodyParameter("eid", Cfg.loadStr(getActivity().getApplicationContext(), "eid", ""));
        httpUtils.executePostRequest("/app/dept/a/data.php", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String arg1) {
                mProgressBar.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Starting level is 0, so top-level departments get 0 as their parent value;
                    // getDept appends to the deptlists field.
                    deptlists = getDept(new JSONArray(responseInfo.result), 0);

                    mAdapter = new SimpleTreeAdapter<>(listView, getActivity(), deptlists, 10);
                    mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);

                    if (Cfg.loadStr(getActivity(), "is_admin", "").equals("1")) {
                        listView.addFooterView(topView);
                    }
                    listView.setAdapter(mAdapter);
                } catch (Exception e) {
                    // Any failure while parsing or building the adapter shows the no-data view and
                    // returns early, which skips the success-path visibility change below.
                    e.printStackTrace();
                    mProgressBar.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 递归解析部门及其人员
     */
    private List<UserDept2Bean> getDept(JSONArray array, int lavel) {
        // level is the parent value given to new nodes, and userlevel keeps the caller's value so
        // it can be restored after each department. A department node gets id size+1; level then
        // becomes that id, so its users and child departments point to it. E.g. starting empty at
        // 0 with [{dname:A,user:[u],child:[{dname:B}]}]: A is id 1 with parent 0, u is id 2 with
        // parent 1, B is id 3 with parent 1. Level then returns to 0 for A's next sibling.
        int level = lavel;
        int userlevel = level;

        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject ob = array.getJSONObject(i);
                String dname = ob.getString("dname");
                DeptBean deptBean = new DeptBean();
                deptBean.setDname(dname);
                deptlists.add(new UserDept2Bean(deptlists.size() + 1, level, deptBean));
                level = deptlists.size();
                // Users are optional, and a missing or non-array user field skips them. Each user
                // needs name, uid and avatar; otherwise the JSONException skips the rest of that
                // department, including its children.
                if (ob.optJSONArray("user") != null) {
                    JSONArray array2 = ob.getJSONArray("user");
                    for (int j = 0; j < array2.length(); j++) {
                        JSONObject ob2 = array2.getJSONObject(j);
                        DeptBean deptBean2 = new DeptBean();
                        deptBean2.setDname(ob2.getString("name"));
                        deptBean2.setUid(ob2.getString("uid"));
                        deptBean2.setAvatar(ob2.getString("avatar"));
                        deptlists.add(new UserDept2Bean(deptlists.size() + 1, level, deptBean2));
                    }
                }
                if (ob.has("child")) {
                    // The recursive call appends to the same deptlists field, so its return value
                    // is not needed.
                    getDept(ob.getJSONArray("child"), level);
                }
                level = userlevel;
            } catch (JSONException e) {
                e.printStackTrace();
                // Resets the parent value so that the next sibling is not attached under a
                // department whose parsing stopped partway.
                level = userlevel;
            }
        }
        return deptlists;
    }
    TreeListViewAdapter.OnTreeNodeClickListener onTreeNodeClickListener=new TreeListViewAdapter.OnTreeNodeClickListener() {
        @Override
        public void onClick(Node node, int position) {
            // getDept never sets a uid on department beans, so only user nodes open the contact
            // screen.
            DeptBean deptBean = (DeptBean)node.getName();
            if (deptBean.getUid() != null) {
                Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
                intent.putExtra("uid", deptBean.getUid());
                intent.putExtra("name", deptBean.getDname());
                getActivity().startActivity(intent);
            }
        }
    };
}
