/*
 * Shows a pull-to-refresh feed of social posts fetched from the server, with eight-step paging,
 * inline replies, like counts and a one-time notice handed to the host activity. onCreateView
 * builds the view once and calls InitData with an empty type, which replaces the whole list and
 * hands it to the adapter. Pull-up calls InitData with "getmore" and the current offset in nums,
 * appending the results to the same list. sendReview, onActivityResult and the like request all
 * edit entries of listNameBeans in place and then refresh the adapter, so every position they use
 * must index into that list.
 */
package com.alvino.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvino.BaseFragment;
import com.alvino.R;
import com.alvino.adapter.Social_RealNameAdapter;
import com.alvino.content.SocialActivity;
import com.alvino.content.SocialDetailsActivity;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.SocialComments;
import com.alvino.model.SocialEnterBean;
import com.alvino.model.SocialPics;
import com.alvino.model.SocialPraisePeople;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialRealNameFragment extends BaseFragment {

    /**
     * Inflated once and reused across view recreations, so the list, adapter and loaded data
     * survive when the fragment is shown again.
     */
    private View view;
    private PullToRefreshListView pullToRefreshListView;
    private Social_RealNameAdapter adapter;
    /**
     * Created in onCreateView and replaced by a new parsed list on every full refresh; load-more
     * appends to it, and local edits (new comments, like counts) are made on its entries.
     */
    private List<SocialEnterBean> listNameBeans;

    /**
     * Offset sent as "curid" on load-more; starts at 8, grows by 8 after each page request and is
     * put back to 8 on a full refresh.
     */
    private int nums = 8;

    //发送评论相关
    private EditText et_replay;
    private TextView tv_sendReview;
    private RelativeLayout reviewContainer;
    private String strValues;
    private RelativeLayout relat_alpha;

    //评论信息的item
    private int sendPosition;

    //回调点赞等信息到列表页使其显示相应数字
    private int positionPraiseItem;

    /**
     * The attached activity, cast in onAttach; attaching to any activity that is not a
     * SocialActivity throws ClassCastException.
     */
    public NoticeMessage getnotice;

    public static final String SHOW_CONTENT = "showContent";

    public static final String TAG = "SocialRealNameFragment";
    /**
     * Limits the progress dialog to the very first InitData call; later refreshes and load-more
     * show only the pull-to-refresh indicator.
     */
    public Boolean isFirst = true;

    public interface NoticeMessage {
        void getNotice(String url, String Title, String time, String manager);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getnotice = (SocialActivity) activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-binds the adapter on return so changes made to entries while the fragment was stopped
        // become visible.
        if (!listNameBeans.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only when no view is cached. Clearing "saveAd" here lets the next full load
        // pass the notice details to the activity once.
        if (view == null) {
            Cfg.saveBool(getActivity(), "saveAd", false);
            view = inflater.inflate(R.layout.fragment_social_realname, null);
            initView(view);
            adapter = new Social_RealNameAdapter(getActivity());
            // Gives the adapter a reference to this fragment.
            adapter.cbRepaly(SocialRealNameFragment.this);
            listNameBeans = new ArrayList<>();
            InitData("", "");
        }
        // A cached view may still be attached to its previous container; it is detached first
        // because a view can have only one parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * 刷新
     */
    public void refreshData() {
        InitData("", "");
        // Puts the load-more offset back to its starting page size, as the pull-down handler does.
        nums = 8;
    }

    /**
     * initView
     */
    public void initView(View view) {
        tv_sendReview = (TextView) view.findViewById(R.id.tv_sendReview);
        et_replay = (EditText) view.findViewById(R.id.et_replay);
        reviewContainer = (RelativeLayout) view.findViewById(R.id.reviewContainer);
        relat_alpha = (RelativeLayout) view.findViewById(R.id.relat_alpha);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.plv_realName);
        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.text_pull_up));

        //设置pullToRefreshListView
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                nums = 8;
                InitData("", "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page that starts at nums; for example the first pull-up sends curid
                // "8".
                InitData("getmore", nums + "");
            }
        });


        tv_sendReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendReview(et_replay, getActivity(), sendPosition);

            }
        });
        //遮罩布局
        relat_alpha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initReplay();
            }
        });
    }

    /**
     * Hands the given list to the adapter and re-attaches the adapter, so it is called after
     * listNameBeans has been replaced by a new list object.
     */
    public void initSet(List<SocialEnterBean> listNameBeans) {
        adapter.setListNameBeans(listNameBeans);
        pullToRefreshListView.setAdapter(adapter);
    }

    /**
     * 回复内容
     */
    public void initReplay() {
        // Toggles the reply bar: when hidden it shows the bar and the dimming overlay and opens
        // the keyboard; when visible it hides both and closes the keyboard. Any other visibility
        // state is left unchanged.
        if (reviewContainer.getVisibility() == View.GONE) {
            relat_alpha.setVisibility(View.VISIBLE);
            reviewContainer.setVisibility(View.VISIBLE);
            reviewContainer.bringToFront();
            et_replay.setFocusable(true);
            et_replay.setFocusableInTouchMode(true);
            et_replay.requestFocus();

            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (reviewContainer.getVisibility() == View.VISIBLE) {
            reviewContainer.setVisibility(View.GONE);
            relat_alpha.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_replay.getWindowToken(), 0);
        }
    }

    /**
     * 获取实名进来的数据
     */
    public void InitData(final String type, String num) {
        RequestParams params = new RequestParams();
        // The "flag" parameter selects the server action: this file sends "1" for the feed, "4"
        // for a comment and "2" for a like.
        params.put("flag", "1");
        params.put("is_nick", "1");
        params.put("host", Cfg.loadStr(getActivity(), "host", null));
        params.put("uid", Cfg.loadStr(getActivity(), "uid", null));

        if (!type.isEmpty()) {
            params.put("type", type);
            params.put("curid", num);
        }
        //刚进入该页面的显示加载动画只显示一次
        if (isFirst) {
            DialogUtil.getInstance().showProgressDialog(getActivity());
            isFirst = false;
        }


        RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                if (!type.isEmpty()) {
                    // Advances the offset before parsing. If the page comes back empty it is set
                    // back, so nums 8 becomes 16 on a full page and returns to 8 on an empty one.
                    nums = nums + 8;
                    List<SocialEnterBean> list = getJsonListRealName(responseObj.toString());

                    if (!(list.size() == 0)) {
                        listNameBeans.addAll(list);
                    } else if (list.size() == 0) {
                        nums = nums - 8;
                        ShowToast("亲~这是最后一条动态了~");
                    }

                    adapter.notifyDataSetChanged();
                    pullToRefreshListView.onRefreshComplete();

                } else {
                    try {

                        listNameBeans.clear();//需要清空集合数据-----------否则会重新添加刷新前页面的数据
                        JSONObject object = new JSONObject(responseObj.toString());
                        // A full reload carries the posts under "data" and the notice under
                        // "content"; a missing key throws and skips both the list update and the
                        // refresh completion.
                        listNameBeans = getJsonListRealName(object.getString("data"));
                        getNoticeMessage(object.getString("content"), object.getString("manager"));
                        initSet(listNameBeans);

                        pullToRefreshListView.onRefreshComplete();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
                // Re-binds the current list even on failure, so the adapter is attached after a
                // first load fails.
                initSet(listNameBeans);
                pullToRefreshListView.onRefreshComplete();
            }
        }));
    }

    /**
     * The notice fields are parsed only while the "saveAd" flag is false; after that the flag is
     * set and later calls pass empty url, title and time, but still pass the manager value.
     */
    private void getNoticeMessage(String jsonString, String manager) {
        try {
            String time = "";
            String url = "";
            String title = "";

            if (!Cfg.loadBool(getActivity(), "saveAd", false)) {
                Cfg.saveBool(getActivity(), "saveAd", true);
                JSONObject object = new JSONObject(jsonString);
                url = object.getString("url");
                title = object.getString("title");
                time = object.getString("time");
            }

            getnotice.getNotice(url, title, time, manager);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every post must carry every listed key plus "pic", "comment" and "like" arrays. The first
     * missing key ends parsing, and the posts built before it are still returned.
     */
    public List<SocialEnterBean> getJsonListRealName(String results) {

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
                //获取大V等级

                //图片信息
                JSONArray arrayPics = objData.getJSONArray("pic");
                List<SocialPics> listPics = new ArrayList<SocialPics>();
                for (int j = 0; j < arrayPics.length(); j++) {
                    JSONObject objPics = arrayPics.getJSONObject(j);
                    SocialPics realNamePics = new SocialPics();
                    realNamePics.setPic(objPics.getString("file_real_path"));
                    listPics.add(realNamePics);
                }
                realNameBean.setlistPics(listPics);

                //评论信息
                JSONArray arrayComment = objData.getJSONArray("comment");
                List<SocialComments> listComments = new ArrayList<SocialComments>();
                for (int j = 0; j < arrayComment.length(); j++) {
                    JSONObject objComment = arrayComment.getJSONObject(j);
                    SocialComments comments = new SocialComments();
                    comments.setUid(objComment.getString("uid"));
                    comments.setQwid(objComment.getString("qwid"));
                    comments.setCid(objComment.getString("cid"));
                    comments.setName(objComment.getString("name"));
                    comments.setAvatar(objComment.getString("avatar"));
                    comments.setMessage(objComment.getString("message"));
                    comments.setMessage1(objComment.getString("message1"));
                    comments.setTime(objComment.getString("time"));
                    comments.setReplay(objComment.getString("reply"));
                    listComments.add(comments);
                }
                realNameBean.setListSC(listComments);

                //赞信息
                JSONArray arraySPP = objData.getJSONArray("like");
                List<SocialPraisePeople> listSPP = new ArrayList<SocialPraisePeople>();
                for (int j = 0; j < arraySPP.length(); j++) {
                    JSONObject objSPP = arraySPP.getJSONObject(j);
                    SocialPraisePeople praisePeople = new SocialPraisePeople();
                    praisePeople.setUid(objSPP.getString("uid"));
                    praisePeople.setName(objSPP.getString("name"));
                    praisePeople.setAvatar(objSPP.getString("avatar"));

                    listSPP.add(praisePeople);

                }
                realNameBean.setlistSPP(listSPP);

                list.add(realNameBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 监听评论事件的item
     */
    public void transmit(int position) {
        sendPosition = position;
    }

    /**
     * 点击回复发送评论内容
     *
     * @param et
     * @param context
     * @param position
     */
    public void sendReview(EditText et, final Context context, final int position) {
        // Blank input is rejected after removing only space characters; the text actually sent is
        // re-read unchanged, with its spaces kept.
        strValues = et.getText().toString().replace(" ", "");
        if (strValues.equals("") || strValues.length() == 0) {
            ShowToast("请填写内容~");
        } else {

            strValues = et.getText().toString();
            DialogUtil.getInstance().showProgressDialog(getContext());

            RequestParams params = new RequestParams();
            params.put("flag", "4");
            // position indexes listNameBeans, so it must point at an entry of the list currently
            // held.
            params.put("qwid", listNameBeans.get(position).getQwid().toString());
            params.put("message", strValues);

            RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", params, new RequestDate(new RequestListener() {
                @Override
                public void onSuccess(Object responseObj) {

                    DialogUtil.getInstance().dismissProgressDialog();

                    initReplay();
                    //添加评论的值到内存集合

                    SocialComments comments = new SocialComments();
                    comments.setName(Cfg.loadStr(getActivity(), "name", ""));
                    comments.setMessage(strValues);
                    comments.setAvatar(Cfg.loadStr(getActivity(), "avatar", ""));
                    comments.setUid(Cfg.loadStr(getActivity(), "uid", ""));

                    listNameBeans.get(position).getListSC().add(comments);
                    // The count is kept as a string, so it is parsed, incremented and turned back
                    // into text, for example "3" becomes "4".
                    listNameBeans.get(position).setComment_num((Integer.parseInt(listNameBeans.get(position).getComment_num()) + 1) + "");


                    adapter.notifyDataSetChanged();
                    et_replay.setText("");
                    Toast.makeText(context, "回复成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Object reasonObj) {
                    DialogUtil.getInstance().dismissProgressDialog();
                    ShowToast(getString(R.string.err_msg_upload));
                }

            }));
        }
    }

    /**
     * 监听见详情item
     */
    public void initOnClickToDetail(int position, String fragmentStyle) {

        Bundle bundle = new Bundle();
        positionPraiseItem = position;
        // The whole post is passed to the detail screen, and its index is kept so the result can
        // be written back to the same entry.
        bundle.putSerializable(SocialRealNameFragment.SHOW_CONTENT, listNameBeans.get(position));
        bundle.putString("state", fragmentStyle);
        bundle.putString("card", "");
        // Request code 1 is the code onActivityResult checks.
        this.startActivityForResult(new Intent(getActivity(), SocialDetailsActivity.class).putExtras(bundle), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            //1.点赞的情况
            String praiseState = data.getStringExtra("praiseState");
            if (praiseState != null) {
                // The count changes only when the returned state differs from the stored one. For
                // example, is_like "0" with like_num "5" and a returned "1" gives like_num "6"; a
                // returned "0" with a stored "1" lowers it by one.
                if (!praiseState.equals(listNameBeans.get(positionPraiseItem).getIs_like())) {
                    listNameBeans.get(positionPraiseItem).setIs_like(praiseState);
                    if (praiseState.equals("0")) {
                        int praise = Integer.parseInt(listNameBeans.get(positionPraiseItem).getLike_num()) - 1;
                        listNameBeans.get(positionPraiseItem).setLike_num(praise + "");
                    } else if (praiseState.equals("1")) {
                        int praise = Integer.parseInt(listNameBeans.get(positionPraiseItem).getLike_num()) + 1;
                        listNameBeans.get(positionPraiseItem).setLike_num(praise + "");
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            SocialEnterBean enterBean = (SocialEnterBean) data.getSerializableExtra("socialRealNameCommentsValues");
            if (enterBean != null) {
                // The detail screen's comment list and count replace the local ones as a whole.
                listNameBeans.get(positionPraiseItem).setListSC(enterBean.getListSC());
                listNameBeans.get(positionPraiseItem).setComment_num(enterBean.getComment_num());
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 发送点赞到后台
     */
    public void sendPraise(String qwid) {
        RequestParams params = new RequestParams();
        params.put("flag", "2");
        params.put("qwid", qwid);

        RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {

            }

            @Override
            public void onFailure(Object reasonObj) {

            }

        }));

    }


}
