/*
 * Drives the to-do screen. It loads pending items from the task-center endpoint into an expandable
 * list, with one group per item kind and a child row per item. When nothing is pending it hides
 * the list and loads a grid of quick-action shortcuts instead. Tapping a child opens the matching
 * detail screen; when that screen returns, the shared group and child positions are used to drop
 * handled rows from the adapter. The header and child collections are the same objects the adapter
 * was given. They are cleared and refilled on each load rather than replaced.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.EmailBean;
import com.alvino.model.FileBean;
import com.alvino.model.MessageBean;
import com.alvino.model.MessageCenterBean;
import com.alvino.model.NoticeBean;
import com.alvino.tool.view.LineGridView;
import com.alvino.ui.adapter.MessageCenterFastPagerAdapter;
import com.alvino.ui.adapter.MessageExpListViewAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.tongda.TongdaMailDetailActivity;
import com.alvino.ui.tongda.bean.TongdaMailBean;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.MyDialogTool;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshExpandableListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        MessageExpListViewAdapter.MessageItem {
    //待办工作区 Adapter
    private MessageExpListViewAdapter adapter;
    //快捷区显示的 gridview
    private LineGridView myGridView;

    // 判断进入的哪个页面的标记
    private int MC_EMAIL = 0;
    /**
     * These values and MC_EMAIL serve two roles: they are request codes for
     * startActivityForResult, and they are the message-type argument to removelist. The two must
     * stay equal, because onActivityResult passes requestCode straight through.
     */
    private int MC_NOTICE = 1;
    private int MC_GAPP = 2;
    private int MC_TDOA = 3;
    // 待办工作区显示的 数据
    private List<MessageBean> listDataHeader = new ArrayList<MessageBean>();
    // 待办工作区显示的 数据所对应的 值
    private HashMap<String, List<MessageBean>> listDataChild = new HashMap<String, List<MessageBean>>();

    // 下拉刷新列表
    private PullToRefreshExpandableListView ptr_fava_scrollView;
    private LinearLayout nodata;
    private TextView tv_title, rightTextView;

    /**
     * Set by the child-click listener just before a detail screen opens. onActivityResult and the
     * failure path of getHttpTDOA read them back to find the row to remove, so they always refer
     * to the most recently tapped child.
     */
    private int ChildPosition = 0;
    private int GroupPosition = 0;
    //是否第一次加载标记
    private boolean isfirst = true;

    /**
     * Logs an analytics event on every creation, then builds the views and wires the adapter
     * through setInit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "event_task");
        setContentView(R.layout.activity_message_center);
        setInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on resume only while the empty-state panel is showing. When items
        // are visible, changes come from removelist instead of a fresh fetch.
        if (nodata.getVisibility() == View.VISIBLE) {
            sendJson();
        }
    }

    // 初始化界面
    public void setInit() {
        // Every view reference is looked up here, so other methods, including onResume, rely on
        // setInit having run first.
        nodata = (LinearLayout) findViewById(R.id.linear_nodata);

        // 设置标题
        tv_title = (TextView) findViewById(R.id.textTitleName);
        tv_title.setText("待办工作区");

        //获取快捷区gridview
        myGridView = (LineGridView) findViewById(R.id.gridview);

        //初始化ExpandableListView
        ptr_fava_scrollView = (PullToRefreshExpandableListView) findViewById(R.id.sv_fava_listview);

        //右上角的 textview
        rightTextView = (TextView) findViewById(R.id.textTitleRight2);
        // The quick-area link stays hidden until a load returns at least one pending item.
        rightTextView.setText("快捷区");
        rightTextView.setVisibility(View.GONE);
        rightTextView.setOnClickListener(this);

        // Only pull-from-top is allowed, and each pull calls sendJson. Removing the group
        // indicator leaves the adapter's group views to show expansion state.
        ptr_fava_scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptr_fava_scrollView.getRefreshableView().setGroupIndicator(null);
        ptr_fava_scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            //下拉的时候 加载数据
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                sendJson();
            }
        });
        // Half a second after setup, the list is put into its refreshing state programmatically,
        // so the first display looks like a user pull.
        ptr_fava_scrollView.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ptr_fava_scrollView.setRefreshing(true);
                    }
                }, 500);
        ptr_fava_scrollView.getRefreshableView().setOnChildClickListener(mItemClickListener);
        //快捷区点击监听
        myGridView.setOnItemClickListener(this);
        // The adapter receives the activity twice: as context and as the MessageItem callback that
        // triggers onItemClick(String, int). It holds the same header list and child map that
        // sendJson refills.
        adapter = new MessageExpListViewAdapter(this, this);
        adapter.setChildData(listDataChild);
        adapter.setParentData(listDataHeader);
        ptr_fava_scrollView.getRefreshableView().setAdapter(adapter);
    }

    // 加载待办工作区数据
    public void sendJson() {
        // Fetches all pending items for the stored pid and did. Missing preferences are sent as
        // empty strings.
        RequestParams params = new RequestParams();
        params.put("pid", Cfg.loadStr(this, "pid", ""));
        params.put("did", Cfg.loadStr(this, "did", ""));
        RequestPost_Host("/app/task_center/a/datav1.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                // The response must contain a data object with the four arrays checked below and
                // an img_data object keyed by the same names. Each group's icon comes from
                // img_data.
                JSONObject root = JSON.parseObject(responseObj.toString());
                JSONObject jsonObject = root.getJSONObject("data");
                JSONObject imgObject = root.getJSONObject("img_data");

                //清除集合
                listDataChild.clear();
                // Clearing both collections before rebuilding means a reload never duplicates
                // groups, even though the adapter keeps the same references.
                listDataHeader.clear();
                // When all four arrays are empty, the screen switches to the empty state and
                // fetches the quick-action grid, so the grid appears only when nothing is pending.
                if (jsonObject.getJSONArray("mail_data").size() == 0
                        && jsonObject.getJSONArray("notice_data").size() == 0
                        && jsonObject.getJSONArray("gapp_data").size() == 0
                        && jsonObject.getJSONArray("tdoa_data").size() == 0) {
                    nodata.setVisibility(View.VISIBLE);
                    ptr_fava_scrollView.setVisibility(View.GONE);
                    rightTextView.setVisibility(View.GONE);
                    getData();
                } else {
                    nodata.setVisibility(View.GONE);
                    rightTextView.setVisibility(View.VISIBLE);
                    ptr_fava_scrollView.setVisibility(View.VISIBLE);

                    //获取邮件json
                    if (jsonObject.getJSONArray("mail_data").size() != 0) {
                        // Groups are added in a fixed order: mail, notice, gapp, tdoa. Any kind
                        // with no rows is skipped. For example, 3 mail rows and 2 tdoa rows give
                        // two groups, with mail at position 0 and tdoa at position 1.
                        JSONArray jsonArray = jsonObject.getJSONArray("mail_data");
                        List<MessageBean> mailList = JSON.parseArray(
                                jsonArray.toString(), MessageBean.class);
                        // The header is a synthetic MessageBean. Its num is the child count, it
                        // has a fixed display name, and its type is copied from the first child,
                        // which is safe because the size check above ensures at least one child
                        // exists.
                        MessageBean headerBean = new MessageBean();
                        headerBean.setNum(mailList.size());
                        headerBean.setName("邮件");
                        headerBean.setImg(imgObject.getString("mail_data"));
                        headerBean.setType(mailList.get(0).getType());

                        //将数据存到集合
                        listDataHeader.add(headerBean);
                        // Children are keyed by the header's type, so the adapter can find a
                        // group's rows through its header. Two kinds with the same type would
                        // overwrite each other in the map.
                        listDataChild.put(headerBean.getType(), mailList);
                    }
                    //获取公告json
                    if (jsonObject.getJSONArray("notice_data").size() != 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("notice_data");
                        List<MessageBean> noticeList = JSON.parseArray(jsonArray.toString(), MessageBean.class);
                        MessageBean headerBean = new MessageBean();
                        headerBean.setNum(noticeList.size());
                        headerBean.setName("公告");
                        headerBean.setImg(imgObject.getString("notice_data"));
                        headerBean.setType(noticeList.get(0).getType());

                        //将数据存到集合
                        listDataHeader.add(headerBean);
                        listDataChild.put(headerBean.getType(), noticeList);
                    }
                    //获取工作流json
                    if (jsonObject.getJSONArray("gapp_data").size() != 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("gapp_data");
                        List<MessageBean> gappList = JSON.parseArray(jsonArray.toString(), MessageBean.class);
                        MessageBean headerBean = new MessageBean();
                        headerBean.setNum(gappList.size());
                        headerBean.setName("待办流程");
                        headerBean.setImg(imgObject.getString("gapp_data"));
                        headerBean.setType(gappList.get(0).getType());

                        //将数据存到集合
                        listDataHeader.add(headerBean);
                        listDataChild.put(headerBean.getType(), gappList);
                    }
                    //获取通达事务json
                    if (jsonObject.getJSONArray("tdoa_data").size() != 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("tdoa_data");
                        List<MessageBean> tdoaList = JSON.parseArray(jsonArray.toString(), MessageBean.class);
                        MessageBean headerBean = new MessageBean();
                        headerBean.setNum(tdoaList.size());
                        headerBean.setName("通达事务");
                        headerBean.setType(tdoaList.get(0).getType());
                        //包含图片
                        headerBean.setImg(imgObject.getString("tdoa_data"));

                        //将数据存到集合
                        listDataHeader.add(headerBean);
                        listDataChild.put(headerBean.getType(), tdoaList);
                    }

                    // Passing the same references again after refilling, and then notifying,
                    // refreshes the views with the rebuilt groups.
                    adapter.setChildData(listDataChild);
                    adapter.setParentData(listDataHeader);
                    adapter.notifyDataSetChanged();

                    //首次刷新后 所有group全部展开
                    if (isfirst) {
                        // Groups are expanded only after the first non-empty load. Later refreshes
                        // keep whatever expansion state the user left.
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            ptr_fava_scrollView.getRefreshableView().expandGroup(i);
                        }
                    }
                    // The flag is cleared only in the non-empty branch, so an empty first load
                    // still lets the next non-empty load expand everything.
                    isfirst = false;
                }
                //停止刷新
                ptr_fava_scrollView.onRefreshComplete();
            }

            @Override
            public void onFailure(Object reasonObj) {
                // Stops the refresh indicator on failure too; otherwise the pull spinner would
                // keep running.
                ptr_fava_scrollView.onRefreshComplete();
                ShowToast(getString(R.string.err_msg_upload));
            }

        });
    }

    //返回刷新
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode decides the removal rule. For email, the returned intent carries per-message
        // read flags; the other kinds ignore the data.
        removelist(requestCode, GroupPosition, ChildPosition, data);
    }

    /**
     * 邮件显示详细消息
     * List<EmailBean> 封装成集合
     */
    public void getHttpEmail(List<MessageBean> messageBeanList, int childPosition) {
        // Every child of the mail group is converted, not only the tapped one. Each becomes an
        // EmailBean with mid taken from the row's did and read_flag "0", so the detail screen can
        // page through the group.
        List<EmailBean> emailBeanList = new ArrayList<EmailBean>();
        for (MessageBean m : messageBeanList) {
            EmailBean emailBean = new EmailBean();
            emailBean.setMid(m.getDid());
            emailBean.setRead_flag("0");
            emailBeanList.add(emailBean);
        }
        Intent intent = new Intent(this, EmailDetailsActivity.class);
        intent.putExtra("mtype", "rmail");
        intent.putExtra("emailList", JSON.toJSONString(emailBeanList));
        // realPosition tells the detail screen which entry to open first. The list keeps the
        // group's child order, which removelist relies on when it matches returned flags to rows
        // by index.
        intent.putExtra("realPosition", childPosition);
        //返回标记为 0 (常量)
        startActivityForResult(intent, MC_EMAIL);
    }

    /**
     * 公告显示详细消息
     */
    public void getHttpNotice(String did) {
        // Shows a blocking progress dialog, which both callbacks dismiss before doing anything
        // else.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("ntype", "get");
        params.put("nid", did);
        RequestPost_Host("/app/notice/a/data.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject objData = JSON.parseObject(responseObj.toString()).getJSONObject("data");
                NoticeBean noticeBean = JSON.parseObject(objData.toString(), NoticeBean.class);
                Intent intent = new Intent();
                intent.setClass(MessageCenterActivity.this, NoticeDetailActivity.class);
                intent.putExtra("noticebean", noticeBean);
                // Attachments are sent only when has_file is the string "1". They go as a
                // Serializable list of FileBean under noticeinfo.
                if (objData.get("has_file").equals("1")) {
                    JSONArray arrayFile_info = objData.getJSONArray("file_info");
                    //传一个附件集合过去
                    intent.putExtra("noticeinfo", (Serializable) JSON.parseArray(arrayFile_info.toString(), FileBean.class));
                }
                // Opening with MC_NOTICE means the tapped notice row is removed on return,
                // whatever the detail screen does.
                startActivityForResult(intent, MC_NOTICE);
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }

        });
    }


    /**
     * 通达事务显示详细消息
     */
    public void getHttpTDOA(final String Email_id, final String Data_id) {
        // Requests a TDOA item's detail through RequestPost_TD, with its callback wrapped in
        // RequestDate. Both callbacks dismiss the progress dialog first.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("flag", "7");
        params.put("email_id", Email_id);
        params.put("data_id", Data_id);
        RequestPost_TD("/general/gos/h5/mail/a/data.php", params, new RequestDate(new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                try {
                    //是否删除 驳回  或已失效
                    org.json.JSONObject jsonObject = new org.json.JSONObject(responseObj.toString());
                    // Only state "OK" counts as an existing item. Any other state, or any parse
                    // exception, is treated as deleted or expired.
                    if (jsonObject.getString("state").equals("OK")) {
                        //存在 邮件
                        org.json.JSONObject object2 = jsonObject.getJSONObject("email");
                        TongdaMailBean mailBean = JSON.parseObject(object2.toString(), TongdaMailBean.class);
                        Intent intent = new Intent(MessageCenterActivity.this, TongdaMailDetailActivity.class);
                        // optJSONArray returns null when file_info is absent or not an array, so
                        // attachments are added only when a real array is present.
                        if (object2.optJSONArray("file_info") != null) {
                            intent.putExtra("fileinfo", (Serializable) JSON.parseArray(object2.getJSONArray("file_info").toString(), FileBean.class));
                        }
                        intent.putExtra("mailbean", mailBean);
                        startActivityForResult(intent, MC_TDOA);
                        //设置已读
                        SetRead(Data_id);
                    } else {
                        //不存在邮件
                        ShowToast("该数据已经被删除或已失效");
                        // A missing item is still marked read and removed from the list at once,
                        // because no detail screen opens to produce an onActivityResult.
                        SetRead(Data_id);
                        removelist(MC_TDOA, GroupPosition, ChildPosition, null);
                    }
                } catch (Exception e) {
                    //不存在邮件
                    ShowToast("该数据已经被删除或已失效");
                    SetRead(Data_id);
                    removelist(MC_TDOA, GroupPosition, ChildPosition, null);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        }));
    }

    /**
     * Reports a TDOA item as read to the task-center endpoint with flag 2. The callback is a
     * RequestDate built with null, so the result is not handled here.
     */
    private void SetRead(String Data_id) {
        RequestParams params = new RequestParams();
        params.put("tdoa_id", "2");
        params.put("flag", "2");
        params.put("data_id", Data_id);
        RequestPost_Host("/app/task_center/a/datav1.php", params, new RequestDate(null));
    }


    /**
     * 已经处理消息
     */
    private void removelist(int messageType, int groupPosition, int childPosition, Intent data) {
        // The list returned by the adapter is edited in place, so removing from bean changes the
        // adapter's data directly.
        List<MessageBean> bean = adapter.getChildrenList(groupPosition);
        //若不是 gapp 或邮件 则移除
        if (messageType != MC_GAPP && messageType != MC_EMAIL) {
            // Any type other than gapp or email removes exactly the child at childPosition and
            // then updates the header count. Notice and TDOA take this path.
            bean.remove(childPosition);
            adapter.setGroupNum(groupPosition);
        }
        //邮件读过的 移除
        if (messageType == MC_EMAIL) {
            // The returned emailList is expected to be in the same order as the group's rows,
            // because getHttpEmail built it that way. When an entry is flagged "1", the same index
            // is removed from both lists and i steps back one. For example, with flags 0,1,1,
            // indices 1 and 2 both go and the row at index 0 stays.
            if (data != null && data.hasExtra("emailList")) {
                List<EmailBean> emaillist = JSON.parseArray(
                        data.getStringExtra("emailList"), EmailBean.class);
                for (int i = 0; i < emaillist.size(); i++) {
                    if (emaillist.get(i).getRead_flag().equals("1")) {
                        bean.remove(i);
                        emaillist.remove(i);
                        i--;
                    }
                }
                adapter.setGroupNum(groupPosition);
            }
        }

        // An emptied group is removed, except a gapp group. A gapp group is never shrunk here, so
        // it only refreshes.
        if (bean.size() == 0 && messageType != MC_GAPP) {
            adapter.remove(groupPosition);
        } else {
            adapter.notifyDataSetChanged();
        }
        // When the last group is gone, the screen switches to the empty state and loads the
        // quick-action grid, the same as an empty fetch.
        if (adapter.getGroupList().size() == 0) {
            nodata.setVisibility(View.VISIBLE);
            ptr_fava_scrollView.setVisibility(View.GONE);
            rightTextView.setVisibility(View.GONE);
            getData();
        } else {
            nodata.setVisibility(View.GONE);
            ptr_fava_scrollView.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.VISIBLE);
        }
    }


    //右上角的 textview
    @Override
    public void onClick(View v) {
        // Only the title-bar link is wired to this listener. It opens the quick-area screen
        // without expecting a result.
        switch (v.getId()) {
            case R.id.textTitleRight2:
                Intent intent = new Intent(this, MessageCenterFastActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Dispatches on the child's type string, which the server supplies. A type matching none of
     * the four cases does nothing.
     */
    ExpandableListView.OnChildClickListener mItemClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            MessageBean bean = adapter.getChild(groupPosition, childPosition);
            // Both positions are stored before any request starts, so async callbacks and
            // onActivityResult see the tapped row.
            ChildPosition = childPosition;
            GroupPosition = groupPosition;
            //判断孩子消息类型
            switch (bean.getType()) {
                //邮件
                case "mail":
                    getHttpEmail(adapter.getChildrenList(groupPosition), childPosition);
                    break;
                //公告
                case "notice":
                    getHttpNotice(bean.getDid());
                    break;
                //流程
                case "gapp":
                    IntentCreateGapp(bean.getGid(), bean.getDid(), false, 0);
                    break;
                //通达事务
                case "tdoa":
                    getHttpTDOA(bean.getEmail_id(), bean.getData_id());
                    break;
            }
            // Returning false leaves the click unconsumed by this listener.
            return false;
        }
    };

    /**
     * 一键 已阅
     */
    @Override
    public void onItemClick(final String type, final int position) {
        //过滤 流程
        if (type != null && !type.equals("gapp_data")) {
            // Mark-all is offered for every group type except gapp_data. A null type is ignored.
            // The confirmation text uses the name of the group at position.
            MyDialogTool.showCustomDialog(this, "是否标记所有" + adapter.getGroupList().get(position).getName() + "为已办理", new MyDialogTool.DialogCallBack() {

                @Override
                public void setOnConfrimListener() {
                    ReadTypeAllMessge(type, position);
                }

                @Override
                public void setOnCancelListener() {
                }
            });


        }
    }

    /**
     * 请求 一键已阅
     */
    private void ReadTypeAllMessge(String type, final int position) {
        // Asks the server with flag 3 to mark every item of the given type as handled for the
        // stored pid and did.
        RequestParams params = new RequestParams();
        params.put("pid", Cfg.loadStr(mContext, "pid", ""));
        params.put("did", Cfg.loadStr(mContext, "did", ""));
        params.put("type", type);
        params.put("flag", "3");
        RequestPost_Host("/app/task_center/a/datav1.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                // On success the whole group at position is removed locally. A failure is ignored,
                // so the list is left unchanged.
                adapter.remove(position);
                if (adapter.getGroupList().size() == 0) {
                    nodata.setVisibility(View.VISIBLE);
                    ptr_fava_scrollView.setVisibility(View.GONE);
                    rightTextView.setVisibility(View.GONE);
                    getData();
                } else {
                    nodata.setVisibility(View.GONE);
                    ptr_fava_scrollView.setVisibility(View.VISIBLE);
                    rightTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
            }

        });
    }

    /**
     * 加载快捷区数据
     */
    public void getData() {
        // Loads the quick-action shortcuts with flag 1 and the stored uid. It is called whenever
        // no pending groups remain.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("pid", Cfg.loadStr(this, "pid", ""));
        params.put("did", Cfg.loadStr(this, "did", ""));
        params.put("uid", Cfg.loadStr(this, "uid", ""));
        params.put("flag", "1");
        RequestPost_Host("/app/task_center/a/datav1.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject jsonObject = JSON.parseObject(responseObj.toString());
                JSONArray array = jsonObject.getJSONArray("todoarray");
                List<MessageCenterBean> list = JSON.parseArray(array.toString(), MessageCenterBean.class);
                MessageCenterFastPagerAdapter adapter = new MessageCenterFastPagerAdapter(MessageCenterActivity.this, list);
                myGridView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }

        });
    }

    //快捷区点击的item时间 进行跳转
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Routes on the shortcut's aid string. Four aids open fixed creation screens, some of
        // which get a flag extra.
        MessageCenterBean bean = (MessageCenterBean) parent.getAdapter().getItem(position);
        switch (bean.getAid()) {
            case "10000001":
                Intent intent1 = new Intent(this, EmailWriteActivity.class);
                startActivity(intent1);
                break;
            case "10000004":
                startActivity(new Intent(this, ScheduleNewActivity.class));
                break;
            case "10000003":
                Intent intent2 = new Intent(this, NoticeWriteActivity.class);
                intent2.putExtra("flag", "1");
                startActivity(intent2);
                break;
            case "10000007":
                Intent intent = new Intent(this, DailyNewActivity.class);
                intent.putExtra("flag", "2");
                startActivity(intent);
                break;
            case "10002001":
            case "10002057":
            case "10002060":
            case "10002090":
                // These four aids go to the flow-creation helper with the shortcut's app value and
                // aid.
                IntentCreateGapp(bean.getApp(), bean.getAid(), true, 1);
                break;
            default:
                // Any aid not listed above opens the task editor.
                startActivity(new Intent(this, MyTaskEditActivity.class));
                break;
        }
    }
}
