/*
 * Posts the saved LID to a flow-list endpoint under the saved base URL once the host activity
 * exists, and parses the JSON reply. If the reply's state equals a fixed marker string, it tells
 * the host through workFlow with "1". Otherwise it fills the list from the parsed workjob array.
 * Tapping an item opens ShenpiNewActivity with that bean, except when the item's flow name equals
 * the same marker.
 */
package com.alvino.ui.tongda.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.http.XutilsTool;
import com.alvino.ui.tongda.ShenpiActivity;
import com.alvino.ui.tongda.ShenpiNewActivity;
import com.alvino.ui.tongda.adapter.ShenpiListAdapter;
import com.alvino.ui.tongda.bean.ShenpiBean;
import com.alvino.ui.tongda.bean.ShenpiListBean;
import com.alvino.utils.Cfg;

import java.util.ArrayList;
import java.util.List;

public class Shenpi_ForFlowFragment extends ListFragment {
    private ShenpiListAdapter listAdapter;
    /**
     * Replaced by the parsed array on each successful reply; initView then hands this list to a
     * new adapter.
     */
    private List<ShenpiListBean> favorBean2 = new ArrayList<>();
    static boolean isChanged = false;
    /**
     * The host must assign this before the reply arrives, because onSuccess calls it with no null
     * check.
     */
    public ShenpiActivity.onWorkFlow workFlow;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch waits for onActivityCreated because getJson reads preferences and builds views
        // through getActivity().
        getJson();
    }

    private void getJson(){
        RequestParams params = new RequestParams();
        // LID comes from the saved td_oaid preference, or an empty string if none is stored.
        params.put("LID", Cfg.loadStr(getActivity(),"td_oaid", ""));
        String td_url = Cfg.loadStr(getActivity(),"td_url", "");

        // The URL is the saved base URL plus a fixed path, so with no td_url stored it is only the
        // path.
        XutilsTool.Post(td_url + "/general/gos/h5/flow/new_list_1.php", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject object = JSON.parseObject(responseObj.toString());
                if (object.getString("state").equals("暂无数据")){
                    workFlow.onClick("1");
                }else {
                    favorBean2 = JSON.parseArray(object.getString("workjob"), ShenpiListBean.class);
                    initView();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(getActivity(), getString(R.string.err_msg_upload), Toast.LENGTH_SHORT).show();
            }
        }));

    }

    public static void refreshList(){
        // Static, so a single flag is shared by every instance of this fragment.
        isChanged = true;
    }
    private void initView() {
        listAdapter = new ShenpiListAdapter(getActivity(),favorBean2, itemClick);
        // The divider is the line colour resource, drawn one pixel high.
        getListView().setDivider(getResources().getDrawable(R.color.linecolor));
        getListView().setDividerHeight(1);
        getListView().setBackgroundColor(getResources().getColor(R.color.backgroundColor));
        setListAdapter(listAdapter);

    }
    public interface onGridViewItemClickForFlow {
        void onClick(ShenpiBean gappBean);
    }
    onGridViewItemClickForFlow itemClick = new onGridViewItemClickForFlow() {
        @Override
        public void onClick(ShenpiBean gappBean) {
            // Items whose flow name equals the marker do nothing when tapped.
            if(gappBean.getFlow_name().equals("暂无数据")){
            }else{
                Intent intent = new Intent();
                // The whole bean travels under the "bean" extra, so ShenpiBean must be
                // Serializable or Parcelable for this putExtra to compile.
                intent.putExtra("bean",gappBean);
                intent.setClass(getActivity(), ShenpiNewActivity.class);
                startActivity(intent);
            }
        }
    };

}
