/*
 * Runs a sales workbench screen that lists records, filters or searches them, opens one record's
 * detail and links to creating a client. Filter options are fetched once into object by getSelect;
 * each header tap then builds one of three drop-down panels inside view1 from that JSON. Choices
 * are kept in timedata, typedata and moredata. Every list load goes through getJson, which posts
 * the current filters plus a row offset and either replaces or appends to myList. gappid is taken
 * from each list answer and passed on to the detail request and the create-client screen.
 */
package com.alvino.ui.gapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.CrmPotentialBean;
import com.alvino.model.CrmSaleMoreBean;
import com.alvino.ui.adapter.CRMSaleAdapter;
import com.alvino.ui.adapter.CRMSaleSelectAdapter;
import com.alvino.ui.adapter.CRMSaleSelectMoreAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DialogUtil;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshBase.Mode;
import com.gartelio.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the header, the filter tabs and the panel backdrop, and as the
 * pull-to-refresh listener for the list.
 */
public class CRMSaleActivity extends BaseActivity implements OnClickListener,
        OnRefreshListener2<ListView>{

    private PullToRefreshListView pListView;
    private LinearLayout ll1, ll2,view1;
    private Button bt1;
    private EditText et1;
    private TextView title, right,tv1,tv2,tv3,addchat;
    private ImageView iv1,iv2,iv3,iv4,iv5,iv6;
    //数据列表
    private List<CrmPotentialBean> myList = new ArrayList<CrmPotentialBean>();
    private CRMSaleAdapter crmSaleAdapter;
    /**
     * Holds the options shown in the time or type panel; each opening of either panel replaces it
     * with freshly parsed entries.
     */
    private List<CrmPotentialBean> list1;
    /**
     * Adapter for the "more" panel's list. It is rebuilt each time that panel opens, and the
     * panel's tab handlers swap its list in place.
     */
    private CRMSaleSelectMoreAdapter crmSaleSelectAdapter3 = null;
    private RelativeLayout r1, r2, r3;
    /**
     * Filter options returned by getSelect. While it is null, tapping a filter tab only recolors
     * the header and opens no panel.
     */
    private JSONObject object;
    /**
     * Mark which tab of the "more" panel is active, so a tap on the tab already shown does not
     * reload its list.
     */
    private boolean istv1 = false,istv2 = false,istv3 = false,istv4 = false;
    /**
     * Parsed only the first time the "more" panel opens and reused afterwards, so checked marks on
     * its items last across openings until the reset action clears them.
     */
    private CrmSaleMoreBean crmSaleMoreBean;
    private LayoutInflater inflater;
    /**
     * Filter values sent with every list request. moredata is a comma-joined id list; gappid
     * starts empty and is filled from the first list answer.
     */
    private String moredata = "", timedata = "", typedata = "", gappid = "";

    /**
     * Views must be bound before initData wires them. getSelect starts the filter-option fetch;
     * the list itself first loads in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_sale);
        initView();
        initData();
        getSelect();
    }

    /**
     * The header icons iv1 to iv3 are bound to the odd-numbered ids and the arrows iv4 to iv6 to
     * the even ones. Keep this in mind when editing switchSelect and hideSelect.
     */
    private void initView() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pListView = (PullToRefreshListView) findViewById(R.id.crm_sale_listview);
        ll1 = (LinearLayout) findViewById(R.id.crm_sale_ll1);
        ll2 = (LinearLayout) findViewById(R.id.crm_sale_ll2);
        et1 = (EditText) findViewById(R.id.editText1);
        bt1 = (Button) findViewById(R.id.crm_sale_bt1);
        title = (TextView) findViewById(R.id.textTitleName);
        right = (TextView) findViewById(R.id.textTitleRight2);
        addchat = (TextView) findViewById(R.id.client_manage_add);
        iv1 = (ImageView) findViewById(R.id.crm_sale_iv1);
        iv2 = (ImageView) findViewById(R.id.crm_sale_iv3);
        iv3 = (ImageView) findViewById(R.id.crm_sale_iv5);
        tv1 = (TextView) findViewById(R.id.crm_sale_tv1);
        tv2 = (TextView) findViewById(R.id.crm_sale_tv2);
        tv3 = (TextView) findViewById(R.id.crm_sale_tv3);
        r1 = (RelativeLayout) findViewById(R.id.crm_sale_rv1);
        r2 = (RelativeLayout) findViewById(R.id.crm_sale_rv2);
        r3 = (RelativeLayout) findViewById(R.id.crm_sale_rv3);
        iv4 = (ImageView) findViewById(R.id.crm_sale_iv2);
        iv5 = (ImageView) findViewById(R.id.crm_sale_iv4);
        iv6 = (ImageView) findViewById(R.id.crm_sale_iv6);
        view1 = (LinearLayout) findViewById(R.id.crm_sale_select_ll);
    }

    /**
     * Wires all click targets to onClick and attaches the adapter to myList. Any later change to
     * myList must be followed by notifyDataSetChanged.
     */
    private void initData() {
        title.setText("销售工作台");
        right.setBackgroundResource(R.drawable.ic_title_search);
        right.setOnClickListener(this);
        addchat.setOnClickListener(this);

        r1.setOnClickListener(this);
        r2.setOnClickListener(this);
        r3.setOnClickListener(this);
        bt1.setOnClickListener(this);
        view1.setOnClickListener(this);

        crmSaleAdapter = new CRMSaleAdapter(this, myList);
        pListView.setOnRefreshListener(this);
        pListView.setAdapter(crmSaleAdapter);

        pListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reads the item through the adapter the view reports, not myList, so the position
                // is resolved the same way the list resolved it.
                CrmPotentialBean bean = (CrmPotentialBean) parent.getAdapter().getItem(position);

                // The dialog stays up until the detail request succeeds or fails; getJson
                // dismisses it in both cases.
                DialogUtil.getInstance().showProgressDialog(mContext);
                getJson(2, 0, bean.getId());
            }

        });
        pListView.setScrollbarFadingEnabled(true);
        // Both pull directions are enabled: pull-down reloads from offset 0 and pull-up appends
        // the next rows.
        pListView.setMode(Mode.BOTH);
        // 设置PullToRefreshListView上提加载时的加载提示
        ILoadingLayout endLabels = pListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.text_pull_up));// 刚下拉时，显示的提示
        et1.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onFocusChange(View v, boolean hasFocus) {
                // Moves the cursor to the end of any existing text when the field gains focus, so
                // typing continues the query.
                if (hasFocus) {
                    Editable etext = et1.getText();
                    Selection.setSelection(etext, etext.length());
                }
            }
        });
        et1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query, and an empty field sends
                // nothing. Returning false lets the default editor handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(et1.getText().toString())) {
                        getJson(1, 0, et1.getText().toString());
                    }
                }
                return false;
            }
        });
    }

    /**
     * Closes the open panel and puts all three tab labels, icons and arrows back to their
     * unselected look. It is the reverse of switchSelect.
     */
    private void hideSelect() {
        view1.setVisibility(View.GONE);
        tv1.setTextColor(getResources().getColor(R.color.black));
        tv2.setTextColor(getResources().getColor(R.color.black));
        tv3.setTextColor(getResources().getColor(R.color.black));
        iv1.setBackgroundResource(R.drawable.crm_alltime);
        iv2.setBackgroundResource(R.drawable.crm_alltype);
        iv3.setBackgroundResource(R.drawable.crm_moreselect);
        iv4.setBackgroundResource(R.drawable.crm_sale_arrow);
        iv5.setBackgroundResource(R.drawable.crm_sale_arrow);
        iv6.setBackgroundResource(R.drawable.crm_sale_arrow);
    }

    /**
     * Data BY PAGE
     **/
    public void getJson(final int flag, int page, final String SearchString, final int... isRefresh) {
        // Builds the request for one of three kinds of call. Kind 1 is a filtered or keyword list
        // page, kind 2 fetches one record's detail with its id in SearchString, and kind 0 sends
        // only a list flag. page is a row offset, not a page number. Passing any value in
        // isRefresh marks a pull-down reload, which suppresses the empty-result toasts.
        RequestParams params = new RequestParams();
        if (flag == 0){
            params.put("flag", "2");
        }else if (flag == 1){
            params.put("flag", "10");
            params.put("time_flag", timedata);
            params.put("type_flag", typedata);
            params.put("more_flag", moredata);
            params.put("keywords", SearchString);
        }else if (flag == 2){
            params.put("flag", "4");
            params.put("gapp_id", gappid);
            params.put("did", SearchString);
        }
        // The offset is sent for every kind. For example, a pull-up with 20 rows loaded sends page
        // "20".
        params.put("page", page + "");

        RequestPost_Host("/app/crm_sales_workbench/a/data.php", params,
                new RequestListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        // A detail answer is not parsed here. The raw text is handed to the detail
                        // screen along with gappid and the record id, and its result comes back to
                        // onActivityResult with request code 0.
                        if (flag == 2){
                            DialogUtil.getInstance().dismissProgressDialog();
                            Intent intent = new Intent(CRMSaleActivity.this, CRMSaleDetailActivity.class);
                            intent.putExtra("data", responseObj.toString());
                            intent.putExtra("gappid", gappid);
                            intent.putExtra("did", SearchString);
                            startActivityForResult(intent, 0);
                        }else {
                            JSONObject object = JSON.parseObject(responseObj.toString());
                            // gappid is overwritten from every list answer, so a later detail
                            // request or new-client screen uses the value from the most recent
                            // load.
                            gappid = object.getString("gapp_id");
                            List<CrmPotentialBean> myBranchBeans = JSON.parseArray(
                                    object.getString("content"), CrmPotentialBean.class);

                            // Offset 0 replaces the whole list. A non-empty answer re-shows the
                            // list if an earlier empty answer had hidden it.
                            if (page == 0) {
                                if (myBranchBeans != null && myBranchBeans.size() != 0) {
                                    if (pListView.getVisibility() == View.GONE){
                                        pListView.setVisibility(View.VISIBLE);
                                    }
                                    myList.clear();
                                    myList.addAll(myBranchBeans);
                                    crmSaleAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty first page hides the list and shows a toast, but
                                    // only for a load that did not come from pull-down. A
                                    // pull-down that returns nothing leaves the old rows on
                                    // screen.
                                    if (isRefresh == null || isRefresh.length <= 0){
                                        pListView.setVisibility(View.GONE);
                                        ShowToast("暂无数据");
                                    }
                                }
                            } else {
                                // A later offset appends. An empty answer means the end was
                                // reached and, unless the call came from pull-down, a toast says
                                // so.
                                if (myBranchBeans != null
                                        && myBranchBeans.size() != 0) {
                                    myList.addAll(myBranchBeans);
                                    crmSaleAdapter.notifyDataSetChanged();
                                } else {
                                    if (isRefresh == null || isRefresh.length <= 0)
                                        ShowToast("暂无更多数据");
                                }

                            }
                            // Ends the pull animation for list loads. On failure the listener
                            // below ends it too, so the list never stays stuck refreshing.
                            pListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        DialogUtil.getInstance().dismissProgressDialog();
                        pListView.onRefreshComplete();
                    }
                });
    }

    /**
     * Fetches the option lists for all three filter panels in one call. The JSON is stored whole,
     * and its "time", "type" and "more" parts are parsed only when a panel opens.
     */
    public void getSelect() {

        RequestParams params = new RequestParams();
        params.put("flag", "3");
        RequestPost_Host("/app/crm_sales_workbench/a/data.php", params,
                new RequestListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        object = JSON.parseObject(responseObj.toString());
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        ShowToast(getString(R.string.err_msg_upload));
                    }
                });
    }

    /**
     * The three tab cases rebuild their panel from scratch on every tap and swap it into view1,
     * replacing whatever panel was there before.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Time filter. The tab is highlighted even if the options have not arrived yet.
            case R.id.crm_sale_rv1:

                switchSelect(1);

                if (object != null) {
                    View view1 = inflater.inflate(R.layout.view_crm_sale_listview, null);
                    // The local variable view1 shadows the field, so the container is reached
                    // through this.view1.
                    this.view1.removeAllViews();
                    ListView myListView = (ListView) view1.findViewById(R.id.crm_sale_mylistview);
                    list1 = JSON.parseArray(object.getString("time"), CrmPotentialBean.class);

                    // The adapter receives the current tab caption, so it can compare entries
                    // against the active choice.
                    CRMSaleSelectAdapter crmSaleSelectAdapter = new CRMSaleSelectAdapter(this, list1, tv1.getText().toString());
                    myListView.setAdapter(crmSaleSelectAdapter);
                    myListView.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            CrmPotentialBean bean = (CrmPotentialBean) parent.getAdapter().getItem(position);
                            timedata = bean.getId();
                            // The catch-all entry keeps its id in timedata, but the tab shows a
                            // fixed caption in place of the entry's own name.
                            if (bean.getName().equals("全部")){
                                tv1.setText("所有时间");
                            }else{
                                tv1.setText(bean.getName());
                            }
                            // Picking an option reloads from offset 0 with no keywords, using the
                            // updated filter, and then closes the panel.
                            getJson(1, 0, "");
                            hideSelect();
                        }
                    });
                    this.view1.addView(view1);
                    this.view1.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.crm_sale_rv2:

                switchSelect(2);

                // Type filter. It works like the time panel but reads the "type" options and
                // writes typedata.
                if (object != null) {
                    View view2 = inflater.inflate(R.layout.view_crm_sale_listview, null);
                    this.view1.removeAllViews();
                    ListView myListView_rv2 = (ListView) view2.findViewById(R.id.crm_sale_mylistview);
                    list1 = JSON.parseArray(object.getString("type"), CrmPotentialBean.class);

                    CRMSaleSelectAdapter crmSaleSelectAdapter1 = new CRMSaleSelectAdapter(this, list1, tv2.getText().toString());
                    myListView_rv2.setAdapter(crmSaleSelectAdapter1);
                    myListView_rv2.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            CrmPotentialBean bean = (CrmPotentialBean) parent.getAdapter().getItem(position);
                            typedata = bean.getId();
                            if (bean.getName().equals("全部")){
                                tv2.setText("所有状态");
                            }else{
                                tv2.setText(bean.getName());
                            }

                            getJson(1, 0, "");
                            hideSelect();
                        }
                    });
                    this.view1.addView(view2);
                    this.view1.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.crm_sale_rv3:

                switchSelect(3);

                // "More" panel. It has up to three tabs over the from, level and trade lists of
                // crmSaleMoreBean, plus a reset action and a confirm action.
                if (object != null) {
                    View view3 = inflater.inflate(R.layout.view_crm_sale_more, null);
                    view3.findViewById(R.id.crm_sale_more_tv7).setOnClickListener(null);
                    this.view1.removeAllViews();
                    ListView myListView_rv3 = (ListView) view3.findViewById(R.id.crm_sale_mylistview);

                    // These locals shadow the header fields tv1 to tv3 and refer to the panel's
                    // own tab labels.
                    final TextView tv1 = (TextView) view3.findViewById(R.id.crm_sale_more_tv1);
                    final TextView tv2 = (TextView) view3.findViewById(R.id.crm_sale_more_tv2);
                    final TextView tv3 = (TextView) view3.findViewById(R.id.crm_sale_more_tv3);
                    TextView tv5 = (TextView) view3.findViewById(R.id.crm_sale_more_tv5);
                    TextView tv6 = (TextView) view3.findViewById(R.id.crm_sale_more_tv6);

                    // The reset action clears every checked mark in all three lists, but leaves
                    // moredata and the list unchanged until confirm is pressed.
                    tv5.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toReserve(crmSaleMoreBean.getFrom());
                            toReserve(crmSaleMoreBean.getLevel());
                            toReserve(crmSaleMoreBean.getTrade());
                            crmSaleSelectAdapter3.notifyDataSetChanged();
                        }
                    });
                    tv6.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirm action rebuilds moredata from the checked items of all
                            // three lists, in from, level, trade order, and then reloads from
                            // offset 0.
                            moredata = "";
                        getData(crmSaleMoreBean.getFrom());
                        getData(crmSaleMoreBean.getLevel());
                        getData(crmSaleMoreBean.getTrade());
                        getJson(1, 0, "");
                            hideSelect();
                        }
                    });

                    // crmSaleMoreBean is used by the listeners above only when clicked, and by
                    // then this line has already filled it.
                    if (crmSaleMoreBean == null) {
                        crmSaleMoreBean = JSON.parseObject(object.getString("more"), CrmSaleMoreBean.class);
                    }

                    // A tab whose list is empty is hidden and gets no listener. The first
                    // non-empty list decides the default tab below.
                    if (crmSaleMoreBean.getFrom().size() == 0){
                        tv1.setVisibility(View.GONE);
                    }else{
                        istv1 = true;
                        istv2 = false;
                        istv3 = false;
                        istv4 = false;
                        tv1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!istv1){
                                    tv1.setBackgroundResource(R.color.crm_sale_select_bg);
                                    tv2.setBackgroundResource(R.color.white);
                                    tv3.setBackgroundResource(R.color.white);
                                    istv1 = true;
                                    istv2 = false;
                                    istv3 = false;
                                    istv4 = false;
                                    crmSaleSelectAdapter3.setList(crmSaleMoreBean.getFrom());
                                    crmSaleSelectAdapter3.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    if (crmSaleMoreBean.getLevel().size() == 0){
                        tv2.setVisibility(View.GONE);
                    }else{
                        tv2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!istv2){
                                    tv1.setBackgroundResource(R.color.white);
                                    tv2.setBackgroundResource(R.color.crm_sale_select_bg);
                                    tv3.setBackgroundResource(R.color.white);
                                    istv2 = true;
                                    istv1 = false;
                                    istv3 = false;
                                    istv4 = false;
                                    crmSaleSelectAdapter3.setList(crmSaleMoreBean.getLevel());
                                    crmSaleSelectAdapter3.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    if (crmSaleMoreBean.getTrade().size() == 0){
                        tv3.setVisibility(View.GONE);
                    }else{
                        tv3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!istv3){
                                    tv1.setBackgroundResource(R.color.white);
                                    tv2.setBackgroundResource(R.color.white);
                                    tv3.setBackgroundResource(R.color.crm_sale_select_bg);
                                    istv3 = true;
                                    istv2 = false;
                                    istv1 = false;
                                    istv4 = false;
                                    crmSaleSelectAdapter3.setList(crmSaleMoreBean.getTrade());
                                    crmSaleSelectAdapter3.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                    // The adapter starts on the from list. The checks below switch it to the first
                    // visible tab's list.
                    crmSaleSelectAdapter3 = new CRMSaleSelectMoreAdapter(this,crmSaleMoreBean.getFrom());

                    // Picks the leftmost visible tab as the default. For example, with no from
                    // items, the level tab is highlighted and its list is shown.
                    if (tv1.getVisibility() == View.VISIBLE){
                        tv1.setBackgroundResource(R.color.crm_sale_select_bg);
                        istv1 = true;
                        istv3 = false;
                        crmSaleSelectAdapter3.setList(crmSaleMoreBean.getFrom());
                        crmSaleSelectAdapter3.notifyDataSetChanged();
                    }else if(tv2.getVisibility() == View.VISIBLE){
                        istv2 = true;
                        istv3 = false;
                        tv2.setBackgroundResource(R.color.crm_sale_select_bg);
                        crmSaleSelectAdapter3.setList(crmSaleMoreBean.getLevel());
                        crmSaleSelectAdapter3.notifyDataSetChanged();
                    }else if(tv3.getVisibility() == View.VISIBLE){
                        istv3 = true;
                        tv3.setBackgroundResource(R.color.crm_sale_select_bg);
                        crmSaleSelectAdapter3.setList(crmSaleMoreBean.getTrade());
                        crmSaleSelectAdapter3.notifyDataSetChanged();
                    }
                    // Single choice mode is set on the list view. Which items count as checked for
                    // moredata is read from each item's level value.
                    myListView_rv3.setAdapter(crmSaleSelectAdapter3);
                    myListView_rv3.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                    this.view1.addView(view3);
                    this.view1.setVisibility(View.VISIBLE);
                }
                break;
            // Leaves search mode: the filter bar comes back and the list reloads with filters and
            // no keywords.
            case R.id.crm_sale_bt1:

                ll2.setVisibility(View.GONE);
                ll1.setVisibility(View.VISIBLE);
                getJson(1, 0, "");

                break;
            // A tap on the panel container closes the open panel.
            case R.id.crm_sale_select_ll:
                //隐藏选择
                hideSelect();
                break;
            case R.id.client_manage_add://新建客户
                Intent intent = new Intent(mContext, ClientCreateActivity.class);
                // Passes the gappid from the latest list load. Before the first load it is still
                // empty.
                intent.putExtra("gapp_id", gappid);
                intent.putExtra("gapp_name","新建客户");
                startActivity(intent);
                view1.setVisibility(View.GONE);
                break;
            // Enters search mode by swapping ll2 in for ll1 and closing any open panel. The pull
            // and resume handlers then send et1's text as keywords.
            case R.id.textTitleRight2:

                ll2.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);

                break;

            default:
                break;
        }
    }

    /**
     * Highlights one header tab (1 time, 2 type, 3 more) in blue with its selected icon and arrow,
     * and resets the other two. Any other value changes nothing.
     */
    private void switchSelect(int select){
        switch (select){
            case 1:
                tv1.setTextColor(getResources().getColor(R.color.blue));
                tv2.setTextColor(getResources().getColor(R.color.black));
                tv3.setTextColor(getResources().getColor(R.color.black));
                iv1.setBackgroundResource(R.drawable.crm_alltime_s);
                iv2.setBackgroundResource(R.drawable.crm_alltype);
                iv3.setBackgroundResource(R.drawable.crm_moreselect);
                iv4.setBackgroundResource(R.drawable.crm_sale_arrow_s);
                iv5.setBackgroundResource(R.drawable.crm_sale_arrow);
                iv6.setBackgroundResource(R.drawable.crm_sale_arrow);
                break;
            case 2:
                tv2.setTextColor(getResources().getColor(R.color.blue));
                tv1.setTextColor(getResources().getColor(R.color.black));
                tv3.setTextColor(getResources().getColor(R.color.black));
                iv1.setBackgroundResource(R.drawable.crm_alltime);
                iv2.setBackgroundResource(R.drawable.crm_alltype_s);
                iv3.setBackgroundResource(R.drawable.crm_moreselect);
                iv5.setBackgroundResource(R.drawable.crm_sale_arrow_s);
                iv4.setBackgroundResource(R.drawable.crm_sale_arrow);
                iv6.setBackgroundResource(R.drawable.crm_sale_arrow);
                break;
            case 3:
                tv3.setTextColor(getResources().getColor(R.color.blue));
                tv2.setTextColor(getResources().getColor(R.color.black));
                tv1.setTextColor(getResources().getColor(R.color.black));
                iv1.setBackgroundResource(R.drawable.crm_alltime);
                iv2.setBackgroundResource(R.drawable.crm_alltype);
                iv3.setBackgroundResource(R.drawable.crm_moreselect_s);
                iv6.setBackgroundResource(R.drawable.crm_sale_arrow_s);
                iv5.setBackgroundResource(R.drawable.crm_sale_arrow);
                iv4.setBackgroundResource(R.drawable.crm_sale_arrow);

                break;
            default:
                break;
        }
    }

    /**
     * Clears the checked mark, a level of "1", on every item of the given list. Other level values
     * and nulls are left as they are.
     */
    private void toReserve(List<CrmPotentialBean> mList){
        for (int i = 0; i < mList.size(); i++) {
            if(mList.get(i).getLevel()!= null){
                if(mList.get(i).getLevel().equals("1")){
                    mList.get(i).setLevel("");
                }
            }
        }
    }

    /**
     * Appends the id of each item whose level is "1" to moredata, with commas between ids. For
     * example, ids 4 and 7 marked, starting from empty, give "4,7". Because it only appends, the
     * caller must reset moredata first.
     */
    private void getData(List<CrmPotentialBean> mList){
        for (int i = 0; i < mList.size(); i++) {
            if(mList.get(i).getLevel()!= null){
                if(mList.get(i).getLevel().equals("1")){
                    if (moredata.isEmpty()) {
                        moredata += mList.get(i).getId();
                    } else {
                        moredata = moredata + "," + mList.get(i).getId();
                    }
                }
            }
        }
    }


    /**
     * Pull-down asks from offset 0 and passes 1, so results replace the list and an empty answer
     * shows nothing. A visible ll1 means filter mode, which sends no keywords;
     * otherwise the search text is sent.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (ll1.getVisibility() == View.VISIBLE) {
            getJson(1, 0, "", 1);
        } else {
            getJson(1, 0, et1.getText().toString(), 1);
        }
    }

    /**
     * Asks from the current item count without the flag, so results are appended and an empty
     * answer tells the user there is no more data.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (ll1.getVisibility() == View.VISIBLE) {
            getJson(1, myList.size(), "");
        } else {
            getJson(1, myList.size(), et1.getText().toString());
        }
    }
    /**
     * Reloads the first page on every resume, including the first start and returns from other
     * screens. It keeps the current mode: filters alone, or filters plus search text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ll1.getVisibility() == View.VISIBLE) {
            getJson(1, 0, "");
        } else {
            getJson(1, 0, et1.getText().toString());
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the detail screen, request code 0, causes a refresh.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // Delays the refresh by half a second and then puts the list into its refreshing
                // state.
                pListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 自动刷新
                        pListView.setRefreshing(true);

                    }
                }, 500);
            }
        }
    }
}
