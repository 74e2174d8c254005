/*
 * Shows a pull-to-refresh feed of posts, each with its pictures, comments and likes, and lets the
 * user reply to a post or open it in a detail screen. InitData posts to one endpoint: a call with
 * an empty type replaces the whole list and forwards notice data to the host activity, while a
 * "getmore" call appends the next page, using nums as the cursor. The public methods transmit,
 * initReplay, initOnClickToDetail and sendPraise take a list position or post id from outside.
 * transmit must set sendPosition before sendReview runs, and initOnClickToDetail must set
 * positionPraiseItem before onActivityResult reads it. Replies and detail-screen results edit
 * listNameBeans in place and then notify the adapter.
 */
package com.alvino.ui.fragment;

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

import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.SocialComments;
import com.alvino.model.SocialEnterBean;
import com.alvino.model.SocialPics;
import com.alvino.model.SocialPraisePeople;
import com.alvino.ui.adapter.Social_RealNameAdapter;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.SocialActivity;
import com.alvino.ui.content.SocialDetailsActivity;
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
    public static final String TAG = "SocialRealNameFragment";
    public static final String SHOW_CONTENT = "showContent";
    private View view;
    private Social_RealNameAdapter adapter;
    private List<SocialEnterBean> listNameBeans;
    /**
     * Paging cursor sent as curid on "getmore" requests; it starts at 8 and grows by 8 for each
     * non-empty page, so it is 16 after one such page and 24 after two.
     */
    private int nums = 8;
    private PullToRefreshListView pullToRefreshListView;
    private TextView tv_sendReview;
    private RelativeLayout reviewContainer;
    private EditText et_replay;
    private RelativeLayout relat_alpha;
    /**
     * Index in listNameBeans of the post being replied to, set by transmit.
     */
    private int sendPosition;
    private String strValues;
    /**
     * Index of the post opened in the detail screen, read back in onActivityResult.
     */
    private int positionPraiseItem;
    /**
     * Host activity, cast in onAttach, which receives the notice fields after each full reload.
     */
    public NoticeMessage getnotice;
    public interface NoticeMessage {
        void getNotice(String coverPic, String title, String message, String type);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the fragment is attached to a SocialActivity.
        getnotice = (SocialActivity)activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart only runs after onCreateView, so listNameBeans has already been created here.
        if (!listNameBeans.isEmpty()){
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across calls, so the saveAd reset, adapter creation and first
        // load happen only once; later calls reuse the same list and adapter.
        if (view == null) {
            Cfg.saveBool(getActivity(),"saveAd",false);
            view = inflater.inflate(R.layout.fragment_social_realname, null);
            initView(view);
            adapter = new Social_RealNameAdapter(getActivity());
            adapter.cbRepaly(this);
            listNameBeans = new ArrayList<>();
            InitData("", "");
        }
        // A reused view may still be attached to the previous container, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    public void refreshData(){
        // The full reload does not read nums, so resetting it after the call still takes effect
        // before any later "getmore" request.
        InitData("", "");
        nums = 8;
    }

    public void initView(View v) {
        tv_sendReview = v.findViewById(R.id.tv_sendReview);
        et_replay = v.findViewById(R.id.et_replay);
        reviewContainer = v.findViewById(R.id.reviewContainer);
        relat_alpha = v.findViewById(R.id.relat_alpha);
        pullToRefreshListView = v.findViewById(R.id.plv_realName);
        // Only the pull-up (end) labels are customised; the pull-down labels keep the library
        // defaults.
        ILoadingLayout endLabels = pullToRefreshListView.getLoadingLayoutProxy(false,true);
        endLabels.setPullLabel(getString(R.string.text_pull_up));
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts paging, so the cursor returns to its first-page value
                // before the full reload.
                nums = 8;
                InitData("", "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current cursor is sent as curid, e.g. "8" on the first pull-up after a
                // reload.
                InitData("getmore", nums + "");
            }
        });
        tv_sendReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendReview(et_replay,getActivity(),sendPosition);
            }
        });

        relat_alpha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initReplay();
            }
        });

    }

    /**
     * Setting the adapter again rebinds the list view each time a full reload or a failure hands
     * over a list.
     */
    public void initSet(List<SocialEnterBean> listNameBeans) {
        adapter.setListNameBeans(listNameBeans);
        pullToRefreshListView.setAdapter(adapter);
    }


    /**
     * Toggles the reply box. From GONE it shows the box and the dimmed overlay, focuses the input
     * and opens the keyboard. From VISIBLE it hides both and closes the keyboard. INVISIBLE
     * matches neither branch, so nothing changes.
     */
    public  void  initReplay(){
        if(reviewContainer.getVisibility() == View.GONE){

            relat_alpha.setVisibility(View.VISIBLE);
            reviewContainer.setVisibility(View.VISIBLE);
            // Moves the reply box above the list and overlay within its parent, so it is drawn on
            // top and receives touches first.
            reviewContainer.bringToFront();
            et_replay.setFocusable(true);
            et_replay.setFocusableInTouchMode(true);
            et_replay.requestFocus();
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }else if (reviewContainer.getVisibility() == View.VISIBLE)
        {
            reviewContainer.setVisibility(View.GONE);
            relat_alpha.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_replay.getWindowToken(), 0);
        }
    }

    /**
     * Makes only the first InitData call show the progress dialog; later refreshes rely on the
     * pull indicator, although every response still dismisses the dialog.
     */
    public Boolean isFirst = true;
    public void InitData(final String type, final String num) {
        RequestParams params = new RequestParams();
        params.put("flag", "1");
        params.put("is_nick", "1");
        params.put("host", Cfg.loadStr(getActivity(), "host", null));
        params.put("uid", Cfg.loadStr(getActivity(), "uid", null));
        // Paging parameters are sent only for "getmore"; an empty type asks for the first page.
        if (!type.isEmpty()) {
            params.put("type", type);
            params.put("curid", num);
        }
        if (isFirst){
            DialogUtil.getInstance().showProgressDialog(getActivity());
            isFirst = false;
        }
        RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", params,new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                if (!type.isEmpty()) {
                    // The cursor is advanced first and rolled back if the page is empty, so an
                    // empty reply leaves it unchanged: 16 goes to 24 and back to 16.
                    nums = nums + 8;
                    List<SocialEnterBean> list = getJsonListRealName(responseObj.toString());
                    if (list.size() != 0) {

                        listNameBeans.addAll(list);
                    }else if (list.size() == 0){
                        nums = nums - 8;
                        ShowToast("亲~这是最后一条动态了~");
                    }
                    // Runs for both outcomes, so the pull-up indicator is always cleared.
                    adapter.notifyDataSetChanged();
                    pullToRefreshListView.onRefreshComplete();
                } else {
                    try {
                        listNameBeans.clear();
                        JSONObject object = new JSONObject(responseObj.toString());
                        // The field now refers to a new list, so initSet must hand it to the
                        // adapter again. A missing "data", "content" or "manager" key jumps to the
                        // catch, which skips initSet and onRefreshComplete.
                        listNameBeans = getJsonListRealName(object.getString("data"));
                        getNoticeMessage(object.getString("content"),object.getString("manager"));
                        initSet(listNameBeans);
                        pullToRefreshListView.onRefreshComplete();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed on every success, whichever branch ran.
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
                // The list currently held, possibly empty, is rebound so the view still shows it
                // after a failure.
                initSet(listNameBeans);
                pullToRefreshListView.onRefreshComplete();
            }
        }));
    }

    /**
     * Only the first call after onCreateView clears "saveAd" parses url, title and time, and it
     * sets the flag; later calls forward empty strings for those three while still passing
     * manager. A malformed content string throws before getNotice is reached, but the flag is
     * already set by then.
     */
    private void getNoticeMessage(String content, String manager) {
        try {
            String url = "";
            String title = "";
            String time = "";
            if (!Cfg.loadBool(getActivity(),"saveAd",false)) {
                Cfg.saveBool(getActivity(),"saveAd",true);
                JSONObject object = new JSONObject(content);
                url = object.getString("url");
                title = object.getString("title");
                time = object.getString("time");
            }
            // The arguments fill the interface's coverPic, title, message and type parameters with
            // url, title, time and manager, in that order.
            getnotice.getNotice(url,title,time,manager);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a JSON array of posts into beans, filling each with its pictures, comments and likers
     * from the nested "pic", "comment" and "like" arrays. Every key read is required. The first
     * missing key or bad element throws, and the method returns the posts completed so far,
     * dropping the one being built. An unparsable string gives an empty list.
     */
    public List<SocialEnterBean> getJsonListRealName(String results) {

        List<SocialEnterBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(results);
            JSONObject objData;
            SocialEnterBean realNameBean;
            JSONObject objPics;
            for (int i = 0; i < array.length(); i++) {
                objData = array.getJSONObject(i);
                realNameBean = new SocialEnterBean();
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
                JSONArray arrayPics = objData.getJSONArray("pic");
                List<SocialPics> listPics = new ArrayList<>();
                for (int j = 0; j < arrayPics.length(); j++) {
                    objPics = arrayPics.getJSONObject(j);
                    SocialPics realNamePics = new SocialPics();
                    realNamePics.setPic(objPics.getString("file_real_path"));
                    listPics.add(realNamePics);
                }
                realNameBean.setlistPics(listPics);
                JSONArray arrayComment = objData.getJSONArray("comment");
                List<SocialComments> listComments = new ArrayList<>();
                JSONObject objComment;
                SocialComments comments;
                for (int k = 0; k < arrayComment.length(); k++) {
                    objComment = arrayComment.getJSONObject(k);
                    comments = new SocialComments();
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
                JSONArray arraySPP = objData.getJSONArray("like");
                List<SocialPraisePeople> listSPP = new ArrayList<>();
                SocialPraisePeople praisePeople;
                for (int l = 0; l < arraySPP.length(); l++) {
                    JSONObject objSPP = arraySPP.getJSONObject(l);
                    praisePeople = new SocialPraisePeople();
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
     * Stores the target post index for the next sendReview, which the send button triggers.
     */
    public void transmit(int position){
        sendPosition = position;
    }

    public void sendReview(EditText et, final Context context, final int position) {
        // Spaces are stripped only to detect a blank reply; other whitespace, such as newlines,
        // still counts as content.
        strValues = et.getText().toString().replace(" ", "");
        if (strValues.equals("") || strValues.length() == 0) {
            ShowToast("请填写内容~");
        } else {
            // The unstripped text is what gets sent and shown.
            strValues = et.getText().toString();
            DialogUtil.getInstance().showProgressDialog(getContext());
            RequestParams params = new RequestParams();
            params.put("flag", "4");
            // position must be a valid index into listNameBeans; it comes from the last transmit
            // call.
            params.put("qwid", listNameBeans.get(position).getQwid().toString());
            params.put("message", strValues);
            RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", params, new RequestDate(new RequestListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    DialogUtil.getInstance().dismissProgressDialog();
                    // Closes the reply box and keyboard, which were open when send was tapped.
                    initReplay();
                    // The new comment is added locally from the saved profile values instead of
                    // reloading the feed, so it carries only name, message, avatar and uid.
                    SocialComments comments = new SocialComments();
                    comments.setName(Cfg.loadStr(getActivity(), "name", ""));
                    comments.setMessage(strValues);
                    comments.setAvatar(Cfg.loadStr(getActivity(), "avatar", ""));
                    comments.setUid(Cfg.loadStr(getActivity(), "uid", ""));
                    listNameBeans.get(position).getListSC().add(comments);
                    // Counts are stored as strings, so "3" is parsed, incremented and written back
                    // as "4".
                    listNameBeans.get(position).setComment_num((Integer.parseInt(listNameBeans.get(position).getComment_num())+1)+"");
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
     * Opens the post in SocialDetailsActivity with request code 1 and remembers its index, so the
     * result can be written back to the same row.
     */
    public void initOnClickToDetail(int position, String fragmentStyle){
        Bundle bundle = new Bundle();
        positionPraiseItem = position;
        bundle.putSerializable(SHOW_CONTENT,listNameBeans.get(position));
        bundle.putString("state",fragmentStyle);
        bundle.putString("card", "");
        startActivityForResult(new Intent(getActivity(), SocialDetailsActivity.class).putExtras(bundle),1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used by initOnClickToDetail.
        if (requestCode == 1){
            String praiseState = data.getStringExtra("praiseState");
            if (praiseState != null){
                // Only a changed like state adjusts the count. With like_num "5" and is_like "1",
                // a returned "0" sets the count to "4". Any value other than "0" or "1" updates
                // is_like but leaves the count alone.
                if (!praiseState.equals(listNameBeans.get(positionPraiseItem).getIs_like())){
                    listNameBeans.get(positionPraiseItem).setIs_like(praiseState);
                    if (praiseState.equals("0")){
                        int praise = Integer.parseInt(listNameBeans.get(positionPraiseItem).getLike_num()) - 1;
                        listNameBeans.get(positionPraiseItem).setLike_num(praise + "");
                    }else if (praiseState.equals("1")){
                        int praise = Integer.parseInt(listNameBeans.get(positionPraiseItem).getLike_num()) + 1;
                        listNameBeans.get(positionPraiseItem).setLike_num(praise + "");
                    }
                    adapter.notifyDataSetChanged();
                }

            }
            // A returned bean replaces the row's comment list and count wholesale, independently
            // of the like handling above.
            SocialEnterBean enterBean = (SocialEnterBean)data.getSerializableExtra("socialRealNameCommentsValues");
            if (enterBean != null){
                listNameBeans.get(positionPraiseItem).setListSC(enterBean.getListSC());
                listNameBeans.get(positionPraiseItem).setComment_num(enterBean.getComment_num());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends a like request for one post to the feed endpoint with flag "2"; neither callback
     * touches local state or the UI.
     */
    public void sendPraise(String qwid){
        RequestParams params = new RequestParams();
        params.put("flag", "2");
        params.put("qwid",qwid);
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
