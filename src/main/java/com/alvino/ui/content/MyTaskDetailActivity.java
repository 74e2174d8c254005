/*
 * Shows one task, identified by the "tid" intent extra, and lets the user comment on it with text,
 * photos, files, voice clips or app records, open and add subtasks, quit the task or delete it.
 * onCreate wires the views and calls getTask, which posts to the task endpoint, parses the reply
 * into myTaskBean and hands it to refreshViews, which rebuilds every view and adapter from that
 * bean. Every upload path first fills the shared attachList and then calls upLoadFile, which sends
 * those entries with a type code; a successful upload sets isRerefresh and reloads, and the reload
 * scrolls to the newest message. Screens started with request codes 7 and 8 also trigger a reload
 * when they return RESULT_OK, and quitting or deleting closes the screen through AppManager.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.FileBean;
import com.alvino.model.MyTaskDetailBean;
import com.alvino.model.TogetherBean;
import com.alvino.model.UserBean;
import com.alvino.tool.audioview.AudioRecordButton;
import com.alvino.tool.audioview.AudioRecorder;
import com.alvino.tool.audioview.MediaManager;
import com.alvino.tool.view.CircleImageView;
import com.alvino.tool.view.MyGridView;
import com.alvino.tool.view.MyListView;
import com.alvino.tool.view.RoundLoadProgressView;
import com.alvino.ui.adapter.MyTaskCommAdapter;
import com.alvino.ui.adapter.MyTaskSubtaskAdapter;
import com.alvino.ui.adapter.MyTaskTakersAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.gapp.ClientDetailActivity;
import com.alvino.ui.tool.ImageActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.CheckNetwork;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.DisplayUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.PhotoUtils;
import com.alvino.utils.UtilsTool;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionSuccess;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the pull-to-refresh listener, so pulling the scroll view down from the top calls
 * onRefresh and reloads the task.
 */
@SuppressLint("ResourceAsColor")
public class MyTaskDetailActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener<ScrollView> {
    //整体布局的刷新控件
    private PullToRefreshScrollView scrollView;
    // 自定标题栏
    private TextView title;
    // 自定标题栏左边按钮
    private TextView edit;
    //自定标题栏右边按钮
    private TextView delete;
    // 任务创建人头像
    private CircleImageView createrAvatar;
    // 负责人
    private TextView manager;
    // 创建人
    private TextView creater;
    // 主题
    private TextView theme;
    // 圆形进度区
    private RoundLoadProgressView roundProgressBar;
    // 进度数字
    private TextView progressText;
    // 任务执行者GridView
    private MyGridView taker_gv;
    // 开始时间
    private TextView startTime;
    // 结束时间
    private TextView endTime;
    // 进度
    private ProgressBar horizontalProgressBar;
    // 紧急度图标
    private ImageView iv_emergency;
    // 紧急度文字
    private TextView tv_emergency;
    // 任务描述
    private TextView mytask_description;
    // 标签集合
    private LinearLayout labels_ll;
    // 子任务添加
    private ImageView addSubTask;
    // 子任务展开按钮
    private ImageView subtask_pull;
    // 子任务ListView
    private MyListView mlv_subTask;
    // 任务交流ListView
    private MyListView mytask_comm;
    // 交流发送输入框
    private EditText commInput;
    // 交流添加附件
    private ImageView addAttachment;
    // 交流添加音频
    private ImageView addVoice;
    // 交流语音录制按钮
    private AudioRecordButton commVoice;
    // 交流发送按钮
    private Button messageSend;
    // 交流附件
    private LinearLayout attachment;
    // 交流图片
    private ImageView attachment_img;
    // 交流相机
    private ImageView attachment_camera;
    // 交流文件
    private ImageView attachment_file;
    // 交流应用
    private ImageView attachment_conn;
    // 交流画图
    private ImageView attachment_draw;

    // 数据传递实体Bean
    private MyTaskDetailBean myTaskBean;

    /**
     * Built in setPortraitChangeListener; gallery, camera and file results come back through
     * onActivityResult with codes 3 to 5, and are passed to it so it can call the photo result
     * callback.
     */
    private PhotoUtils photoUtils;

    /**
     * Created in initViews on the UI thread, so posted runnables run there after the current
     * layout pass; it is used to defer scrolling and to delay showing the attachment panel.
     */
    private Handler posthandler;

    /**
     * Task id from the intent; it is sent with getTask, upLoadFile, delete and the quit request.
     */
    private String tid;

    /**
     * Current user's id, loaded from Cfg with "" as the default; it is compared with the manager,
     * creator, taker and message sender ids to decide what the user may edit, quit or delete.
     */
    private String uid;
    //正在播放语音动画的控件
    private View animView;

    //用于判断交流界面是否需要刷新的变量
    private boolean isRerefresh = false;

    // 子任务适配器
    private MyTaskSubtaskAdapter STAdapter;
    // 任务执行者适配器
    private MyTaskTakersAdapter takersAdapter;

    // 任务交流适配器
    private MyTaskCommAdapter commAdapter;
    //录音工具类
    private AudioRecorder audioRecorder;

    /**
     * Files waiting to be uploaded; each map holds "fileName" and "filePath", and upLoadFile sends
     * the entries in list order as file0, file1 and so on.
     */
    private ArrayList<Map<String, String>> attachList;


    /**
     * initViews must run before setOnClickListener, because the listeners are attached to the
     * fields it assigns. The progress dialog shown here is dismissed by getTask's callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytask_detail);
        tid = getIntent().getStringExtra("tid");
        uid = Cfg.loadStr(getApplicationContext(), "uid", "");
        initViews();
        setOnClickListener();
        setPortraitChangeListener();
        DialogUtil.getInstance().showProgressDialog(this);
        getTask();
    }

    /**
     * Registers the callback that turns picked or captured files into comment uploads, one request
     * per file.
     */
    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Map<String, String> maps) {
                // Each path in the map is uploaded separately, so attachList holds exactly one
                // entry when upLoadFile runs.
                if (maps != null && maps.size() != 0) {
                    for (String photoPath : maps.values()) {
                        HashMap<String, String> attachPhotoMap = new HashMap<>();
                        // The name is the text after the last slash and the extension is the text
                        // after the last dot. For example, "/x/pic.png" gives "pic.png" and then
                        // "png". The comparison is exact, so only the lowercase jpg, png and jpeg
                        // extensions are sent as type "1" (image); everything else is sent as type
                        // "2" (file).
                        String photoName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
                        attachPhotoMap.put("fileName", photoName);
                        attachPhotoMap.put("filePath", photoPath);
                        attachList.add(attachPhotoMap);
                        String end = photoName.substring(photoName.lastIndexOf(".") + 1, photoName.length());
                        if (end.equals("jpg") ||
                                end.equals("png") ||
                                end.equals("jpeg")) {
                            upLoadFile("1", "", "", "");
                        } else {
                            upLoadFile("2", "", "", "");
                        }
                        // Clearing right after the call does not lose the file, because upLoadFile
                        // reads attachList into its request parameters before it returns. The next
                        // path therefore starts from an empty list.
                        attachList.clear();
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
     * Finds every view and sets the initial state. It must run before any listener or request
     * touches these fields.
     */
    private void initViews() {
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText(R.string.text_mytask_title);
        edit = (TextView) findViewById(R.id.textTitleRight2);
        delete = (TextView) findViewById(R.id.textTitleRight);
        edit.setText(R.string.text_mytask_edit);
        // Edit and delete start grey and not clickable until refreshViews has the task and decides
        // whether this user may change it.
        edit.setClickable(false);
        edit.setTextColor(Color.parseColor(getString(R.color.gray3)));
        delete.setText("删除");
        delete.setClickable(false);
        delete.setTextColor(Color.parseColor(getString(R.color.gray3)));
        createrAvatar = (CircleImageView) findViewById(R.id.mytask_head_avatar);
        manager = (TextView) findViewById(R.id.mytask_manager);
        creater = (TextView) findViewById(R.id.mytask_name);
        theme = (TextView) findViewById(R.id.mytask_topic);
        //任务完成度显示相关的几个控件
        roundProgressBar = (RoundLoadProgressView) findViewById(R.id.rlpv_myTask_progress);
        progressText = (TextView) findViewById(R.id.tv_myTask_progress);
        taker_gv = (MyGridView) findViewById(R.id.mytask_takers_gv);
        startTime = (TextView) findViewById(R.id.mytask_start_time);
        endTime = (TextView) findViewById(R.id.mytask_end_time);
        horizontalProgressBar = (ProgressBar) findViewById(R.id.pb_myTask);

        iv_emergency = (ImageView) findViewById(R.id.mytask_emergency_checkbox);
        tv_emergency = (TextView) findViewById(R.id.mytask_emergency_text);
        //任务描述相关控件，包括标签
        mytask_description = (TextView) findViewById(R.id.mytask_description);
        labels_ll = (LinearLayout) findViewById(R.id.ll);
        //子任务地方的初始化
        addSubTask = (ImageView) findViewById(R.id.iv_subTask);
        subtask_pull = (ImageView) findViewById(R.id.iv_subTask_pull);
        mlv_subTask = (MyListView) findViewById(R.id.mlv_subTask);
        //评论框相关控件
        mytask_comm = (MyListView) findViewById(R.id.mytask_comm);
        commInput = (EditText) findViewById(R.id.et_commInput);
        addAttachment = (ImageView) findViewById(R.id.iv_commAttachment);
        addVoice = (ImageView) findViewById(R.id.iv_commVoice);
        commVoice = (AudioRecordButton) findViewById(R.id.btn_commVoice);
        messageSend = (Button) findViewById(R.id.btn_send);
        attachment = (LinearLayout) findViewById(R.id.mytask_attachment_ll);
        attachment_img = (ImageView) findViewById(R.id.mytask_attachment_img);
        attachment_camera = (ImageView) findViewById(R.id.mytask_attachment_camera);
        attachment_file = (ImageView) findViewById(R.id.mytask_attachment_file);
        attachment_conn = (ImageView) findViewById(R.id.mytask_attachment_conn);
        attachment_draw = (ImageView) findViewById(R.id.mytask_attachment_draw);
        //滑动框设置监听即下拉刷新
        scrollView = (PullToRefreshScrollView) findViewById(R.id.mytask_detail_scrollview);
        // Only a pull from the top of the content starts a refresh, which reaches onRefresh
        // through the listener set below.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(this);

        // One recorder is shared with the record button; recordEnd later reads this same object's
        // path and name to build the upload entry.
        audioRecorder = new AudioRecorder();
        commVoice.setAudioRecord(audioRecorder);
        // Asks the button's parent not to intercept touch events, so the surrounding layout does
        // not take over the press-and-hold gesture while recording.
        commVoice.getParent().requestDisallowInterceptTouchEvent(true);
        attachList = new ArrayList<>();
        posthandler = new Handler();
    }

    /**
     * Attaches the shared click handler to the title buttons, the subtask and comment controls and
     * the attachment items, and then sets up the input box and recorder callbacks.
     */
    private void setOnClickListener() {
        edit.setOnClickListener(onClickListener);
        createrAvatar.setOnClickListener(onClickListener);
        mytask_description.setOnClickListener(onClickListener);
        addSubTask.setOnClickListener(onClickListener);
        subtask_pull.setOnClickListener(onClickListener);
        addVoice.setOnClickListener(onClickListener);
        commVoice.setOnClickListener(onClickListener);
        commInput.setOnClickListener(onClickListener);
        messageSend.setOnClickListener(onClickListener);
        addAttachment.setOnClickListener(onClickListener);
        attachment_img.setOnClickListener(onClickListener);
        attachment_camera.setOnClickListener(onClickListener);
        attachment_file.setOnClickListener(onClickListener);
        attachment_conn.setOnClickListener(onClickListener);
        attachment_draw.setOnClickListener(onClickListener);
        delete.setOnClickListener(onClickListener);
        //点击评论框时滚动到页面底部
        commInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting lets the layout settle before scrolling. The target is the content
                // height minus the viewport height; for example, 2400 − 1600 = 800 scrolls to the
                // very bottom.
                posthandler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.getRefreshableView().setScrollY(scrollView.getRefreshableView().getChildAt(0).getHeight() - scrollView.getRefreshableView().getHeight());
                    }
                });
            }
        });
        // Gaining focus hides the attachment panel so the panel and the keyboard are not shown
        // together.
        commInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideFaceLayout();
                }
            }
        });
        //输入字符时隐藏附件按钮，显示发送按钮
        commInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text that is empty or only whitespace shows the attachment button and hides
                // send; any other text hides the attachment button and shows an enabled send
                // button. For example, "  " keeps the attachment button visible.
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
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //录音完成后的回调
        commVoice.setRecordListener(new AudioRecordButton.RecordListener() {
            @Override
            public void recordEnd() {
                Map<String, String> attachVoiceMap = new HashMap<>();
                attachVoiceMap.put("filePath", audioRecorder.getPath());
                attachVoiceMap.put("fileName", audioRecorder.getName());
                attachList.add(attachVoiceMap);
                upLoadFile("3", "", "", "");
            }
        });
    }

    /**
     * One handler for most controls; it branches on the clicked view's id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                // Opens the editor with the whole bean under request code 8. When it returns
                // RESULT_OK, onActivityResult reloads the task. Nothing happens before the task
                // has loaded.
                case R.id.textTitleRight2:
                    if (myTaskBean == null) {
                        break;
                    }
                    intent = new Intent(mContext, MyTaskEditActivity.class);
                    intent.putExtra("myTaskBean", myTaskBean);
                    startActivityForResult(intent, 8);
                    break;
                // Shows one of two confirmation texts depending on whether the task has subtasks;
                // confirming either one calls delete().
                case R.id.textTitleRight:
                    if (myTaskBean == null) {
                        break;
                    }
                    myTaskBean.getChild().size();
                    if (myTaskBean.getChild().size() == 0){
                        show(getResources().getString(R.string.task_tip1));
                    }else{
                        show(getResources().getString(R.string.task_tip));
                    }
                    break;
                // Opens the contact page of the task manager, using the id and name from the
                // loaded bean.
                case R.id.mytask_head_avatar:
                    intent = new Intent(mContext, ContactInfoActivity.class);
                    intent.putExtra("uid", myTaskBean.getManager());
                    intent.putExtra("name", myTaskBean.getManager_name());
                    startActivity(intent);
                    break;
                // Opens the editor with this task's id as "ptid", so the new task is created under
                // it. Request code 7 reloads the task when it returns RESULT_OK.
                case R.id.iv_subTask:
                    Intent intentAddSubtask = new Intent(mContext, MyTaskEditActivity.class);
                    intentAddSubtask.putExtra("ptid", myTaskBean.getTid());
                    startActivityForResult(intentAddSubtask, 7);
                    break;
                // The arrow bitmap is read again from resources on every click. Collapsing the
                // list shows a copy rotated by 180 degrees, and expanding it shows the unrotated
                // original, so repeated toggles never stack rotations.
                case R.id.iv_subTask_pull:
                    BitmapDrawable bmpDraw = (BitmapDrawable) getResources()
                            .getDrawable(R.drawable.icon_arrow_bottom_blue);
                    Bitmap bmp = bmpDraw.getBitmap();
                    if (mlv_subTask.getVisibility() == View.VISIBLE) {
                        mlv_subTask.setVisibility(View.GONE);
                        Matrix matrix = new Matrix();
                        matrix.setRotate(180);
                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                                bmp.getHeight(), matrix, true);
                        ((ImageView) v).setImageBitmap(bmp);
                    } else {
                        mlv_subTask.setVisibility(View.VISIBLE);
                        ((ImageView) v).setImageBitmap(bmp);
                    }
                    break;
                // Switches between typing and voice mode. Entering voice mode also hides the
                // attachment panel and closes the keyboard, and the icon shows the mode the next
                // tap will switch to.
                case R.id.iv_commVoice:
                    if (commInput.getVisibility() == View.VISIBLE) {
                        hideFaceLayout();
                        CloseKeyBoard();
                        addVoice.setImageResource(R.drawable.mytask_keyboard_nor);
                        commInput.setVisibility(View.GONE);
                        commVoice.setVisibility(View.VISIBLE);
                    } else if (commInput.getVisibility() == View.GONE) {
                        addVoice.setImageResource(R.drawable.mytask_voice_nor);
                        commInput.setVisibility(View.VISIBLE);
                        commVoice.setVisibility(View.GONE);
                    }
                    break;
                case R.id.et_commInput:
                    hideFaceLayout();
                    break;
                // Toggles the attachment panel. If voice mode is active, the text input is
                // restored first so that the panel appears in typing mode.
                case R.id.iv_commAttachment:
                    if (attachment.getVisibility() == View.VISIBLE) {
                        hideFaceLayout();
                    } else {
                        if (commVoice.getVisibility() == View.VISIBLE) {
                            addVoice.setImageResource(R.drawable.mytask_voice_nor);
                            commVoice.setVisibility(View.GONE);
                            commInput.setVisibility(View.VISIBLE);
                        }
                        showMoreLayout();
                    }
                    break;
                // Sends the trimmed text as a type "0" comment with no files; if the box is empty,
                // nothing is sent.
                case R.id.btn_send:
                    if (!TextUtils.isEmpty(commInput.getText())) {
                        upLoadFile("0", commInput.getText().toString().trim(), "", "");
                    }
                    break;
                case R.id.mytask_attachment_img:
                    photoUtils.selectActivity(MyTaskDetailActivity.this, 1);
                    break;
                // Asks for the camera permission with code 100. PermissionGen calls takePicture,
                // which is tagged with that code, when the permission is granted.
                case R.id.mytask_attachment_camera:
                    PermissionGen.needPermission(MyTaskDetailActivity.this, 100,
                            android.Manifest.permission.CAMERA);
                    break;
                case R.id.mytask_attachment_file:
                    photoUtils.selectFileActivity(MyTaskDetailActivity.this, 1);
                    break;
                // Opens the app record picker with code 6; its result carries the "gapp_id" and
                // "did" that are uploaded as a type "4" comment.
                case R.id.mytask_attachment_conn:
                    startActivityForResult(new Intent(mContext, MyTaskGappActivity.class), 6);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 隐藏附件布局
     */
    public void hideFaceLayout() {
        attachment.setVisibility(View.GONE);
        addAttachment.setImageResource(R.drawable.mytask_add_btn);
    }

    /**
     * 显示附件布局
     */
    public void showMoreLayout() {
        CloseKeyBoard();
        posthandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                attachment.setVisibility(View.VISIBLE);
            }
        }, 50);
        addAttachment.setImageResource(R.drawable.mytask_keyboard_nor);
    }

    /**
     * 获取任务详细信息
     */
    private void getTask() {
        RequestParams params = new RequestParams();
        params.put("flag", "3");
        params.put("tid", tid);
        if (getIntent().hasExtra("from")) {
            params.put("from", "");
        } else {
            params.put("from", "wechat");
        }
        RequestPost_Host("/app/task/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject object = JSON.parseObject(responseObj.toString());
                if (object.containsKey("state")) {
                    scrollView.onRefreshComplete();
                    DialogUtil.getInstance().dismissProgressDialog();
                    MyDialogTool.showSigleDialog(mContext, object.getString("state"), false, dialogCallBack);
                } else {
                    myTaskBean = JSON.parseObject(object.toString(), MyTaskDetailBean.class);
                    refreshViews();
                    // Posted so that the scroll runs after refreshViews has filled the lists. Only
                    // upLoadFile sets isRerefresh, and it is cleared here, so only the first
                    // reload after an upload jumps to the bottom.
                    posthandler.post(new Runnable() {
                        @Override
                        public void run() {
                            /**
                             * 发送交流信息后滑动到底部
                             */
                            if (isRerefresh) {
                                scrollView.getRefreshableView().fullScroll(ScrollView.FOCUS_DOWN);
                                isRerefresh = false;
                            }
                        }
                    });
                    scrollView.onRefreshComplete();
                    DialogUtil.getInstance().dismissProgressDialog();
                }
            }

            // On failure, shows the empty placeholders for the subtask and comment lists and stops
            // both spinners.
            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                scrollView.onRefreshComplete();
                findViewById(R.id.mlv_subTask_default).setVisibility(View.VISIBLE);
                findViewById(R.id.mytask_comm_default).setVisibility(View.VISIBLE);
                Toast.makeText(mContext, R.string.err_msg_upload, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 刷新数据
     */
    protected void refreshViews() {
        // Edit and delete become active when the current user is the task's manager or creator. A
        // "from" extra on the intent activates them regardless, because the second check below
        // runs afterwards.
        if (myTaskBean.getManager().equals(uid) || myTaskBean.getCreater().equals(uid)) {
            edit.setClickable(true);
            delete.setClickable(true);
            edit.setTextColor(Color.parseColor(getString(R.color.white)));
            delete.setTextColor(Color.parseColor(getString(R.color.white)));
        } else {
            edit.setClickable(false);
            edit.setTextColor(getResources().getColor(R.color.gray3));
            delete.setClickable(false);
            delete.setTextColor(getResources().getColor(R.color.gray3));
        }

        if (getIntent().hasExtra("from")) {
            edit.setClickable(true);
            delete.setClickable(true);
            edit.setTextColor(Color.parseColor(getString(R.color.white)));
            delete.setTextColor(Color.parseColor(getString(R.color.white)));

        }

        // The placeholders are only hidden here. A non-empty list hides its placeholder; an empty
        // list leaves whatever state the placeholder already had.
        if (myTaskBean.getChild().size() != 0) {
            findViewById(R.id.mlv_subTask_default).setVisibility(View.GONE);
        }
        if (myTaskBean.getTogether().size() != 0) {
            findViewById(R.id.mytask_comm_default).setVisibility(View.GONE);
        }
        UtilsTool.imageload_Circle(mContext, createrAvatar,
                myTaskBean.getManager_avatar(), myTaskBean.getManager_name(),
                myTaskBean.getManager());
        manager.setText("负责人：" + myTaskBean.getManager_name());
        creater.setText("创建人：" + myTaskBean.getCreater_name());
        theme.setText("任务主题：" + myTaskBean.getTname());
        // New adapters are built from the fresh bean on every refresh, so the grid always matches
        // the latest taker list.
        takersAdapter = new MyTaskTakersAdapter(myTaskBean.getTaker_info(), mContext, null);
        taker_gv.setAdapter(takersAdapter);
        taker_gv.setOnItemClickListener(takerClickListener);
        taker_gv.setOnItemLongClickListener(takerLongClickListener);

        //进度条显示等设置
        progressText.setText(myTaskBean.getCompletion() + "%");
        roundProgressBar.setRoundMax(100);
        roundProgressBar.setRoundProgress(myTaskBean.getCompletion());
        if (myTaskBean.getCompletion() <=30){
            progressText.setTextColor(Color.argb(0xe1, 0xdf, 0, 0x24));
            roundProgressBar.setRoundProgressColor(Color.argb(0xe1, 0xdf, 0, 0x24));
        }else if (myTaskBean.getCompletion() > 30 && myTaskBean.getCompletion() <=70){
            progressText.setTextColor(Color.argb(0xe1, 0xff, 0x91, 0x46));
            roundProgressBar.setRoundProgressColor(Color.argb(0xe1, 0xff, 0x91, 0x46));
        }else if (myTaskBean.getCompletion() >70){
            progressText.setTextColor(Color.argb(0xe1, 0x40, 0xae, 0x99));
            roundProgressBar.setRoundProgressColor(Color.argb(0xe1, 0x40, 0xae, 0x99));
        }
        // Only the first ten characters of each display time are shown.
        startTime.setText(myTaskBean.getBegin_time_show().substring(0, 10));
        endTime.setText(myTaskBean.getEnd_time_show().substring(0, 10));
        // Time progress is (now − begin) / (end − begin), using integers parsed from the bean. For
        // example, begin 1000, end 2000 and now 1400 give 400 / 1000 = 40 %, which is drawn with
        // the orange bar. Once now is past the end, the bar is full and red. Low values are green,
        // because less of the time has been used.
        int useTime = Integer.parseInt(myTaskBean.getNow_time()) - Integer.parseInt(myTaskBean.getBegin_time());
        int length = Integer.parseInt(myTaskBean.getEnd_time()) - Integer.parseInt(myTaskBean.getBegin_time());
        Drawable Red = mContext.getResources().getDrawable(R.drawable.mytask_progress_red);
        Drawable Orange = mContext.getResources().getDrawable(R.drawable.mytask_progress_orange);
        Drawable Green = mContext.getResources().getDrawable(R.drawable.mytask_progress_green);
        if (useTime > length) {
            horizontalProgressBar.setProgress(100);
            horizontalProgressBar.setProgressDrawable(Red);
        } else {
            int psize = Math.round(((float) useTime / (float) length) * 100);
            horizontalProgressBar.setProgress(psize);
            if (psize <= 30) {
                horizontalProgressBar.setProgressDrawable(Green);
            } else if (psize > 30 && psize <= 70) {
                horizontalProgressBar.setProgressDrawable(Orange);
            } else if (psize > 70) {
                horizontalProgressBar.setProgressDrawable(Red);
            }
        }
        // Levels 0, 1 and 2 set both the label and the checkbox icon; any other value leaves both
        // unchanged.
        switch (myTaskBean.getLevel()) {
            case 0:
                tv_emergency.setText("普通");
                iv_emergency.setImageResource(R.drawable.checkbox_green_selected);
                break;
            case 1:
                tv_emergency.setText("紧急");
                iv_emergency.setImageResource(R.drawable.checkbox_orange_selected);
                break;
            case 2:
                tv_emergency.setText("非常紧急");
                iv_emergency.setImageResource(R.drawable.checkbox_red_selected);
                break;
            default:
                break;
        }
        //描述内容和标签相关的代码
        mytask_description.setText(myTaskBean.getTdesc());
        // Earlier labels are always removed; an empty label string adds no views.
        labels_ll.removeAllViews();
        // Labels are a comma-separated string, and each part becomes one blue tag in the row.
        if (!myTaskBean.getLabel().isEmpty()) {
            String[] label = myTaskBean.getLabel().split(",");
            for (int i = 0; i < label.length; i++) {
                TextView labelView = new TextView(this);
                // Each tag wraps its text, is 30 dp tall converted to pixels, and has a 10 px
                // right margin that separates it from the next tag.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        DisplayUtil.dip2px(this, 30));
                params.setMargins(0, 0, 10, 0);
                labelView.setLayoutParams(params);
                labelView.setGravity(Gravity.CENTER);
                labelView.setText(label[i]);
                labelView.setTextColor(Color.parseColor(getString(R.color.white)));
                labelView.setBackgroundResource(R.drawable.mytask_btn_label_blue);
                // Each label is appended at the end, so "a,b,c" shows as a, b, c.
                labels_ll.addView(labelView);
            }
        }

        // Subtask and comment lists get new adapters and their click handlers on every refresh.
        STAdapter = new MyTaskSubtaskAdapter(myTaskBean.getChild(), mContext);
        mlv_subTask.setAdapter(STAdapter);
        mlv_subTask.setOnItemClickListener(itemClickListener);
        commAdapter = new MyTaskCommAdapter(this, myTaskBean.getTogether());
        mytask_comm.setAdapter(commAdapter);
        mytask_comm.setOnItemClickListener(mytaskClickListener);
        mytask_comm.setOnItemLongClickListener(mytaskLongClickListener);
    }

    /**
     * 点击执行者查看联系人信息
     */
    AdapterView.OnItemClickListener takerClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Intent intent = new Intent(mContext, ContactInfoActivity.class);
            intent.putExtra("uid", ((UserBean) adapterView.getItemAtPosition(i)).getUid());
            intent.putExtra("name", ((UserBean) adapterView.getItemAtPosition(i)).getName());
            startActivity(intent);
        }
    };

    /**
     * 长按自己的头像退出任务，仅剩一个执行者时不允许退出
     */
    AdapterView.OnItemLongClickListener takerLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {
            final UserBean userBean = (UserBean) parent.getAdapter().getItem(i);
            if (myTaskBean.getTaker_info().size() != 1) {
                if (userBean.getUid().equals(uid)) {
                    MyDialogTool.showCustomDialog(MyTaskDetailActivity.this, "是否退出当前任务？", new MyDialogTool.DialogCallBack() {
                        @Override
                        public void setOnConfrimListener() {
                            //触发退出任务事件
                            QuitTask("8", tid);
                        }

                        @Override
                        public void setOnCancelListener() {

                        }
                    });
                }
            }
            return true;
        }
    };
    /**
     * Opens the tapped subtask and passes along the parent task id and the current user id.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            final MyTaskDetailBean childTaskBean = myTaskBean.getChild()
                    .get(position);
            Intent subTaskIntent = new Intent(mContext, MySubTaskActivity.class);
            subTaskIntent.putExtra("subTaskBean", childTaskBean);
            subTaskIntent.putExtra("ptid", myTaskBean.getTid());
            subTaskIntent.putExtra("uid", uid);
            startActivity(subTaskIntent);
        }
    };

    /**
     * Handles a tap on a message according to its type: "1" opens the first image, "2" opens the
     * file popup, "3" plays the voice clip, and "4" opens the app record read-only. The "data"
     * field is parsed as a list of FileBean.
     */
    AdapterView.OnItemClickListener mytaskClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View v, int position,
                                long id) {
            final TogetherBean bean = (TogetherBean) parent.getAdapter().getItem(position);
            if (bean.getType().equals("1")) {//图片消息
                List<FileBean> fileBeans = JSON.parseArray(bean.getData(), FileBean.class);
                Intent intent = new Intent(mContext, ImageActivity.class);
                // Only the first file of the message is used for the image viewer.
                intent.putExtra("picurl", fileBeans.get(0).getFile_real_path());
                intent.putExtra("flag", 0);
                intent.putExtra("filename", fileBeans.get(0).getFile_name());
                startActivity(intent);
            } else if (bean.getType().equals("2")) {//文件消息
                List<FileBean> fileBeans = JSON.parseArray(bean.getData(), FileBean.class);
                showpop(fileBeans, fileBeans.get(0), 0);
            } else if (bean.getType().equals("3")) {//语音消息
                List<FileBean> fileBeans = JSON.parseArray(bean.getData(), FileBean.class);
                //播放动画
                if (animView != null) {
                    if (animView.getTag().equals(uid))
                        animView.setBackgroundResource(R.drawable.ad0_r);
                    else {
                        animView.setBackgroundResource(R.drawable.ad0);
                    }
                    animView = null;
                }
                // The voice icon of the tapped row becomes the new animView. It is tagged with the
                // sender's id and given the play animation that matches the sender.
                if (bean.getUid().equals(uid)) {
                    animView = v.findViewById(R.id.voice_icon);
                    animView.setTag(bean.getUid());
                    animView.setBackgroundResource(R.drawable.animation_play_anim_r);
                } else {
                    animView = v.findViewById(R.id.voice_icon);
                    animView.setTag(bean.getUid());
                    animView.setBackgroundResource(R.drawable.animation_play_anim);
                }
                // The background set just above is an animation drawable, which is started here
                // and runs until playback ends.
                AnimationDrawable anim = (AnimationDrawable) animView
                        .getBackground();
                anim.start();
                MediaManager.playSound(fileBeans.get(0).getFile_real_path(),
                        new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // The field animView is read when playback ends, so the reset
                                // applies to whichever view is current at that moment; the idle
                                // image is chosen from this bean's sender.
                                if (bean.getUid().equals(uid))
                                    animView.setBackgroundResource(R.drawable.ad0_r);
                                else {
                                    animView.setBackgroundResource(R.drawable.ad0);
                                }
                            }
                        });
            } else if (bean.getType().equals("4")) {
                // All three edit, delete and new flags are "0", so the record opens only for
                // viewing.
                Intent intent = new Intent(mContext, ClientDetailActivity.class);
                intent.putExtra("gapp_id", bean.getApp_id());
                intent.putExtra("gapp_name", bean.getGapp_name());
                intent.putExtra("did", bean.getMdid());
                intent.putExtra("is_edit", "0");
                intent.putExtra("is_delete", "0");
                intent.putExtra("is_new", "0");
                startActivity(intent);
            }
        }
    };
    /**
     * A long press on one of your own messages offers to delete it with flag "9" and the message
     * id. Every long press is consumed.
     */
    AdapterView.OnItemLongClickListener mytaskLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            final TogetherBean taskBean = (TogetherBean) parent.getAdapter().getItem(position);
            if (taskBean.getUid().equals(uid)) {
                MyDialogTool.showCustomDialog(MyTaskDetailActivity.this, "是否删除该条信息？",
                        new MyDialogTool.DialogCallBack() {
                            @Override
                            public void setOnConfrimListener() {
                                QuitTask("9", taskBean.getId());
                            }

                            @Override
                            public void setOnCancelListener() {
                            }
                        });
            }
            return true;
        }
    };
    /**
     * 对话框回调
     */
    MyDialogTool.DialogCallBack dialogCallBack = new MyDialogTool.DialogCallBack() {
        @Override
        public void setOnConfrimListener() {
            AppManager.getAppManager().finishActivity(MyTaskDetailActivity.this);
        }

        @Override
        public void setOnCancelListener() {
        }
    };

    /**
     * 退出任务（flag为8）或删除交流信息
     */
    private void QuitTask(String flag, String id) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("flag", flag);
        if (flag.equals("8"))
            params.put("tid", id);
        else
            params.put("id", id);
        RequestPost_Host("/app/task/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject object = JSON.parseObject(responseObj.toString());
                if (object.getString("state").equals("ok")) {
                    if (flag.equals("8")) {
                        DialogUtil.getInstance().dismissProgressDialog();
                        AppManager.getAppManager().finishActivity(MyTaskDetailActivity.this);
                    } else {
                        getTask();
                    }
                } else {
                    DialogUtil.getInstance().dismissProgressDialog();
                    ShowToast(object.getString("state"));
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    /**
     * Reached through PermissionGen when request 100 succeeds, and through onActivityResult for
     * code 100.
     */
    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        photoUtils.takePicture(MyTaskDetailActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is checked separately from the RESULT_OK switch below. On Android M and later
        // with the camera permission granted it takes the picture; otherwise it shows the
        // permission toast.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }
        // Only successful results are handled: codes 3 to 5 go to photoUtils, which leads to
        // onPhotoResult; code 6 uploads the chosen app record; codes 7 and 8 show the dialog and
        // reload the task.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                case 4:
                case 5:
                    photoUtils.onActivityResult(MyTaskDetailActivity.this, requestCode, resultCode, data);
                    break;
                case 6:
                    upLoadFile("4", "", data.getStringExtra("gapp_id"), data.getStringExtra("did"));
                    break;
                case 7:
                case 8:
                    DialogUtil.getInstance().showProgressDialog(this);
                    getTask();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传评论文件
     */
    private void upLoadFile(String type, String message, String gapp_id, String did) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("tid", tid);
        params.put("message", message);
        params.put("gappid", gapp_id);
        params.put("did", did);
        params.put("flag", "4");
        params.put("charset", "utf-8");
        // With two entries this adds "file0" and "file1"; text and app record comments send no
        // files.
        for (int i = 0; i < attachList.size(); i++) {
            params.put("file" + i, FileUtil.getFile(attachList.get(i).get("filePath").toString()));
        }
        RequestPost_UpLoadFile("/app/task/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject object = JSON.parseObject(responseObj.toString());
                if (object.getString("state").equals("ok")) {
                    isRerefresh = true;
                    commInput.setText("");
                    getTask();
                    attachList.clear();
                } else {
                    DialogUtil.getInstance().dismissProgressDialog();
                    ShowToast(object.getString("state"));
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
     * 删除任务接口
     */
    private void delete() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("flag", "10");
        params.put("tid", tid);
        params.put("uid", uid);
        RequestPost_Host("/app/task/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                if (JSON.parseObject(responseObj.toString()).getString("state").equals("OK")) {
                    ShowToast("删除成功!");
                    AppManager.getAppManager().finishActivity();
                } else {
                    ShowToast("删除失败!");
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
                findViewById(R.id.mlv_subTask_default).setVisibility(View.VISIBLE);
                findViewById(R.id.mytask_comm_default).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 提示框显示
     */
    public void show(String title) {
        MyDialogTool.showCustomDialog(this, title, new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                delete();
            }

            @Override
            public void setOnCancelListener() {

            }
        });
    }

    /**
     * Without a network connection no request is made, and the spinner is stopped right away so
     * the pull does not stay in the refreshing state.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        if (CheckNetwork.isNetworkConnected(mContext)) {
            getTask();
        } else {
            scrollView.onRefreshComplete();
        }
    }

    /**
     * Pauses any voice clip while the screen is in the background; onResume continues it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MediaManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
    }

    /**
     * Releases the shared media player when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.release();
    }

    /**
     * Loads the URL into a temporary MediaPlayer and prepares it synchronously on the calling
     * thread. The duration is converted to seconds as (ms + 1000) / 1000, so 2500 ms gives 3 and
     * 3000 ms gives 4. An IOException returns 0, and the player is released in every case.
     */
    public int   getTime(String  url) {
        int duration = 0;
        MediaPlayer  mediaPlayer  = new  MediaPlayer();
        try  {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            duration = (mediaPlayer.getDuration() + 1000) / 1000;
        }  catch  (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        return duration;
    }
}
