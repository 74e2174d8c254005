/*
 * Shows a pull-to-refresh list of mail for one mailbox type, held in mtype_state, loaded from the
 * server's mail data endpoint. getJson builds each request and routes the reply by flag: loadlist
 * replies go to mRequestCallBack, which replaces the list and adapter, and getmore replies go to
 * mRequestCallBack2, which appends. The search box, both pull gestures, the mailbox popup menu and
 * onStart all call getJson with the current type, and isQuery and keyword decide whether paging
 * continues a search. Tapping a row marks it read locally, then opens a draft through read() or
 * the detail screen, whose returned list is copied back in onActivityResult.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.EmailBean;
import com.alvino.model.FileBean;
import com.alvino.ui.adapter.EmailAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.DisplayUtil;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * description:邮件
 */

public class EmailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Wrapper that draws the pull gestures; mListView is the ListView inside it.
     */
    private PullToRefreshListView pListView;
    /**
     * Backing list shared with the adapter: replaced wholesale by a loadlist reply, appended to by
     * a getmore reply, cleared by the search watcher, and its size is the paging cursor sent as
     * curid.
     */
    private List<EmailBean> emailBean = new ArrayList<EmailBean>();
    private ListView mListView;
    private EmailAdapter mEmailAdapter;
    /**
     * popupWindow is rebuilt on every menu open; AllReadpopWindow is built once on first use and
     * reused.
     */
    private PopupWindow popupWindow, AllReadpopWindow;
    /**
     * The five menu rows in order, indexed in parallel with the entries of R.array.email_array.
     */
    private View[] layoutId = new View[5];
    private TextView toptext, menuText, editText, noData, AllreadText;
    private String[] email_str;
    private EditText editView;
    /**
     * Codes sent as ftype, mtype, flag and sod; mtype_state starts at the inbox and only
     * changeState assigns it.
     */
    private String
            ftype_refresh = "refresh",//刷新
            ftype_query = "query",//查询关键字
            mtype_rmail = "rmail",//收件箱
            mtype_smail = "smail",//已发送
            mtype_omail = "omail",//草稿箱
            mtype_dmail = "dmail",//已删除
            mtype_signmail = "signmail",//待审核
            flag_loadlist = "loadlist",//(加载邮件列表)请求列表
            flag_getmore = "getmore",//(加载要命令列表)抓取更多
            mtype_state = mtype_rmail,//请求列表类型
            sod_read = "read"
            ;
    /**
     * Last text of the search box, sent as the keyword when paging a search.
     */
    private String keyword = null;//关键词
    /**
     * Set once a non-empty keyword is typed and selects search paging on pull-up; pull-down and a
     * mailbox switch reset it.
     */
    private boolean isQuery = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        initView();
        setListener();
        // Shown before the first load; both list callbacks dismiss it whether the request succeeds
        // or fails.
        DialogUtil.getInstance().showProgressDialog(this);
        getJson(ftype_refresh, mtype_rmail, flag_loadlist, null, null, null, null, null);
    }

    void initView() {
        toptext = (TextView) findViewById(R.id.textTitleName);
        menuText = (TextView) findViewById(R.id.tv_email_menu);
        editText = (TextView) findViewById(R.id.tv_email_edit);
        pListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        noData = (TextView) findViewById(R.id.tv_nodata);
        editView = (EditText) findViewById(R.id.et_search);
        AllreadText = (TextView) findViewById(R.id.textTitleRight2);
    }

    void setListener() {
        toptext.setText(getString(R.string.email_text_inbox));
        menuText.setOnClickListener(this);
        editText.setOnClickListener(this);
        editView.addTextChangedListener(textWatcher);
        AllreadText.setText("操作");
        AllreadText.setOnClickListener(this);

        // The inner ListView is what receives the adapter and whose scroll position is restored
        // after a row is marked read.
        mListView = pListView.getRefreshableView();
        pListView.setOnItemClickListener(itemClickListener);
        // BOTH enables pull-down, which reloads, and pull-up, which fetches more; both arrive at
        // listener2.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener2);
        // Proxy for the end loading layout only, so just the pull-up label is replaced.
        ILoadingLayout endLabels = pListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.text_pull_up));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_email_menu://左边下拉菜单
                initPopuptWindow(v);
                break;
            case R.id.textTitleRight2://操作-全部已读
                showAllReadPop();
                break;
            case R.id.tv_email_edit://写信
                Intent intent = new Intent(this, EmailWriteActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 设置已读popwindow
     */
    @SuppressLint("RtlHardcoded")
    private void showAllReadPop() {
        // Built lazily on the first tap and kept for later taps.
        if (AllReadpopWindow == null) {
            TextView mAllRead = new TextView(this);
            mAllRead.setTextColor(getResources().getColor(R.color.white));
            mAllRead.setText("全部标记已读");
            mAllRead.setTextSize(16);
            mAllRead.setGravity(Gravity.CENTER);
            mAllRead.setBackgroundResource(R.drawable.im_chatto_bg);
            AllReadpopWindow = new PopupWindow(mAllRead, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // 设置PopupWindow获得焦点
            AllReadpopWindow.setFocusable(true);
            // 设置非PopupWindow区域可触摸
            AllReadpopWindow.setOutsideTouchable(true);
            // 设置背景，使点击外部区域可关闭
            AllReadpopWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mAllRead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The adapter exists only after a non-empty load; without it the tap just
                    // closes the popup.
                    if (mEmailAdapter != null) {
                        mEmailAdapter.SetAllRead();
                    }
                    AllReadpopWindow.dismiss();
                }
            });
        }
        // Anchored right and top; the y offset is 40dp in pixels plus the status bar, e.g. at
        // density 3 with a 72px status bar, 120 + 72 = 192px.
        AllReadpopWindow.showAtLocation(AllreadText, Gravity.RIGHT | Gravity.TOP, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics()) + DisplayUtil.getStatusBarHeight(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        //草稿箱
        if (mtype_state == mtype_omail) {
            getJson(ftype_refresh, mtype_state, flag_loadlist, null, null, null, null, null);
        }
    }

    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // isQuery is cleared before the text so the watcher fired by setText("") sees an empty
            // keyword and does not turn search back on; that watcher also clears the list and
            // sends its own query before the full reload below.
            if (isQuery) {
                isQuery = false;
                editView.setText("");
            }
            getJson(ftype_refresh, mtype_state, flag_loadlist, null, null, null, null, null);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (isQuery) {//搜索状态加载
                // curid is the count already loaded, so with 20 rows shown the server is asked for
                // rows after offset "20".
                getJson(ftype_query, mtype_state, flag_getmore, keyword, getsize(), null, null, null);
            } else {//列表状态加载
                getJson(ftype_refresh, mtype_state, flag_getmore, null, getsize(), null, null, null);
            }
        }
    };

    /**
     * 请求数据方法
     * 当flag_loadlist时表示加载列表，当flag_getmore时表示抓取跟多
     */
    private void getJson(String ftype, String mtype, String flag, String keyword,
                         String size, String mid, String sod, String dostr) {
        // All eight keys are put on every call, whichever ones the caller left null.
        RequestParams params = new RequestParams();
        params.put("ftype", ftype);
        params.put("mtype", mtype);
        params.put("flag", flag);
        params.put("keyword", keyword);
        params.put("curid", size);
        params.put("mid", mid);
        params.put("sod", sod);
        params.put("do", dostr);

        // The flag picks the callback: loadlist replaces the list, getmore appends; any other flag
        // sends nothing.
        if (flag.equals(flag_loadlist)) {
            RequestPost_Host("/app/mail/a/data.php", params, mRequestCallBack);
        } else if (flag.equals(flag_getmore)) {
            RequestPost_Host("/app/mail/a/data.php", params, mRequestCallBack2);
        }
    }

    /**
     * Fetches one draft's full record with sod "read" and opens the compose screen with it.
     */
    private void read(String mtype, String mid, String sod) {
        DialogUtil.getInstance().showProgressDialog(EmailActivity.this);
        RequestParams params = new RequestParams();
        params.put("mtype", mtype);
        params.put("mid", mid);
        params.put("sod", sod);
        RequestPost_Host("/app/mail/a/data.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                Intent intent = new Intent(EmailActivity.this, EmailWriteActivity.class);
                JSONObject object2 = JSON.parseObject(responseObj.toString());
                // The reply is parsed twice: as a generic object to read state and has_file, and
                // again into an EmailBean for the intent.
                EmailBean emailBean = JSON.parseObject(object2.toString(), EmailBean.class);
                if (object2.getString("state").equalsIgnoreCase("ok")) {
                    // has_file is compared to the string "1"; the attachment list goes to the
                    // compose screen as FileBean items under "emailinfo".
                    if (object2.get("has_file").equals("1")) {
                        JSONArray array2 = object2.getJSONArray("file_info");
                        intent.putExtra("emailinfo", (Serializable) JSON.parseArray(array2.toString(), FileBean.class));
                    }
                    intent.putExtra("chooseintent", 5);//草稿箱选择
                    intent.putExtra("emailbean", emailBean);
                    intent.putExtra("mtype", mtype_state);
                    EmailActivity.this.startActivity(intent);
                }
                // Dismissed in every success case, including a non-ok state, where nothing is
                // opened.
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }


    RequestListener mRequestCallBack = new RequestListener() {

        @Override
        public void onSuccess(Object responseObj) {
            JSONObject object = JSON.parseObject(responseObj.toString());

            // state is matched to "ok" ignoring case; anything else shows the no-data text.
            if (object.getString("state").equalsIgnoreCase("ok")) {//访问后台成功,返回数据
                pListView.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
                JSONArray array = object.getJSONArray("data");
                // The list reference is replaced, so a new adapter is built over it rather than
                // notifying the old one.
                emailBean = JSON.parseArray(array.toString(), EmailBean.class);
                if (emailBean.size() != 0) {
                    mEmailAdapter = new EmailAdapter(EmailActivity.this, emailBean, mtype_state);
                    mListView.setAdapter(mEmailAdapter);
                } else {
                    // An empty data array hides the list and shows the no-data text instead.
                    pListView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }
            } else {//访问后台未能成功
                pListView.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
            // Ends the pull indicator for every outcome of the reply.
            pListView.onRefreshComplete();
            DialogUtil.getInstance().dismissProgressDialog();
        }

        @Override
        public void onFailure(Object reasonObj) {
            DialogUtil.getInstance().dismissProgressDialog();
            pListView.onRefreshComplete();
            ShowToast(getString(R.string.err_msg_upload));
        }
    };

    RequestListener mRequestCallBack2 = new RequestListener() {

        @Override
        public void onSuccess(Object responseObj) {
            JSONObject object = JSON.parseObject(responseObj.toString());
            if (object.getString("state").equalsIgnoreCase("ok")) {//访问后台成功,返回数据

                JSONArray array = object.getJSONArray("data");
                // Appends to the same list the adapter already holds, so a notify is enough;
                // relies on mEmailAdapter having been created by an earlier non-empty load.
                emailBean.addAll(JSON.parseArray(array.toString(), EmailBean.class));
                mEmailAdapter.notifyDataSetChanged();

            } else {//访问后台未能成功
                // A non-ok state on a get-more request is reported with the err_msg_over toast and
                // leaves the list as it was.
                ShowToast(getString(R.string.err_msg_over));
            }
            pListView.onRefreshComplete();
            DialogUtil.getInstance().dismissProgressDialog();
        }

        @Override
        public void onFailure(Object reasonObj) {
            DialogUtil.getInstance().dismissProgressDialog();
            pListView.onRefreshComplete();
            ShowToast(getString(R.string.err_msg_upload));
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            // The row id, not the position, is taken as the index into emailBean.
            int realPosition = (int) id;
            if (emailBean.get(realPosition).getRead_flag().equalsIgnoreCase("0")) {
                emailBean.get(realPosition).setRead_flag("1");
                mEmailAdapter.notifyDataSetChanged();
                // The first visible index and its top offset are captured and reapplied after the
                // refresh so the list stays where the user tapped.
                View v = mListView.getChildAt(0);
                mListView.setSelectionFromTop(mListView.getFirstVisiblePosition(), (v == null) ? 0 : v.getTop());
            }
            // Drafts open in the compose screen through read(); other mailboxes open the detail
            // screen with the whole list as JSON plus the index, under request code 10.
            if (mtype_state.equalsIgnoreCase("omail")) {
                read(mtype_state, emailBean.get(realPosition).getMid(), sod_read);
            } else {
                Intent intent = new Intent(EmailActivity.this, EmailDetailsActivity.class);
                intent.putExtra("mtype", mtype_state);
                intent.putExtra("realPosition", realPosition);
                intent.putExtra("emailList", JSON.toJSONString(emailBean));
                startActivityForResult(intent,10);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the detail screen that carries "emailList" is applied.
        if (requestCode == 10 && data != null && data.hasExtra("emailList")){
            List<EmailBean> emaillist = JSON.parseArray(data.getStringExtra("emailList"),EmailBean.class);
            // Each entry i is swapped for the returned entry i in order, which assumes the
            // returned list is at least as long as emailBean.
            for (int i = 0; i < emailBean.size(); i++) {
                Collections.replaceAll(emailBean, emailBean.get(i), emaillist.get(i));
            }
            mEmailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 在列表状态获取数据花数量
     *
     * @return size
     */
    private String getsize() {
        // Returns the row count as text, "0" for a null or empty list, e.g. 35 rows give "35".
        String size = "0";
        if (emailBean != null && emailBean.size() != 0) {
            int i = emailBean.size();
            size = String.valueOf(i);
        }
        return size;
    }

    /**
     * 搜索框监听器
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit, including deleting all text, clears the rows and sends a fresh query; an
            // empty text leaves isQuery as it was.
            keyword = s.toString();
            emailBean.clear();
            if (mEmailAdapter != null) {
                mEmailAdapter.notifyDataSetChanged();
            }
            if (!keyword.isEmpty()) {
                isQuery = true;
            }
            // Sent with the loadlist flag so the reply replaces the list through mRequestCallBack.
            getJson(ftype_query, mtype_state, flag_loadlist, keyword, null, null, null, null);
        }

    };

    /**
     * 左边下拉菜单布局
     */
    @SuppressLint("ResourceAsColor")
    public void initPopuptWindow(View view) {
        // The menu is inflated anew on each open, and the constructor's true makes it focusable.
        View v = View.inflate(this, R.layout.pop_email_menu, null);
        popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimBottom); // 动画效果
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        LinearLayout layout1 = (LinearLayout) v.findViewById(R.id.ll_pop_layout1);
        LinearLayout layout2 = (LinearLayout) v.findViewById(R.id.ll_pop_layout2);
        LinearLayout layout3 = (LinearLayout) v.findViewById(R.id.ll_pop_layout3);
        LinearLayout layout4 = (LinearLayout) v.findViewById(R.id.ll_pop_layout4);
        LinearLayout layout5 = (LinearLayout) v.findViewById(R.id.ll_pop_layout5);
        layoutId[0] = layout1;
        layoutId[1] = layout2;
        layoutId[2] = layout3;
        layoutId[3] = layout4;
        layoutId[4] = layout5;
        email_str = getResources().getStringArray(
                R.array.email_array);
        // Highlights the row whose email_array entry equals the current mailbox code; the array's
        // order must match layout1 to layout5, and it may hold at most five entries.
        for (int i = 0; i < email_str.length; i++) {
            if (email_str[i].equals(mtype_state)) {
                layoutId[i].setBackgroundColor(Color.parseColor("#EBEAEA"));
            }
        }

        layout1.setOnClickListener(popupclick);
        layout2.setOnClickListener(popupclick);
        layout3.setOnClickListener(popupclick);
        layout4.setOnClickListener(popupclick);
        layout5.setOnClickListener(popupclick);

    }

    /**
     * 左边popu菜单的监听器
     */
    View.OnClickListener popupclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_pop_layout1:
                    changeState(getString(R.string.email_text_inbox), mtype_rmail);//收件箱
                    break;
                case R.id.ll_pop_layout2:
                    changeState(getString(R.string.email_text_outbox), mtype_smail);//已发送
                    break;
                case R.id.ll_pop_layout3:
                    changeState(getString(R.string.email_text_waifbox), mtype_signmail);//待审批
                    break;
                case R.id.ll_pop_layout4:
                    changeState(getString(R.string.email_text_draftbox), mtype_omail);//草稿箱
                    break;
                case R.id.ll_pop_layout5:
                    changeState(getString(R.string.email_text_deletebox), mtype_dmail);//已删除
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("ResourceAsColor")
    private void changeState(String text, String mtype) {
        toptext.setText(text);
        // The request carries the new type before mtype_state changes; after the assignment,
        // paging, onStart and row taps use the new type.
        getJson(ftype_refresh, mtype, flag_loadlist, null, null, null, null, null);
        mtype_state = mtype;
        // Clearing the text fires the watcher, which sends a query for the new mailbox with an
        // empty keyword.
        if (isQuery) {
            editView.setText("");
            isQuery = false;
        }
        popupWindow.dismiss();
        // Shown after the request is sent; the list callbacks dismiss it.
        DialogUtil.getInstance().showProgressDialog(this);
    }

}
