/*
 * Shows the company's departments and their members as an indented tree. getJson posts the saved
 * eid, getDept flattens the nested JSON reply into deptlists, and a Comm_FrameAdapter is built
 * over it; tapping a member opens that person's detail screen. The progress bar, the list and the
 * "no data" label take turns by visibility, and tapping the label retries the request.
 */
package com.alvino.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvino.BaseFragment;
import com.alvino.R;
import com.alvino.adapter.Comm_FrameAdapter;
import com.alvino.content.ContactInfoActivity;
import com.alvino.content.MineInviteActivity;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.DeptBean;
import com.alvino.model.UserDept2Bean;
import com.alvino.utils.Cfg;
import com.alvino.utils.LogUtil;
import com.alvino.widget.tree.Node;
import com.alvino.widget.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comm_FrameFragment extends BaseFragment {
    /**
     * Inflated once and reused, so the tree is loaded only on the first onCreateView.
     */
    private View view;
    private ListView listView;
    private Comm_FrameAdapter<UserDept2Bean> mAdapter;
    private ProgressBar mProgressBar;
    private TextView nodata;
    private TextView compName;
    private View topView;

    /**
     * Flat node list filled by getDept; each entry gets its position plus one as its first number
     * and, as its second, the first number of its enclosing department entry, or 0 at top level.
     */
    private List<UserDept2Bean> deptlists;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_comm_frame, container, false);
            initTop();
            getJson();
        }
        ViewGroup group = (ViewGroup) view.getParent();// 当view加入到group的时候，先删除原有的view视图
        if (null != group)
            group.removeView(view);
        return view;
    }

    public void initTop() {
        compName = (TextView) view.findViewById(R.id.tv_frame_compName);
        compName.setText(Cfg.loadStr(getActivity(), "ename", ""));
        listView = (ListView) view.findViewById(R.id.lv_frame_listView1);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        nodata =(TextView) view.findViewById(R.id.tv_nodata);
        nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressBar.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
                getJson();
            }
        });
        // Invite footer, attached in getJson only for admins when softtype is set.
        topView = View.inflate(getActivity(), R.layout.item_list_foot, null);
        TextView TView = (TextView) topView.findViewById(R.id.add_new_app);
        TView.setText(R.string.invite_colleague);
        TView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(),
                        MineInviteActivity.class);
                startActivity(intent);
            }
        });
        deptlists = new ArrayList<UserDept2Bean>();
    }

    public void getJson() {
        RequestParams params = new RequestParams();
        params.put("eid", Cfg.loadStr(getActivity().getApplicationContext(), "eid", ""));
        RequestPost_Host("/app/dept/a/data.php", params,new RequestDate(new RequestListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    try {
                        deptlists=getDept(new JSONArray(responseObj.toString()), 0);
                        mAdapter = new Comm_FrameAdapter<UserDept2Bean>(listView,getActivity(), deptlists, 10);
                        mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
                        if (Cfg.loadStr(getActivity(), "is_admin","").equals("1")&&Cfg.loadBool(getActivity(), "softtype", false)) {
                            listView.addFooterView(topView);
                        }
                        listView.setAdapter(mAdapter);
                    } catch (Exception e) {
                        LogUtil.e("Frame", e.toString());
                        // Cleared so a retry from the label rebuilds from empty, since getDept
                        // appends to deptlists and takes ids from its size.
                        deptlists.clear();
                        mProgressBar.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                        return;
                    }
                    mProgressBar.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Object reasonObj) {
                    mProgressBar.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }));
    }

    /**
     * Walks the array depth first: each object with "dname" is appended as a department, then its
     * "user" members, then its "child" array by recursion. Ids come from deptlists.size() + 1 at
     * insertion, so they follow insertion order. level holds the enclosing id; it becomes the new
     * department's id for its members and children, then is restored from userlevel for the next
     * sibling. Example: [{dname:A,user:[u1],child:[{dname:B}]}] gives A(1,0), u1(2,1), B(3,1).
     */
    private List<UserDept2Bean> getDept( JSONArray array,int level) throws JSONException {
        int userlevel=level;
        for (int i = 0; i <array.length(); i++) {
            JSONObject object=array.getJSONObject(i);
            if(object.has("dname")){
                DeptBean bean=new DeptBean();
                bean.setDname(object.getString("dname"));
                deptlists.add(new UserDept2Bean(deptlists.size() + 1, level,bean));
                level=deptlists.size();
                if(object.optJSONArray("user")!=null){
                    JSONArray array2=object.getJSONArray("user");
                    for (int j = 0; j < array2.length(); j++) {
                        JSONObject object2=array2.getJSONObject(j);
                        DeptBean bean2=new DeptBean();
                        bean2.setDname(object2.getString("name"));
                        bean2.setUid(object2.getString("uid"));
                        bean2.setAvatar(object2.getString("avatar"));
                        deptlists.add(new UserDept2Bean(deptlists.size() + 1, level,bean2));
                    }
                }
                if(object.has("child")){
                    getDept(object.getJSONArray("child"),level);
                }
                level=userlevel;
            }
        }
        return deptlists;
    }

    TreeListViewAdapter.OnTreeNodeClickListener onTreeNodeClickListener=new TreeListViewAdapter.OnTreeNodeClickListener() {
        @Override
        public void onClick(Node node, int position) {
            // getDept sets a uid only on member entries, so only members open the detail screen
            // and department taps do nothing here.
            DeptBean deptBean= (DeptBean) node.getName();
            if(deptBean.getUid()!=null) {
                Intent intent = new Intent(getActivity(),ContactInfoActivity.class);
                intent.putExtra("uid", deptBean.getUid());
                intent.putExtra("name", deptBean.getDname());
                getActivity().startActivity(intent);
            }
        }
    };
}
