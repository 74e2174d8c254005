/*
 * Shows the follow-up records for one business ID in a pull-to-refresh list and lets the user post
 * a text reply, attach photos or files, and edit or delete records. Records are fetched page by
 * page from a server endpoint into mRecordBeanList, which the adapter reads directly, so every
 * change is followed by notifyDataSetChanged and an update of the record count in the host
 * activity. Attachments picked through PhotoUtils collect in attachList and are sent together by
 * upLoadFile, which clears them whatever the outcome. The ID must arrive through newInstance,
 * because onCreate reads it from the arguments and every request sends it.
 */
package com.alvino.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.MyOnItemClick;
import com.alvino.model.CrmRecordBean;
import com.alvino.ui.adapter.CRMRecordAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.gapp.CRMSaleDetailActivity;
import com.alvino.ui.gapp.ClientDetailActivity;
import com.alvino.utils.DialogUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.PhotoUtils;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionSuccess;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pull-down and pull-up callbacks drive loading, and the MyOnItemClick callback is handed to the
 * adapter so a tap inside a row opens the edit and delete popup.
 */
public class ClientRecordFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, MyOnItemClick {
    private View view;
    private EditText commInput;//回复输入
    private Button messageSend;//回复发送
    private ImageView addAttachment;//添加附件
    private LinearLayout attachment;//附件选择布局（图片、相机、文档）
    private ListView mListView;
    private LinearLayout attachment_img, attachment_camera, attachment_file;
    private CRMRecordAdapter mCRMRecordAdapter;
    private PullToRefreshListView pListView;
    /**
     * The adapter holds this same list instance, so it must be mutated in place (clear, addAll,
     * remove) and never replaced, or the adapter would keep showing the old list.
     */
    private List<CrmRecordBean> mRecordBeanList = new ArrayList<>();
    private PhotoUtils photoUtils;
    /**
     * Pending attachments, each a map with "fileName" and "filePath"; filled by the photo
     * callback, read by upLoadFile and emptied after every upload attempt.
     */
    private ArrayList<Map<String, String>> attachList;
    private Handler posthandler;

    /**
     * Read from the arguments in onCreate and sent as "did" with the list and upload requests;
     * stays null if no arguments were set.
     */
    private String did;
    /**
     * 创建并返回带参数的Fragment
     *
     * @param did 业务ID
     */
    public static ClientRecordFragment newInstance(String did) {
        // Passing the ID through arguments rather than a constructor lets Android restore it when
        // the fragment is recreated.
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

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so inflation, view lookup and listener wiring run only on
        // the first call; later calls return the same view with its existing state.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_client_record, container, false);
            initView();
            initListener();
            setPortraitChangeListener();
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before being returned; adding it while still attached would throw.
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
        // BOTH enables pull-down, which reloads from the start, and pull-up, which fetches the
        // next page.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(this);
        pListView.setOnItemClickListener(mytaskClickListener);
        mListView = pListView.getRefreshableView();
        mCRMRecordAdapter = new CRMRecordAdapter(getContext(), mRecordBeanList,this);
        mListView.setAdapter(mCRMRecordAdapter);
        // Records are loaded only through the refresh callbacks; this delayed setRefreshing(true)
        // starts the first page, the same way refresh() and a successful upload reload it.
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pListView.setRefreshing(true);
            }
        }, 500);

        attachList = new ArrayList<>();
        posthandler = new Handler();

    }

    private void initListener() {
        commInput.setOnClickListener(onClickListener);
        messageSend.setOnClickListener(onClickListener);
        addAttachment.setOnClickListener(onClickListener);
        attachment_img.setOnClickListener(onClickListener);
        attachment_camera.setOnClickListener(onClickListener);
        attachment_file.setOnClickListener(onClickListener);

        // Gaining focus hides the attachment panel, so the keyboard and the panel are not shown
        // together.
        commInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideFaceLayout();
                }
            }
        });

        commInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-blank text swaps the attachment button for the send button; blank text, or
                // text like "   " that trims to "", brings the attachment button back and hides
                // send.
                if (s != null && !"".equals(s.toString().trim())) {
                    addAttachment.setVisibility(View.GONE);
                    messageSend.setEnabled(true);
                    messageSend.setVisibility(View.VISIBLE);
                } else {
                    addAttachment.setVisibility(View.VISIBLE);
                    if (addAttachment.getVisibility() == View.VISIBLE) {
                        messageSend.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 获得照片
     */
    private void setPortraitChangeListener() {
        // Only the single-map result is handled; the list result and cancel callbacks do nothing.
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Map<String, String> maps) {
                if (maps != null && maps.size() != 0) {
                    // The file name is the text after the last "/", e.g. "/sdcard/DCIM/a.png"
                    // gives "a.png"; a path with no "/" is kept whole, since lastIndexOf returns
                    // -1.
                    for (String photoPath : maps.values()) {
                        HashMap<String, String> attachPhotoMap = new HashMap<>();
                        String photoName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
                        attachPhotoMap.put("fileName", photoName);
                        attachPhotoMap.put("filePath", photoPath);
                        attachList.add(attachPhotoMap);
                    }
                    // The upload type comes from the first entry of attachList only, and every
                    // file in the request shares it: "a.png" gives extension "png" and type "1",
                    // while "notes.pdf" gives type "2".
                    String photoName = attachList.get(0).get("fileName");
                    String end = photoName.substring(photoName.lastIndexOf(".") + 1, photoName.length());
                    if (end.equals("jpg") || end.equals("png") || end.equals("jpeg")) {
                        // upLoadFile sends everything in attachList, not just the files from this
                        // result.
                        upLoadFile("9", "1", "");
                    } else {
                        upLoadFile("9", "2", "");
                    }
                }
            }

            @Override
            public void onPhotoResult(List<Map<String, String>> mapList) {

            }

            @Override
            public void onPhotoCancel() {

            }
        });
    }

    /**
     * Invoked by PermissionGen when the camera request made with code 100 in the click handler is
     * granted.
     */
    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        photoUtils.takePicture(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 re-checks the camera permission; on versions below M the condition is false, so
        // the toast is shown instead of opening the camera.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    getActivity().checkSelfPermission(android.Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        } else {
            // Every other request code goes to PhotoUtils, which reports picked files back through
            // the listener set in setPortraitChangeListener.
            photoUtils.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    /**
     * 获得跟进记录
     *
     * @param page 已加载的条数，"0" 表示重新加载
     */
    private void getRecordList(final String page) {
        // "page" carries the number of records already held, so the server is expected to return
        // records after that offset; "0" restarts the list.
        RequestParams params = new RequestParams();
        params.put("flag", "5");
        params.put("page", page);
        params.put("did", did);

        RequestPost_Host("/app/crm_sales_workbench/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The refresh indicator is stopped before parsing, so it ends even when the reply
                // is empty.
                pListView.onRefreshComplete();
                List<CrmRecordBean> listBean = JSON.parseArray(responseObj.toString(), CrmRecordBean.class);

                // An empty reply shows a toast; on the first page ("0") it also clears the list and count.
                if (listBean == null || listBean.size() == 0) {
                    if (page.equals("0")) {
                        mRecordBeanList.clear();
                        mCRMRecordAdapter.notifyDataSetChanged();
                        ((CRMSaleDetailActivity)getContext()).mtv2.setText(getResources().getString(R.string.sale_recoid, "" + mRecordBeanList.size()));
                        ShowToast("暂无数据");
                    } else {
                        ShowToast("暂无更多数据");
                    }
                } else {
                    // The first page replaces the list, while later pages append to it.
                    if (page.equals("0")) {
                        mRecordBeanList.clear();
                    }
                    mRecordBeanList.addAll(recordfilelist(listBean));
                    mCRMRecordAdapter.notifyDataSetChanged();
                    ((CRMSaleDetailActivity)getContext()).mtv2.setText(getResources().getString(R.string.sale_recoid, "" + mRecordBeanList.size()));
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
     * 将图片和文件合并在一个List中展示
     */
    private List<CrmRecordBean> recordfilelist(List<CrmRecordBean> listBean) {

        // Mutates each bean in place by appending its words to its images list, so the adapter can
        // show pictures and documents from one list; the same list object is returned.
        for (CrmRecordBean recordbean : listBean) {
            if (recordbean.getImages().size() > 0 || recordbean.getWords().size() > 0) {
                recordbean.getImages().addAll(recordbean.getWords());
            }
        }

        return listBean;
    }

    /**
     * 编辑、删除、新建权限均存在时打开记录详情
     */
    private void IntentDetail(CrmRecordBean bean, int position) {
        // Opens the detail screen only when hosted in CRMSaleDetailActivity and its edit, delete
        // and new permission strings are all non-empty; otherwise the click does nothing.
        if (getActivity() instanceof CRMSaleDetailActivity && !TextUtils.isEmpty(((CRMSaleDetailActivity) getActivity()).IS_EDIT) && !TextUtils.isEmpty(((CRMSaleDetailActivity) getActivity()).IS_DELETE)
                && !TextUtils.isEmpty(((CRMSaleDetailActivity) getActivity()).IS_NEW)) {
            Intent intent = new Intent(getContext(), ClientDetailActivity.class);
            intent.putExtra("gapp_id", bean.getGapp_id());
            intent.putExtra("gapp_name", "跟进记录详情");
            intent.putExtra("did", bean.getId());
            intent.putExtra("is_edit", ((CRMSaleDetailActivity) getActivity()).IS_EDIT);
            intent.putExtra("is_delete", ((CRMSaleDetailActivity) getActivity()).IS_DELETE);
            intent.putExtra("is_new", ((CRMSaleDetailActivity) getActivity()).IS_NEW);
            // This position comes back in the result, and Updata uses it as an index into
            // mRecordBeanList.
            intent.putExtra("position", position);
            // Started from the activity, so the result goes to the activity's onActivityResult,
            // not this fragment's.
            getActivity().startActivityForResult(intent, 400);
        }
    }

    /**
     * Text replies call this with flag "8" and the trimmed text; attachments call it with flag
     * "9", a type and an empty message.
     */
    private void upLoadFile(String flag, String type, String message) {
        DialogUtil.getInstance().showProgressDialog(getContext());
        RequestParams params = new RequestParams();
        params.put("flag", flag);
        params.put("msg", message);
        params.put("did", did);
        params.put("type", type);
        // Files are numbered by their index: two attachments become parameters "file0" and
        // "file1".
        for (int i = 0; i < attachList.size(); i++) {
            params.put("file" + i, FileUtil.getFile(attachList.get(i).get("filePath")));
        }

        RequestPost_UpLoadFile("/app/crm_sales_workbench/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                // Cleared before the status is read, so a failed or rejected upload does not
                // resend the same files next time.
                attachList.clear();
                JSONObject object = JSON.parseObject(responseObj.toString());
                // "ok" reloads the list, "1" shows the server's "msg" in a dialog, and any other
                // status shows a generic toast.
                if (object.getString("status").equals("ok")) {
                    //更新跟进记录
                    commInput.setText("");
                    // Only after "ok" is the input cleared and the list reloaded.
                    // A non-ok status keeps the input.
                    pListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pListView.setRefreshing(true);
                        }
                    }, 200);
                } else if (object.getString("status").equals("1")) {
                    MyDialogTool.showSigleDialog(getContext(),object.getString("msg"),"确定",false);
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

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.et_commInput:
                    hideFaceLayout();
                    break;
                case R.id.iv_commAttachment:
                    // The attachment button toggles the panel, and each branch also swaps its
                    // icon.
                    if (attachment.getVisibility() == View.VISIBLE) {
                        hideFaceLayout();
                    } else {
                        showMoreLayout();
                    }
                    break;
                case R.id.btn_send:
                    // Whitespace-only text passes this check and is sent trimmed, though the send
                    // button is hidden while the text is blank.
                    if (!TextUtils.isEmpty(commInput.getText())) {
                        upLoadFile("8", "", commInput.getText().toString().trim());
                    }
                    break;
                case R.id.mytask_attachment_img:
                    photoUtils.selectActivity(getActivity(), 6);
                    break;
                case R.id.mytask_attachment_camera:
                    // Code 100 ties the grant to takePicture, and to the check in
                    // onActivityResult.
                    PermissionGen.needPermission(ClientRecordFragment.this, 100, Manifest.permission.CAMERA);
                    break;
                case R.id.mytask_attachment_file:
                    photoUtils.selectFileActivity(getActivity(), 6);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Restores the add icon along with hiding the panel, so the toggle in the click handler stays
     * in step.
     */
    public void hideFaceLayout() {

        attachment.setVisibility(View.GONE);
        addAttachment.setImageResource(R.drawable.mytask_add_btn);
    }

    /**
     * Closes the keyboard at once but shows the panel 50 ms later through posthandler; the icon
     * switches to the keyboard image immediately.
     */
    public void showMoreLayout() {
        ((BaseActivity) getActivity()).CloseKeyBoard();
        posthandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                attachment.setVisibility(View.VISIBLE);
            }
        }, 50);
        addAttachment.setImageResource(R.drawable.mytask_keyboard_nor);
    }

    AdapterView.OnItemClickListener mytaskClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
            // Passes one less than the list view's position; IntentDetail forwards it as the
            // "position" extra.
            IntentDetail((CrmRecordBean) arg0.getItemAtPosition(arg2), arg2 - 1);
        }
    };

    /**
     * Builds a bottom popup with delete, edit and cancel; the blacklist button and a divider are
     * hidden, and the window is dimmed to 0.5 while it is open.
     */
    @Override
    public void onItemClick(int id, final int position) {
        View view = View.inflate(getContext(), R.layout.pop_socialaddblacklist, null);
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new popOnDismissListener());
        backgroundAlpha(0.5f);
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
                // Deleting first asks for confirmation; the request itself is sent only from the
                // dialog's confirm callback.
                Dialog(position);
                mPopupWindow.dismiss();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here position comes from the adapter and is used directly as an index into
                // mRecordBeanList.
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
     * Sets the host window's alpha, so 0.5f dims the screen and 1f restores it; the context must
     * be an Activity for the cast to hold.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) getContext()).getWindow().setAttributes(lp);
    }

    /**
     * Restores full brightness however the popup closes, including outside touches and back
     * presses that skip the button handlers.
     */
    class popOnDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getRecordList("0");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The offset is the current count: with 20 records loaded the request asks for page "20".
        getRecordList(String.valueOf(mRecordBeanList.size()));
    }

    /**
     * 重新加载跟进记录
     */
    public void refresh() {
        // Before onCreateView has run pListView is null, so a call that early does nothing.
        if (pListView != null) {
            pListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pListView.setRefreshing(true);
                }
            }, 500);
        }
    }

    /**
     * Removes the record at the index carried in "position"; a missing extra or -1 leaves the list
     * unchanged, and position 2 removes the third record.
     */
    public void Updata(Intent data) {
        if (data.hasExtra("position")) {
            if (data.getIntExtra("position", -1) != -1) {
                mRecordBeanList.remove(data.getIntExtra("position", 0));
                mCRMRecordAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The bean is looked up at confirmation time using the position captured when the popup was
     * opened.
     */
    private void Dialog(final int position) {
        MyDialogTool.showCustomDialog(getContext(), "删除后将无法恢复，是否删除?", new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                DeleteDeta(mRecordBeanList.get(position), position);
            }

            @Override
            public void setOnCancelListener() {

            }
        });
    }

    /**
     * 删除跟进记录
     */
    private void DeleteDeta(final CrmRecordBean bean, final int position) {
        // Sends flag "3" with op "edit" plus the record's ID, table ID and gapp_id; success is
        // read from "state", unlike "status" in upLoadFile.
        DialogUtil.getInstance().showProgressDialog(getContext());
        RequestParams params = new RequestParams();
        params.put("flag", "3");
        params.put("op", "edit");
        params.put("did",bean.getId());
        params.put("tableid",bean.getTable_id());
        params.put("gapp_id", bean.getGapp_id());
        RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {

                JSONObject object = JSON.parseObject(responseObj.toString());
                if (object.getString("state").equals("ok")) {
                    // Removes the bean object itself, not the index, so the record passed in is
                    // the one taken out even if list positions have shifted.
                    mRecordBeanList.remove(bean);
                    mCRMRecordAdapter.notifyDataSetChanged();
                    ((CRMSaleDetailActivity)getContext()).mtv2.setText(getResources().getString(R.string.sale_recoid, "" + mRecordBeanList.size()));
                }

                // The progress dialog closes whether or not the state was "ok"; a non-ok state
                // leaves the list unchanged with no message.
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                ShowToast(getString(R.string.err_msg_upload));
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

}
