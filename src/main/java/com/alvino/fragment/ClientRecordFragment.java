/*
 * Shows the follow-up records of one sales item, keyed by did, in a pull-to-refresh list, and lets
 * the user add new records as text or as attached files. Pulling down loads offset "0" and
 * replaces the list. Pulling up asks for the rows after the current count and appends them. Text
 * goes out through upLoadFile with flag "8". Picked or captured files come back from PhotoUtils
 * into attachList and go out through upLoadFile with flag "9". A callback from the adapter opens a
 * bottom popup for delete or edit, and loading and deleting both write the record count into the
 * host CRMSaleDetailActivity.
 */
package com.alvino.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.BaseFragment;
import com.alvino.R;
import com.alvino.adapter.CRMRecordAdapter;
import com.alvino.gapp.CRMSaleDetailActivity;
import com.alvino.gapp.ClientDetailActivity;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.MyOnItemClick;
import com.alvino.model.CrmRecordBean;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.PhotoUtils;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnRefreshListener2 so the list's two pull directions map to a fresh load and to
 * paging. Implements MyOnItemClick so the adapter can ask for the delete/edit popup for a row.
 */
public class ClientRecordFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, MyOnItemClick {

    private EditText commInput;
    private Button messageSend;
    private ImageView addAttachment;
    private LinearLayout attachment;
    private LinearLayout attachment_img, attachment_camera, attachment_file;
    private PullToRefreshListView pListView;
    private ListView mListView;
    /**
     * Record key passed to every request of this fragment; it is read from the arguments in
     * onCreate and stays null if no arguments were set.
     */
    private String did;
    //跟进记录
    private List<CrmRecordBean> mRecordBeanList = new ArrayList<>();
    /**
     * Wraps mRecordBeanList itself, so every change to that list must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    private CRMRecordAdapter mCRMRecordAdapter;
    //图片上传
    private PhotoUtils photoUtils;
    /**
     * Files waiting to be sent, each a map with "fileName" and "filePath"; it is filled by the
     * photo callback and emptied whenever an upload finishes.
     */
    private ArrayList<Map<String, String>> attachList;
    /**
     * Kept across onCreateView calls so the inflated layout, its listeners and the adapter are
     * built only once per fragment instance.
     */
    private View view;
    //延迟显示附件布局
    private Handler posthandler;

    /**
     * Stores did in the argument bundle rather than in a field, so onCreate can read it back when
     * the system recreates the fragment.
     */
    public static ClientRecordFragment newInstance(String did) {
        ClientRecordFragment newFragment = new ClientRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("did", did);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            did = args.getString("did");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and wiring run only on the first call; later calls return the same cached
        // view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_client_record, container, false);
            initView();
            initListener();
            setPortraitChangeListener();
        }
        // A cached view may still be attached to the container from an earlier pass, and Android
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView() {
        commInput = (EditText) view.findViewById(R.id.et_commInput);
        messageSend = (Button) view.findViewById(R.id.btn_send);
        addAttachment = (ImageView) view.findViewById(R.id.iv_commAttachment);
        attachment = (LinearLayout) view.findViewById(R.id.mytask_attachment_ll);
        attachment_img = (LinearLayout) view.findViewById(R.id.mytask_attachment_img);
        attachment_camera = (LinearLayout) view.findViewById(R.id.mytask_attachment_camera);
        attachment_file = (LinearLayout) view.findViewById(R.id.mytask_attachment_file);
        pListView = (PullToRefreshListView) view.findViewById(R.id.client_record_scrollview);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(this);
        pListView.setOnItemClickListener(mytaskClickListener);
        mListView = pListView.getRefreshableView();
        // Passes this fragment as the MyOnItemClick, so the adapter's callback lands in
        // onItemClick below.
        mCRMRecordAdapter = new CRMRecordAdapter(getContext(), mRecordBeanList, this);
        mListView.setAdapter(mCRMRecordAdapter);
        // getRecordList is reached only through the refresh callbacks, so the first load of the
        // list comes from this delayed programmatic refresh.
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pListView.setRefreshing(true);
            }
        }, 500);
        //图片上传
        attachList = new ArrayList<>();
        //延迟显示附件布局
        posthandler = new Handler();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.et_commInput:
                    hideFaceLayout();
                    break;
                case R.id.iv_commAttachment:
                    if (attachment.getVisibility() == View.VISIBLE) {
                        hideFaceLayout();
                    } else {
                        showMoreLayout();
                    }
                    break;
                //点击发送文字
                case R.id.btn_send:
                    // Blank input sends nothing. The text is trimmed before sending, with an empty
                    // type and no files unless attachList still holds some.
                    if (!TextUtils.isEmpty(commInput.getText())) {
                        upLoadFile("8", "", commInput.getText().toString().trim());
                    }
                    break;
                //点击图片
                case R.id.mytask_attachment_img:
                    // The request count passed here is 6, which is presumably a limit on how many
                    // items PhotoUtils lets the user pick; the results arrive later through
                    // onActivityResult and the PhotoUtils listener.
                    photoUtils.selectActivity(getActivity(), 6);
                    break;
                //点击拍照
                case R.id.mytask_attachment_camera:
                    photoUtils.takePicture(getActivity());
                    break;
                //点击附件
                case R.id.mytask_attachment_file:
                    photoUtils.selectFileActivity(getActivity(), 6);
                    break;
            }
        }
    };

    //点击跳转详情
    android.widget.AdapterView.OnItemClickListener mytaskClickListener = new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(android.widget.AdapterView<?> arg0, View v, int arg2, long arg3) {
            // The row object comes from getItemAtPosition(arg2), but the index passed on is arg2 -
            // 1, which assumes one header row before the data. That index comes back later in the
            // result Intent and is used by Updata to remove from mRecordBeanList.
            IntentDetail((CrmRecordBean) arg0.getItemAtPosition(arg2), (arg2 - 1));
        }
    };

    private void initListener() {
        commInput.setOnClickListener(onClickListener);
        messageSend.setOnClickListener(onClickListener);
        addAttachment.setOnClickListener(onClickListener);
        attachment_img.setOnClickListener(onClickListener);
        attachment_camera.setOnClickListener(onClickListener);
        attachment_file.setOnClickListener(onClickListener);
        commInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the text field closes the attachment panel, so the keyboard and the
                // panel are not open at the same time.
                if (hasFocus) {
                    hideFaceLayout();
                }
            }
        });
        //监听是否有字符输入展示不同状态按钮
        commInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank or whitespace-only text shows the attachment button and hides send. Any
                // other text swaps them, so only one of the two buttons is visible at a time.
                if (s == null || "".equals(s.toString().trim())) {
                    addAttachment.setVisibility(View.VISIBLE);
                    if (addAttachment.getVisibility() == View.VISIBLE) {
                        messageSend.setVisibility(View.GONE);
                    }
                } else {
                    addAttachment.setVisibility(View.GONE);
                    messageSend.setEnabled(true);
                    messageSend.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 图片处理
     */
    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Map<String, String> maps) {
                // A null or empty result leaves attachList untouched and sends nothing.
                if (maps == null || maps.size() == 0) {
                    return;
                }
                for (String photoPath : maps.values()) {
                    HashMap<String, String> attachPhotoMap = new HashMap<>();
                    // The file name is the text after the last "/", for example
                    // "/sdcard/DCIM/a.jpg" gives "a.jpg". A path with no "/" keeps the whole path
                    // as its name.
                    String photoName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
                    attachPhotoMap.put("fileName", photoName);
                    attachPhotoMap.put("filePath", photoPath);
                    attachList.add(attachPhotoMap);
                }
                // Only the first queued file decides the type for the whole upload. The check is
                // case-sensitive, so "a.jpg" gives type "1" while "A.JPG" or "doc.pdf" give type
                // "2".
                String photoName = attachList.get(0).get("fileName");
                String end = photoName.substring(photoName.lastIndexOf(".") + 1, photoName.length());
                if (end.equals("jpg") || end.equals("png") || end.equals("jpeg")) {//是图片文档
                    upLoadFile("9", "1", "");
                } else {
                    upLoadFile("9", "2", "");
                }
            }

            @Override
            public void onPhotoResult(List<Map<String, String>> list) {
            }

            @Override
            public void onPhotoCancel() {
            }
        });
    }

    /**
     * 结果返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to PhotoUtils, which is what triggers onPhotoResult above. Results
        // of IntentDetail's request 400 go to the host activity instead, because that request is
        // started from the activity.
        photoUtils.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * 上传文字或附件
     */
    private void upLoadFile(final String flag, String type, String msg) {
        // The progress dialog shown here is dismissed in both branches of the listener.
        DialogUtil.getInstance().showProgressDialog(getContext());
        RequestParams params = new RequestParams();
        params.put("flag", flag);
        params.put("msg", msg);
        params.put("did", did);
        params.put("type", type);
        // Every entry in attachList goes out as file0, file1, and so on. Any answer or a failed
        // request clears the list, so no entry is sent again with the next upload.
        for (int i = 0; i < attachList.size(); i++) {
            params.put("file" + i, new File(attachList.get(i).get("filePath")));
        }
        RequestPost_UpLoadFile("/app/crm_sales_workbench/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                attachList.clear();
                JSONObject object = JSON.parseObject(responseObj.toString());
                // A reply with status "ok" clears the input and triggers a list refresh after 200
                // ms, so the new record shows up through the normal pull-down path. Status "1"
                // shows the server's own msg text, and any other status gives a generic toast.
                if (object.getString("status").equals("ok")) {
                    commInput.setText("");
                    pListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pListView.setRefreshing(true);
                        }
                    }, 200);
                } else if (object.getString("status").equals("1")) {
                    MyDialogTool.showSigleDialog(getContext(), object.getString("msg"), "确定", false);
                } else {
                    ShowToast("提交失败");
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                attachList.clear();
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    /**
     * 隐藏附件布局
     */
    public void hideFaceLayout() {
        // Resets the toggle icon to the add image; showMoreLayout switches it to the keyboard
        // image.
        attachment.setVisibility(View.GONE);
        addAttachment.setImageResource(R.drawable.mytask_add_btn);
    }

    /**
     * 显示附件布局
     */
    public void showMoreLayout() {
        // The keyboard is hidden first and the panel is shown 50 ms later through posthandler, so
        // the two do not appear together.
        hideKeyboard(getContext());
        posthandler.postDelayed(new Runnable() {
            public void run() {
                attachment.setVisibility(View.VISIBLE);
            }
        }, 50);
        addAttachment.setImageResource(R.drawable.mytask_keyboard_nor);
    }

    /**
     * The Context must be an Activity, or the cast throws. Nothing is done when no view has focus.
     */
    public static void hideKeyboard(Context mContext) {
        Activity activity = (Activity) mContext;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm.isActive() && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    private void Dialog(final int position) {
        // Confirmation dialog. Only the confirm button deletes; cancel does nothing.
        MyDialogTool.showCustomDialog(getContext(), "删除后将无法恢复，是否删除?", new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                // The row is looked up again only on confirm, using the position captured when the
                // popup opened.
                DeleteDeta(mRecordBeanList.get(position), position);
            }

            @Override
            public void setOnCancelListener() {

            }
        });
    }

    /**
     * Deletes through the generic datav3 endpoint with flag "3" and op "edit", naming the record
     * by id, table id and gapp id taken from the bean.
     */
    private void DeleteDeta(CrmRecordBean bean, final int position) {
        DialogUtil.getInstance().showProgressDialog(getContext());
        RequestParams params = new RequestParams();
        params.put("flag", "3");
        params.put("op", "edit");
        params.put("did", bean.getId());
        params.put("tableid", bean.getTable_id());
        params.put("gapp_id", bean.getGapp_id());

        RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject object = JSON.parseObject(responseObj.toString());
                // This endpoint reports success under "state", not "status" as the data.php
                // replies do.
                if (object.getString("state").equals("ok")) {
                    // Removes the row locally instead of reloading, then writes the new count into
                    // the host activity's mtv2. This cast fails if the fragment sits in any other
                    // activity.
                    mRecordBeanList.remove(position);
                    mCRMRecordAdapter.notifyDataSetChanged();
                    ((CRMSaleDetailActivity) getContext()).mtv2.setText(getResources().getString(R.string.sale_recoid, "" + mRecordBeanList
                            .size()));
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * 获取跟进记录列表
     */
    private void getRecordList(final String page) {
        // page is an offset, not a page number: "0" for a fresh load, otherwise the current row
        // count. For example, with 20 rows loaded, pulling up sends "20".
        RequestParams params = new RequestParams();
        params.put("flag", "5");
        params.put("page", page);
        params.put("did", did);
        RequestPost_Host("/app/crm_sales_workbench/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The refresh indicator is stopped on every reply, empty or not.
                pListView.onRefreshComplete();
                List<CrmRecordBean> listBean = JSON.parseArray(responseObj.toString(), CrmRecordBean.class);
                // An empty reply leaves the current rows as they are and only shows a toast, "no
                // data" for the first page and "no more data" for later ones.
                if (listBean == null || listBean.size() == 0) {
                    if (page.equals("0")) {
                        ShowToast("暂无数据");
                    } else {
                        ShowToast("暂无更多数据");
                    }
                } else {
                    if (page.equals("0")) {
                        // Only a fresh load clears the old rows, and only once the new rows have
                        // arrived, so a failed refresh keeps the previous list.
                        mRecordBeanList.clear();
                    }
                    mRecordBeanList.addAll(recordfilelist(listBean));
                    mCRMRecordAdapter.notifyDataSetChanged();
                    ((CRMSaleDetailActivity) getContext()).mtv2.setText(getResources().getString(R.string.sale_recoid, "" + mRecordBeanList
                            .size()));
                    DialogUtil.getInstance().dismissProgressDialog();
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
     * Changes the beans in place: each record's words are appended to its images list, so the
     * adapter can read both from one list. The same list object is returned.
     */
    private List<CrmRecordBean> recordfilelist(List<CrmRecordBean> listBean) {
        for (CrmRecordBean recordbean : listBean) {
            if ((recordbean.getImages().size() != 0) || (recordbean.getWords().size() != 0)) {
                recordbean.getImages().addAll(recordbean.getWords());
            }
        }
        return listBean;
    }

    /**
     * 进入跟进记录详情
     */
    private void IntentDetail(CrmRecordBean bean, int position) {
        // Does nothing outside CRMSaleDetailActivity, and also does nothing while any of the
        // host's IS_EDIT, IS_DELETE or IS_NEW values is empty.
        if (getActivity() instanceof CRMSaleDetailActivity) {
            if (TextUtils.isEmpty(((CRMSaleDetailActivity) getActivity()).IS_EDIT) || TextUtils
                    .isEmpty(((CRMSaleDetailActivity) getActivity()).IS_DELETE) || TextUtils.isEmpty(((CRMSaleDetailActivity) getActivity()).IS_NEW)) {
                return;
            }
            Intent intent = new Intent(getContext(), ClientDetailActivity.class);
            intent.putExtra("gapp_id", bean.getGapp_id());
            intent.putExtra("gapp_name", "跟进记录详情");
            intent.putExtra("did", bean.getId());
            intent.putExtra("is_edit", ((CRMSaleDetailActivity) getActivity()).IS_EDIT);
            intent.putExtra("is_delete", ((CRMSaleDetailActivity) getActivity()).IS_DELETE);
            intent.putExtra("is_new", ((CRMSaleDetailActivity) getActivity()).IS_NEW);
            // position goes out with the detail screen and comes back to Updata, which uses it to
            // drop the row.
            intent.putExtra("position", position);
            getActivity().startActivityForResult(intent, 400);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getRecordList("0");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Uses the current list size as the offset, so each pull-up continues right after the last
        // loaded row.
        getRecordList(String.valueOf(mRecordBeanList.size()));
    }

    /**
     * Can be called from outside. pListView is null until onCreateView has run, and in that case
     * the call does nothing.
     */
    public void refresh() {
        if (pListView != null) {
            pListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pListView.setRefreshing(true);
                }
            }, 500);
        }
    }

    @Override
    public void onItemClick(int id, final int position) {
        // The popup layout is shared with another screen. Here the delete button is shown, the
        // second button is relabelled "编辑" (edit), and the blacklist button and its divider are
        // hidden.
        View view = View.inflate(getContext(), R.layout.pop_socialaddblacklist, null);
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new popOnDismissListener());
        // Dims the activity window to half opacity while the popup is open. popOnDismissListener
        // restores it on any dismissal, including a touch outside the popup.
        this.backgroundAlpha(0.5f);
        // 设置弹出窗体显示时的背景色
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 20, 20);
        Button button1 = (Button) view.findViewById(R.id.pop_social_delete);
        button1.setVisibility(View.VISIBLE);
        Button button2 = (Button) view.findViewById(R.id.pop_social_tip_off);
        button2.setText("编辑");
        Button button4 = (Button) view.findViewById(R.id.pop_social_cancel);
        view.findViewById(R.id.line2).setVisibility(View.GONE);
        view.findViewById(R.id.pop_social_blacklist).setVisibility(View.GONE);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                // The dismissal comes before Dialog, so the confirmation appears over an undimmed
                // window.
                Dialog(position);
                mPopupWindow.dismiss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the adapter's position directly, with no header offset.
                IntentDetail(mRecordBeanList.get(position), position);
                mPopupWindow.dismiss();
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * Changes the whole activity window's alpha, not just this fragment's views, so any value set
     * here stays until backgroundAlpha(1f) is called again.
     */
    public void backgroundAlpha(float bgAlpha) {
        // 设置窗口背景透明度
        WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) getContext()).getWindow().setAttributes(lp);
    }

    class popOnDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    public void Updata(Intent data) {
        // Removes a row only when the Intent carries a position other than -1. For example,
        // position 3 drops the fourth loaded record without reloading.
        if (data.hasExtra("position") && data.getIntExtra("position", -1) != -1) {
            mRecordBeanList.remove(data.getIntExtra("position", 0));
            mCRMRecordAdapter.notifyDataSetChanged();
        }
    }

}
