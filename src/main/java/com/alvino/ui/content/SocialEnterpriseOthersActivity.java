/*
 * Lists another user's posts in a pull-to-refresh list that can be pulled both ways. getData posts
 * flag 11 with is_nick 1 for the uid from the "uidStr" extra. An empty type reloads from the
 * start, while type "getmore" sends nums as curid and appends the results. getJson turns the reply
 * array into SocialEnterBean items, each with its own picture list. nums is the paging counter
 * shared by the pull handlers and the success callback: it starts at 8, is reset to 8 on
 * pull-down, and grows by 8 after each non-empty load-more.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.SocialEnterBean;
import com.alvino.model.SocialPics;
import com.alvino.ui.adapter.SocialEnterpriseOthersAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DialogUtil;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 别人得动态
 *
 */
@SuppressLint("NewApi")
public class SocialEnterpriseOthersActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private SocialEnterpriseOthersAdapter adapter;
    private List<SocialEnterBean> arrayList;
    private TextView titleName;
    /**
     * Paging counter sent as curid on load-more. Starting at 8, the first load-more sends 8 and
     * leaves 16; the second sends 16 and leaves 24.
     */
    private int nums = 8;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_enterprise_other);
        initView();
        getData("", "");
    }

    private void initView() {
        uid = getIntent().getStringExtra("uidStr");
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        titleName = (TextView) findViewById(R.id.textTitleName);
        titleName.setText(getIntent().getStringExtra("name") + "的动态");
        arrayList = new ArrayList<SocialEnterBean>();
        // Only the bottom (pull-up) loading layout gets the custom pull label.
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.text_pull_up));
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The "flag" extra passed on from the card screen goes to the adapter.
        adapter = new SocialEnterpriseOthersAdapter(this, getIntent().getStringExtra("flag"));
        adapter.setListNameBeans(arrayList);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新
                nums = 8;//初始化每次刷新时的加载数量，给服务器做标识

                getData("", "");

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载
                getData("getmore", nums + "");
            }
        });

    }


    public void getData(final String type, final String num) {
        DialogUtil.getInstance().showProgressDialog(SocialEnterpriseOthersActivity.this);
        RequestParams params = new RequestParams();
        params.put("flag", "11");
        params.put("is_nick", "1");
        // type and curid are sent only for load-more; a refresh sends just flag and is_nick.
        if (!type.isEmpty()) {
            params.put("type", type);
            params.put("curid", num);//改变不同内容，来达到刷新和加载
        }

        RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", uid, params, new RequestDate(new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                if (!type.isEmpty()) {
                    // nums is raised before parsing and lowered again if the page is empty. So an
                    // empty page leaves nums unchanged, for example 16 stays 16, and the next
                    // load-more sends the same curid.
                    nums = nums + 8;
                    List<SocialEnterBean> list = getJson(responseObj.toString());
                    if (list.size() != 0) {
                        arrayList.addAll(list);
                    } else if (list.size() == 0) {
                        nums = nums - 8;
                        ShowToast("亲~这是最后一条动态了~");
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    try {
                        arrayList.clear();
                        // A refresh makes the field point at the newly parsed list, so the list is
                        // handed to the adapter again; otherwise the adapter would keep showing
                        // the old, cleared list.
                        arrayList = getJson(responseObj.toString());
                        adapter.setListNameBeans(arrayList);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Both callbacks end the refresh animation and dismiss the dialog so the list can
                // be pulled again.
                listView.onRefreshComplete();
                DialogUtil.getInstance().dismissProgressDialog();

            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
                listView.onRefreshComplete();
                DialogUtil.getInstance().dismissProgressDialog();
            }
        }));

    }


    /**
     * Parses a JSON array of posts. Each element needs every string field read below plus a "pic"
     * array. Any org.json error stops parsing and returns the posts completed so far, so a
     * malformed reply gives an empty or partial list instead of an exception.
     */
    public List<SocialEnterBean> getJson(String results) {
        List<SocialEnterBean> list = new ArrayList<SocialEnterBean>();
        try {
            JSONArray array = new JSONArray(results);
            for (int i = 0; i < array.length(); i++) {
                JSONObject objData = array.getJSONObject(i);
                SocialEnterBean realNameBean = new SocialEnterBean();
                realNameBean.setQwid(objData.getString("qwid"));
                realNameBean.setUid(objData.getString("uid"));
                realNameBean.setHeadPicture(objData.getString("avatar"));
                realNameBean.setName(objData.getString("name"));
                realNameBean.setMessage(objData.getString("message"));
                realNameBean.setMessage1(objData.getString("message1"));
                realNameBean.setDate(objData.getString("time"));
                realNameBean.setComment_num(objData.getString("comment_num"));
                realNameBean.setIs_like(objData.getString("is_like"));
                realNameBean.setLike_num(objData.getString("like_num"));
                realNameBean.setPname(objData.getString("pname"));
                realNameBean.setEname(objData.getString("ename"));
                realNameBean.setVip(objData.getString("vip"));

                //图片数据
                JSONArray arrayPics = objData.getJSONArray("pic");
                // Each "pic" entry becomes a SocialPics holding only its file_real_path; an empty
                // array leaves the post with an empty picture list.
                List<SocialPics> listPics = new ArrayList<SocialPics>();
                for (int j = 0; j < arrayPics.length(); j++) {
                    JSONObject objPics = arrayPics.getJSONObject(j);
                    SocialPics realNamePics = new SocialPics();
                    realNamePics.setPic(objPics.getString("file_real_path"));
                    listPics.add(realNamePics);
                }
                realNameBean.setlistPics(listPics);
                list.add(realNameBean);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

}
