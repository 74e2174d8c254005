/*
 * Shows the signed-in user's own real-name posts in a pull-to-refresh list, filled from the local
 * database cache when it has rows and otherwise from a paged server request. All screens work on
 * listNameBeans, the list handed to the adapter: network callbacks replace it or add to it, a
 * delete removes one entry by position, and results from the detail screen patch the entry opened
 * last. Pull-down reloads from the start, and pull-up asks for the next page with nums as the
 * cursor. The fragment registers itself with the adapter through cbRepaly, and its delete, detail
 * and transmit methods take list positions.
 */
package com.alvino.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvino.R;
import com.alvino.database.RealNameSQLiteOpenHelper;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.SocialEnterBean;
import com.alvino.model.SocialPics;
import com.alvino.ui.adapter.SocialMyDynamic_RealNameAdapter;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.SocialDetailsActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.MyDialogTool;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发表的实名动态(发帖Item)
 */
public class SocialMyDynamic_RealNameFragment extends BaseFragment {

    public static final String TAG = "SocialRealNameFragment";


    private PullToRefreshListView pullToRefreshListView;
    private SocialMyDynamic_RealNameAdapter adapter;
    private List<SocialEnterBean> listNameBeans;
    private View view;
    /**
     * Paging cursor sent as curid when loading more. It starts at 8, goes back to 8 on a refresh,
     * and grows by 8 only when a page returns items. For example, the first pull-up sends 8; a
     * non-empty reply makes it 16, and an empty one leaves it at 8.
     */
    private int nums = 8;
    /**
     * Index of the item last opened in the detail screen; onActivityResult writes the like and
     * comment changes back to this entry.
     */
    private int positionPraiseItem;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // listNameBeans is created in onCreateView, which runs before onStart, so it is set here;
        // the redraw shows changes made while the fragment was hidden.
        if (!listNameBeans.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across calls, so inflating, building the adapter and loading
        // data happen only on the first call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_social_cryptonym, null);

            initView(view);

            adapter = new SocialMyDynamic_RealNameAdapter(getActivity(), "MYDYNAMIC_REALNAME");
            adapter.cbRepaly(this);
            listNameBeans = new ArrayList<>();

            // A non-empty cache is shown without a network call; an empty or null result loads the
            // first page instead, with empty type and cursor.
            if (RealNameSQLiteOpenHelper.getHelper(getActivity(), listNameBeans).findAll() != null && RealNameSQLiteOpenHelper.getHelper(getActivity(), listNameBeans).findAll().size() != 0) {
                listNameBeans = RealNameSQLiteOpenHelper.getHelper(getActivity(), listNameBeans).findAll();
                initSet(listNameBeans);
            } else {
                InitData("", "");
            }
        }
        // A reused view may still be attached to its old container, and a View can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    public void refreshData() {
        // Same reload and cursor reset as a pull-down, for callers outside the list.
        InitData("", "");
        nums = 8;
    }

    /**
     * 初始化联网下拉刷新
     */
    public void initView(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.plv_cryptonym);
        // The proxy for the pull-up footer only, since the first flag selects the header and the
        // second the footer; Mode.BOTH turns on both pull directions.
        ILoadingLayout endLabels = pullToRefreshListView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.text_pull_up));
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                nums = 8;
                InitData("", "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // "getmore" marks a next-page request and sends the current cursor, for example
                // "8" on the first pull-up.
                InitData("getmore", nums + "");
            }
        });
    }

    /**
     * 实名数据初始化
     */
    public void initSet(List<SocialEnterBean> listNameBeans) {
        // Gives the list to the adapter and attaches the adapter to the list view; used when data
        // first arrives.
        adapter.setListNameBeans(listNameBeans);
        pullToRefreshListView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared list and redraws so the adapter shows no stale rows.
        listNameBeans.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 网络数据请求
     */
    public void InitData(final String type, String num) {
        // An empty type asks for the first page, and "getmore" with a cursor asks for the next
        // one; the uid comes from the values saved through Cfg.
        RequestParams params = new RequestParams();
        params.put("flag", "11");
        params.put("is_nick", "1");
        params.put("uid", Cfg.loadStr(getActivity(), "uid", null));
        params.put("type", type);
        params.put("curid", num);

        RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // 非空 type 表示上拉加载更多，否则为首次加载或下拉刷新
                if (!type.isEmpty()) {
                    // The cursor grows before parsing and drops back on an empty page, so it only
                    // advances when items arrived; an empty page also shows the last-post toast.
                    nums = nums + 8;
                    List<SocialEnterBean> list = getJsonListRealName(responseObj.toString());
                    if (list.size() != 0) {
                        listNameBeans.addAll(list);
                    } else if (list.size() == 0) {
                        nums = nums - 8;
                        ShowToast("亲~这是最后一条动态了~");
                    }
                    adapter.notifyDataSetChanged();
                    pullToRefreshListView.onRefreshComplete();
                } else {
                    // With rows already showing, the parsed list replaces the reference and goes
                    // to the adapter. Otherwise initSet also attaches the adapter, which the first
                    // load needs.
                    if (listNameBeans.size() > 0 && listNameBeans != null) {
                        listNameBeans = getJsonListRealName(responseObj.toString());
                        adapter.setListNameBeans(listNameBeans);
                        pullToRefreshListView.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                    } else {
                        listNameBeans = getJsonListRealName(responseObj.toString());
                        initSet(listNameBeans);
                        pullToRefreshListView.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // Keeps whatever list is present, attaches it, and stops the refresh spinner so
                // the list does not stay in the loading state.
                initSet(listNameBeans);
                pullToRefreshListView.onRefreshComplete();
                ShowToast(getString(R.string.err_msg_upload));
            }
        }));
    }

    /**
     * 删除此条动态
     */
    public void deleteMyDynamicItemValues(final String qwid, final int position) {
        // The request is sent only from the confirm callback; cancel does nothing.
        MyDialogTool.showCustomDialog(getActivity(), "是否确定删除这条动态？", new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                postHttpDeleteMyDynamic(qwid, position);
            }

            @Override
            public void setOnCancelListener() {
            }
        });
    }

    /**
     * Sends the post id for deletion and, on success, removes the entry at position locally
     * instead of reloading, so position must be the index the adapter reported.
     */
    public void postHttpDeleteMyDynamic(final String qwid, final int position) {
        DialogUtil.getInstance().showProgressDialog(getContext(), "正在删除，请稍等~");
        RequestParams params = new RequestParams();
        params.put("flag", "7");
        params.put("uid", Cfg.loadStr(getActivity(), "uid", null));
        params.put("qwid", qwid);

        RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                listNameBeans.remove(position);
                adapter.setListNameBeans(listNameBeans);
                adapter.notifyDataSetChanged();
                ShowToast("删除成功");
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        }));
    }

    /**
     * 从网络解析出来的数据
     */
    public List<SocialEnterBean> getJsonListRealName(String results) {
        // Expects a top-level JSON array of posts, each with the keys read below and a "pic"
        // array. A missing key or malformed text throws JSONException, which is caught, so the
        // list returns with the posts parsed before the failure. For example, if the third of five
        // posts lacks "vip", two posts are returned; text that is not an array gives an empty
        // list, never null.
        List<SocialEnterBean> list = new ArrayList<>();
        SocialEnterBean realNameBean;

        try {
            JSONArray array = new JSONArray(results);
            for (int i = 0; i < array.length(); i++) {
                JSONObject objData = array.getJSONObject(i);
                realNameBean = new SocialEnterBean();
                realNameBean.setQwid(objData.getString("qwid"));
                realNameBean.setUid(objData.getString("uid"));
                realNameBean.setHeadPicture(objData.getString("avatar"));//头像
                realNameBean.setName(objData.getString("name"));
                realNameBean.setMessage(objData.getString("message"));
                realNameBean.setDate(objData.getString("time"));
                realNameBean.setComment_num(objData.getString("comment_num"));

                realNameBean.setIs_like(objData.getString("is_like"));//1.已赞  0.未赞
                realNameBean.setLike_num(objData.getString("like_num"));

                realNameBean.setPname(objData.getString("pname"));
                realNameBean.setEname(objData.getString("ename"));
                realNameBean.setVip(objData.getString("vip"));

                // Each picture object must hold "file_real_path"; an empty array gives a post with
                // no pictures.
                JSONArray arrayPics = objData.getJSONArray("pic");
                List<SocialPics> listPics = new ArrayList<>();
                for (int j = 0; j < arrayPics.length(); j++) {
                    JSONObject objPics = arrayPics.getJSONObject(j);
                    SocialPics realNamePics = new SocialPics();
                    realNamePics.setPic(objPics.getString("file_real_path"));
                    listPics.add(realNamePics);
                }
                realNameBean.setlistPics(listPics);
                list.add(realNameBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 转发（暂无操作）
     */
    public void transmit(int position) {
    }

    /**
     * 点击进入详情
     */
    public void initOnClickToDetail(int position, String fragmentStyle) {
        // Records the position so the result can be written back, sends the whole bean as a
        // serializable extra, and uses request code 1, which onActivityResult checks.
        Bundle bundle = new Bundle();
        positionPraiseItem = position;
        bundle.putSerializable("showContent", listNameBeans.get(position));
        bundle.putString("state", fragmentStyle);
        bundle.putString("card", "");
        startActivityForResult(new Intent(getActivity(), SocialDetailsActivity.class).putExtras(bundle), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // praiseState "0" means unliked and "1" liked. A change moves like_num by one: with
        // like_num "5" and is_like "0", a returned "1" makes it "6". Any other value updates
        // is_like but leaves the count.
        if (requestCode == 1) {
            //赞数量
            String str = data.getStringExtra("praiseState");
            if (str != null) {
                // An unchanged like state leaves the count; the comments below are applied either way.
                if (!str.equals(listNameBeans.get(positionPraiseItem).getIs_like())) {
                    listNameBeans.get(positionPraiseItem).setIs_like(str);
                    if (str.equals("0")) {
                        int praise = Integer.parseInt(listNameBeans.get(positionPraiseItem).getLike_num()) - 1;
                        listNameBeans.get(positionPraiseItem).setLike_num(praise + "");
                    } else if (str.equals("1")) {
                        int praise = Integer.parseInt(listNameBeans.get(positionPraiseItem).getLike_num()) + 1;
                        listNameBeans.get(positionPraiseItem).setLike_num(praise + "");
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            //评论信息
            SocialEnterBean enterBean = (SocialEnterBean) data.getSerializableExtra("socialRealNameCommentsValues");
            if (enterBean != null) {
                listNameBeans.get(positionPraiseItem).setListSC(enterBean.getListSC());
                listNameBeans.get(positionPraiseItem).setComment_num(enterBean.getComment_num());
                adapter.notifyDataSetChanged();
            }
        }
    }
}
