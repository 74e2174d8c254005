/*
 * Base screen that the app's activities extend, gathering shared plumbing in one place. It
 * registers each screen with AppManager and reports page timing to the Umeng analytics SDK. It
 * wraps HTTP calls so every POST carries the stored uid, token and app version. It handles
 * attachments: bottom popups, a cache-and-MD5 check before reuse, and downloads handed to
 * DownloadActivity. IntentApp turns a FavorBean's code_type and path_url into the screen to open.
 * Most helpers read settings from Cfg, show progress through the DialogUtil singleton and report
 * errors with the shared toast.
 */
package com.alvino;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alvino.content.AppHubNavActivity;
import com.alvino.content.AppHubNavOfficeActivity;
import com.alvino.content.AppStoreActivity;
import com.alvino.content.AttendActivity;
import com.alvino.content.BossEyesActivity;
import com.alvino.content.CamCardActivity;
import com.alvino.content.ContactActivity;
import com.alvino.content.CustomerVisitAnalysisActivity;
import com.alvino.content.Customer_RecheckActivity;
import com.alvino.content.DailyActivity;
import com.alvino.content.DeptActivity;
import com.alvino.content.EmailActivity;
import com.alvino.content.EmailWriteActivity;
import com.alvino.content.KnowActivity;
import com.alvino.content.LiberumActivity;
import com.alvino.content.NoteActivity;
import com.alvino.content.NoticeActivity;
import com.alvino.content.NoticeManageActivity;
import com.alvino.content.RoleActivity;
import com.alvino.content.SNSMapsActivity;
import com.alvino.content.ScheduleActivity;
import com.alvino.content.TraceActivity;
import com.alvino.content.TraceQueryActivity;
import com.alvino.content.UISettingActivity;
import com.alvino.content.UnitActivity;
import com.alvino.content.UserActivity;
import com.alvino.content.WebActivity;
import com.alvino.content.WorkReportActivity;
import com.alvino.database.ChangyongSQLiteOpenHelper;
import com.alvino.gapp.ApplyForActivity;
import com.alvino.gapp.ApplyForCreateActivity;
import com.alvino.gapp.CRMSaleActivity;
import com.alvino.gapp.ClientCreateActivity;
import com.alvino.gapp.ClientDetailActivity;
import com.alvino.gapp.ClientListActivity;
import com.alvino.gapp.ClientMapActivity;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestFileListener;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.http.XutilsTool;
import com.alvino.model.FavorBean;
import com.alvino.model.FileBean;
import com.alvino.tongda.ShenpiActivity;
import com.alvino.tongda.TongdaDailyActivity;
import com.alvino.tongda.TongdaMailActivity;
import com.alvino.tongda.TongdaMailWriteActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DialogUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.LogUtil;
import com.alvino.utils.MD5Util;
import com.alvino.utils.MIME;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.PhotoUtils;
import com.alvino.utils.UmengTAccount;
import com.alvino.utils.UtilsTool;
import com.alvino.widget.activity.DownloadActivity;
import com.alvino.widget.activity.ImageActivity;
import com.gartelio.datetimepacker.view.OptionsPickerView;
import com.jalnelor.chatdemo.service.MsfService;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses inherit the request helpers, popups and app routing, so behaviour changed here
 * changes every screen that extends this class.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Holds this activity once onCreate has run; it stays null until then.
     */
    public Context mContext;
    public Toast toast;
    /**
     * ADD_* and REQUEST_* reuse the values 1 and 2, so a screen that starts requests from both
     * groups cannot tell their results apart by code alone.
     */
    public final static int ADD_RECEIVER_CODE = 1;
    public final static int ADD_COPY_CODE = 2;
    public final static int REQUEST_NEW_SAY = 1;
    public final static int REQUEST_SNS_DETAIL = 2;
    public final static int REQUEST_WRITE_COMMENT = 3;
    public final static int REQUEST_SNS_INFOS = 4;
    public String textColor;
    /**
     * At most one listener is held; it is fed the favourites list each time getAppFromDataBase
     * runs.
     */
    public UpdateAdapter updateAdapter;

    /**
     * 设置更新应用列表的回调
     *
     * @param updateAdapter
     */
    public void setUpdateAdapter(UpdateAdapter updateAdapter) {
        // A later call replaces the earlier listener, and passing null stops getAppFromDataBase
        // from pushing results.
        this.updateAdapter = updateAdapter;
    }

    //应用列表的更新回调
    public interface UpdateAdapter {
        /**
         * Receives the full list loaded from the local favourites table, not only the entry that
         * was opened.
         */
        void setHubFavList(List<FavorBean> homelist);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here lets back(), onBackPressed() and other callers finish this screen
        // through AppManager.
        AppManager.getAppManager().addActivity(this);
        mContext = BaseActivity.this;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics SDK needs paired onResume/onPause calls for each screen to time its
        // visits.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The picker is kept in the static OptionsPickerView.optionsPickerView field; clearing it
        // when a screen stops keeps one activity's picker from being reused by the next.
        if (OptionsPickerView.getInstance(this) != null) {
            OptionsPickerView.optionsPickerView = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Besides the default back handling, AppManager is told to finish this screen so its
        // record of open activities stays in step.
        AppManager.getAppManager().finishActivity(this);

        if (OptionsPickerView.getInstance(this) != null) {
            OptionsPickerView.optionsPickerView = null;
        }
    }

    /**
     * The View parameter lets layouts bind this directly as a click handler; the keyboard is
     * closed first, while the window still exists.
     */
    public void back(View v) {
        CloseKeyBoard();
        AppManager.getAppManager().finishActivity(this);

        if (OptionsPickerView.getInstance(this) != null) {
            OptionsPickerView.optionsPickerView = null;
        }
    }

    public void LogOutClear() {
        // Only the login flag, password and frequency counter are reset; uid, host, regUrl and
        // tokens remain in Cfg after logout.
        Cfg.saveBool(getApplicationContext(), "login", false);
        Cfg.deleteStr(getApplicationContext(), "password");
        Cfg.saveInt(getApplicationContext(), "frequency", 0);
        // Empties every entry in the ACache disk cache, not just login data.
        ACache.get(getApplicationContext()).clear();
        // The push SDK is registered again, then the RongIM and MsfService chat connections are
        // closed.
        MyApplication.RegisterPush();
        RongIM.getInstance().disconnect();
        //关闭聊天连接
        MsfService.getInstance().onDestroy();
    }

    /**
     * A plain GET: unlike RequestPost, no uid, token or version parameters are added.
     */
    public void RequestGet(String url, RequestListener requestListener) {
        RequestDate requestDate = new RequestDate(requestListener);
        XutilsTool.Get(url, requestDate);
    }

    //请求注册服务器
    public void RequestPost_Reg(String url, RequestParams params, RequestDate requestDate) {
        // Reads the uid saved in Cfg; if none is saved an empty uid is sent.
        String uid = Cfg.loadStr(getApplicationContext(), "uid", "");
        RequestPost_Reg(url, uid, params, requestDate);
    }

    public void RequestPost_Reg(String url, String uid, RequestParams params, RequestDate requestDate) {
        //获取登陆注册地址
        String registerUrl = Cfg.loadStr(getApplicationContext(), "regUrl", getString(R.string.text_login_url));
        // The caller passes only a path; the registration base comes from Cfg "regUrl", falling
        // back to R.string.text_login_url when nothing is saved.
        url = registerUrl + url;
        RequestPost(url, uid, params, requestDate);
    }

    /**
     * 请求Tongda .php
     *
     * @param url         地址
     * @param params      参数
     * @param requestDate 回调
     */
    public void RequestPost_TD(String url, RequestParams params, RequestDate requestDate) {
        // Tongda calls prefix the saved "td_url" and send an empty uid, though RequestPost still
        // adds the token and version.
        String td_url = Cfg.loadStr(getApplicationContext(), "td_url", "");
        url = td_url + url;
        RequestPost(url, "", params, requestDate);
    }

    //请求主服务器
    public void RequestPost_Host(String url, RequestParams params, RequestListener requestListener) {
        // Wraps the listener in a RequestDate so both overloads go through the same request path.
        RequestDate requestDate = new RequestDate(requestListener);
        RequestPost_Host(url, params, requestDate);
    }

    //请求主服务器
    public void RequestPost_Host(String url, RequestParams params, RequestDate requestDate) {
        // With no saved "host", the URL is just the path passed in.
        String host = Cfg.loadStr(getApplicationContext(), "host", "");
        String uid = Cfg.loadStr(getApplicationContext(), "uid", "");
        url = host + url;
        RequestPost(url, uid, params, requestDate);
    }

    /**
     * Every POST helper ends here, so these three parameters are the shared contract with the
     * server.
     */
    public void RequestPost(String url, String uid, RequestParams params, RequestDate requestDate) {
        // put writes into the caller's RequestParams, so the object carries these keys after the
        // call and any uid already in it is overwritten.
        params.put("uid", uid);
        // The token is stored in Cfg under "tokens" but sent under the key "token".
        params.put("token", Cfg.loadStr(getApplicationContext(), "tokens", ""));
        params.put("android_version", UtilsTool.getVersionName(getApplicationContext()));
        XutilsTool.Post(url, params, requestDate);
    }

    /**
     * Like RequestPost_Host, but sends through XutilsTool.UpLoadFile, always taking the uid from
     * Cfg.
     */
    public void RequestPost_UpLoadFile(String url, RequestParams params, RequestListener requestListener) {

        String host = Cfg.loadStr(getApplicationContext(), "host", "");
        params.put("uid", Cfg.loadStr(getApplicationContext(), "uid", ""));
        params.put("token", Cfg.loadStr(getApplicationContext(), "tokens", ""));
        params.put("android_version", UtilsTool.getVersionName(getApplicationContext()));
        RequestDate requestDate = new RequestDate(requestListener);
        XutilsTool.UpLoadFile(host + url, params, requestDate);
    }

    /**
     * Shows a one-button dialog with the given text, using R.string.text_right as the button
     * label.
     */
    public void erralert(String result) {
        MyDialogTool.showSigleDialog(this, result, getString(R.string.text_right), false);
    }

    /**
     * One Toast is reused, so a new message replaces the visible text at once instead of queuing
     * behind the previous toast.
     */
    public void ShowToast(String word) {
        if (toast == null) {
            toast = Toast.makeText(this, word, Toast.LENGTH_SHORT);
        } else {
            toast.setText(word);
        }
        toast.show();
    }

    public void CloseKeyBoard() {
        // 收起键盘
        View view = getWindow().peekDecorView();//当前界面的根View
        // peekDecorView returns null before the window has a view; there is then nothing to take
        // focus from, so nothing is done.
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Dims the whole window behind a popup; the popups here set 0.5 when shown and 1 when
        // closed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Email form: the Tongda forward button is hidden and the download button stays.
     */
    public void showpop(final List<FileBean> fileBeans, final FileBean fileBean, final int position) {
        showpop(fileBeans, fileBean, position, true, "1");
    }

    /**
     * isEmail picks the forward buttons shown; has_down hides Download unless it is empty or "1";
     * the file list and position are used only by the image preview.
     */
    public void showpop(final List<FileBean> fileBeans, final FileBean fileBean, final int position, boolean isEmail, String has_down) {
        View view = View.inflate(this, R.layout.pop_file, null);
        // The final true makes the popup focusable, so the back key and outside touches close it.
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);

        // Closing by outside touch or the back key runs no button handler, so the listener is what
        // restores full brightness.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                backgroundAlpha(1f);
            }
        });

        backgroundAlpha(0.5f);
        // 透明背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        mPopupWindow.setBackgroundDrawable(dw);
        // 显示窗口
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置


        Button preview = ((Button) view.findViewById(R.id.pop_file_preview));
        Button forward = (Button) view.findViewById(R.id.pop_file_forward);
        Button forward_tongda = (Button) view.findViewById(R.id.pop_file_forward_tongda);
        Button download = (Button) view.findViewById(R.id.pop_file_download);
        Button cancel = (Button) view.findViewById(R.id.pop_file_cancel);


        // In the email case the Tongda button and its divider are removed; otherwise both forward
        // buttons stay and the first gets the R.string.base_forward label.
        if (isEmail) {
            forward_tongda.setVisibility(View.GONE);
            view.findViewById(R.id.line2).setVisibility(View.GONE);
        } else {
            forward.setText(getString(R.string.base_forward));
        }

        // For example has_down "0" hides Download and its divider, while "" and "1" both keep it.
        if (!TextUtils.isEmpty(has_down) && !has_down.equals("1")) {
            download.setVisibility(View.GONE);
            view.findViewById(R.id.line3).setVisibility(View.GONE);
        }

        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Images open in the gallery viewer over all images of the list; other files go
                // through attachshow into the cache folder.
                if (fileBean.getIs_image().equals("1")) {
                    ShowPic(fileBeans, position);
                } else {
                    attachshow(fileBean, "reader");
                }

                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });

        // Forwards through the regular mail composer; CheckFile reuses a valid cached copy or
        // downloads it first.
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckFile("chooseintent", fileBean);
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });

        // Same flow as the plain forward, but the "iflag" type opens the Tongda mail composer
        // instead.
        forward_tongda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckFile("iflag", fileBean);
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });

        // "down" makes attachshow save into the download folder instead of the cache.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                attachshow(fileBean, "down");

                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });


        // Closes without any action; brightness goes back to normal.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
    }

    @SuppressLint("NewApi")
    public void showPopd(final PhotoUtils photoUtils) {
        // Closing the keyboard first keeps it from covering the popup that slides up from the
        // bottom.
        CloseKeyBoard();
        // Offers four sources for a new attachment; each choice closes the popup and hands off to
        // the given PhotoUtils.
        View view = View.inflate(this, R.layout.item_addfile, null);
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setFocusable(true);//指定popupWindow中的所有子空间能否获取到焦点
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        // 点击其他地方消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        backgroundAlpha(0.5f);
        // 透明背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        mPopupWindow.setBackgroundDrawable(dw);

        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

        Button miss = (Button) view.findViewById(R.id.btnSubmit);
        //图库
        LinearLayout photo_file = (LinearLayout) view.findViewById(R.id.photo_file);
        //拍照
        LinearLayout play_photo_file = (LinearLayout) view.findViewById(R.id.play_photo_file);
        // 文件选择
        LinearLayout file_add = (LinearLayout) view.findViewById(R.id.file_add);
        //从知识文档中选择
        LinearLayout know_file = (LinearLayout) view.findViewById(R.id.know_file);
        miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });


        // Gallery pick; PhotoUtils starts the chooser from this activity.
        photo_file.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectActivity(BaseActivity.this);
            }
        });
        // Camera capture through PhotoUtils.
        play_photo_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.takePicture(BaseActivity.this);
            }
        });

        // Picks any file through PhotoUtils' file chooser.
        file_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectFileActivity(BaseActivity.this);
            }
        });

        // Picks a document from the knowledge centre through PhotoUtils.
        know_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectKnowFileActivity(BaseActivity.this);
            }
        });
    }

    /**
     * 检查下载的附件是否存在
     */
    public void CheckFile(final String type, final FileBean fileBean) {
        // Forwarded files are cached in the cache folder under their own name, so the same
        // attachment maps to the same path each time.
        String filePath = FileUtil.getCachePath() + File.separator + fileBean.getFile_name();

        // Refuses names that would resolve outside the cache folder, such as one containing "../",
        // before any file is read or written.
        if (!isInsideFolder(FileUtil.getCachePath(), filePath)) {
            ShowToast(getString(R.string.err_msg_upload));
            return;
        }

        // A cached copy is reused only if it exists and its MD5 equals the server's file_md5; a
        // missing or changed file is downloaded again over the same path.
        if (FileUtil.FindFileFromSDCard(FileUtil.getCachePath(), fileBean.getFile_name()) && fileBean.getFile_md5().equals(MD5Util.fileMD5(filePath))) {
            //查看邮件添加附件
            Intent intent = new Intent();
            // Only "chooseintent" and "iflag" set a target class; any other type leaves the intent
            // with no component.
            if (type.equals("chooseintent")) {
                intent.setClass(this, EmailWriteActivity.class);
            } else if (type.equals("iflag")) {
                intent.setClass(this, TongdaMailWriteActivity.class);
            }
            // The extra is keyed by the type string itself, so the composer can tell which forward
            // mode started it.
            intent.putExtra(type, 4);
            intent.putExtra("fileName", fileBean.getFile_name());
            intent.putExtra("filePath", filePath);
            startActivity(intent);

        } else {
            // Downloads to the same cache path, then opens the composer as above.
            forwordEmail(fileBean.getFile_real_path(), filePath, fileBean.getFile_name(), type);
        }
    }


    /**
     * Returns true only when filePath, after resolving "..", ".", and links, lies below folder; an
     * IOException while resolving counts as outside.
     */
    private boolean isInsideFolder(String folder, String filePath) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            // Adding the separator stops prefix matches between sibling folders: with base
            // "/sd/cache", "/sd/cache2/a.pdf" fails while "/sd/cache/a.pdf" passes.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @param fileUrl  下载文件路径
     * @param filePath 下载文件的存储地址
     */
    public void forwordEmail(final String fileUrl, final String filePath, final String fileName, final String type) {

        // The progress dialog stays up until the download succeeds or fails; progress callbacks
        // are ignored.
        DialogUtil.getInstance().showProgressDialog(this, getString(R.string.loading));
        // Writes to filePath, the cache path from CheckFile, so the next forward of the same file
        // can skip the download.
        XutilsTool.DownLoadFile(fileUrl, filePath, new RequestDate(new RequestFileListener() {
            @Override
            public void progress(long total, long current) {

            }

            // Builds the same composer intent as CheckFile, with type keyed to 4 and the
            // downloaded name and path.
            @Override
            public void onSuccess(Object responseObj) {

                DialogUtil.getInstance().dismissProgressDialog();

                Intent intent = new Intent();

                intent.putExtra("fileName", fileName);
                intent.putExtra("filePath", filePath);
                intent.putExtra(type, 4);
                if (type.equals("iflag")) {
                    intent.setClass(BaseActivity.this, TongdaMailWriteActivity.class);
                } else if (type.equals("chooseintent")) {
                    intent.setClass(BaseActivity.this, EmailWriteActivity.class);
                }
                startActivity(intent);
            }

            // On failure the dialog closes and no message or composer is shown.
            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        }));
    }


    /**
     * 预览图片文件
     */
    public void ShowPic(List<FileBean> fileBeans, int position) {
        // Builds comma-joined URL and name lists of the image entries only, and moves position
        // from an index in the full list to one among images.
        Intent intent = new Intent(this, ImageActivity.class);
        StringBuilder picUrl = new StringBuilder();
        StringBuilder filename = new StringBuilder();
        // j counts images seen so far, so at an image entry it is that entry's index among images.
        int j = -1;

        // Example: entries [image A, document B, image C] with position 2 give j 0 at A and 1 at
        // C, so position becomes 1 and picUrl is "A,C".
        for (int i = 0; i < fileBeans.size(); i++) {
            if (fileBeans.get(i).getIs_image().equals("1")) {
                j++;
                // position is remapped only when it points at an image; if it points at another
                // entry it keeps its full-list value.
                if (i == position) {
                    position = j;
                }
                picUrl.append(fileBeans.get(i).getFile_real_path());
                // A comma follows each image unless it is the list's last element, so the lists
                // end cleanly only when the final entry is an image.
                if (i < (fileBeans.size() - 1)) {
                    picUrl.append(",");
                }
                filename.append(fileBeans.get(i).getFile_name());
                if (i < (fileBeans.size() - 1)) {
                    filename.append(",");
                }
            }
        }

        // ImageActivity receives both lists as single strings and splits them on commas.
        intent.putExtra("picurl", picUrl.toString());
        intent.putExtra("filename", filename.toString());
        intent.putExtra("type", "view");
        intent.putExtra("flag", 0);
        intent.putExtra("position", position);
        startActivity(intent);
    }


    /**
     * @param fileInfo       附件参数(URL,名称)
     * @param locationFolder 存放文件的位置
     */
    public void attachshow(final FileBean fileInfo, String locationFolder) {
        // "reader" opens files from the cache folder; any other value, as with "down", uses the
        // download folder.
        String targetFolder = locationFolder.equals("reader") ? FileUtil.getCachePath() : FileUtil.getDownPath();
        // A file name that would resolve outside the chosen folder is refused with a toast and
        // nothing opens.
        if (!isInsideFolder(targetFolder, targetFolder + File.separator + fileInfo.getFile_name())) {
            ShowToast(getString(R.string.err_msg_upload));
            return;
        }
        if (locationFolder.equals("reader")) {
            String filePath = FileUtil.getCachePath() + File.separator + fileInfo.getFile_name();

            // The cached copy is opened directly only when it exists and its MD5 matches file_md5;
            // otherwise DownloadActivity fetches it again.
            if (FileUtil.FindFileFromSDCard(FileUtil.getCachePath(), fileInfo.getFile_name()) && fileInfo.getFile_md5().equals(MD5Util.fileMD5(filePath))) {
                //打开文件的方式
                File file = new File(FileUtil.getCachePath(), fileInfo.getFile_name());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The new-task flag is set here; the other intents in this class are started
                // without it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The type comes from MIME.getMIMEType applied to file_mimetype, so other apps can
                // offer to open the file.
                intent.setDataAndType(Uri.fromFile(file), MIME.getMIMEType(fileInfo.getFile_mimetype()));
                startActivity(intent);
            } else {
                // DownloadActivity gets the URL, name, mimetype and target folder.
                Intent intent = new Intent(this, DownloadActivity.class);
                intent.putExtra("url", fileInfo.getFile_real_path());
                intent.putExtra("filename", fileInfo.getFile_name());
                intent.putExtra("mime", fileInfo.getFile_mimetype());
                intent.putExtra("location_folder", locationFolder);
                startActivity(intent);
            }
        } else {
            // Saving to the download folder starts at once when no file of that name exists there;
            // an existing file brings up a confirm dialog.
            if (!FileUtil.FindFileFromSDCard(FileUtil.getDownPath(), fileInfo.getFile_name())) {
                Intent intent = new Intent(this, DownloadActivity.class);
                intent.putExtra("url", fileInfo.getFile_real_path());
                intent.putExtra("filename", fileInfo.getFile_name());
                intent.putExtra("mime", fileInfo.getFile_mimetype());
                intent.putExtra("location_folder", locationFolder);
                startActivity(intent);
            } else {
                // On "继续" the file is downloaded again under a new unique name; cancel does
                // nothing.
                MyDialogTool.showCustomDialog(this, getString(R.string.pictures_saved), "继续", getString(R.string.text_cancel), new MyDialogTool.DialogCallBack() {
                    @Override
                    public void setOnConfrimListener() {
                        Intent intent = new Intent(BaseActivity.this, DownloadActivity.class);
                        intent.putExtra("url", fileInfo.getFile_real_path());
                        // The old extension is cut at the last dot, and a name with no dot is kept
                        // whole. For
                        // "report.pdf" with mimetype "pdf", the base is <down>/report and the
                        // unique name is chosen with ".pdf". The new extension always comes from
                        // getFile_mimetype.
                        int dot = fileInfo.getFile_name().lastIndexOf(".");
                        String filename = dot >= 0 ? fileInfo.getFile_name().substring(0, dot) : fileInfo.getFile_name();
                        // Full path without extension, so ChooseUniqueFilename can test candidate
                        // names in the download folder.
                        filename = FileUtil.getDownPath() + File.separator + filename;
                        filename = FileUtil.ChooseUniqueFilename(filename, "." + fileInfo.getFile_mimetype());
                        // Only the part after the last "/" is passed, since DownloadActivity gets
                        // the folder separately through location_folder.
                        intent.putExtra("filename", filename.substring(filename.lastIndexOf("/") + 1, filename.length()));
                        intent.putExtra("mime", fileInfo.getFile_mimetype());
                        intent.putExtra("location_folder", "down");
                        startActivity(intent);
                    }

                    @Override
                    public void setOnCancelListener() {

                    }
                });
            }
        }
    }


    /**
     * key and type form the analytics map sent with most events; value is the event's numeric
     * value.
     */
    public void IntentApp(FavorBean favorBean, String key, String type, int value) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put(key, type);
        UmengTAccount umengTAccount = new UmengTAccount();


        // Reloads the local favourites and pushes them to updateAdapter before routing, so a
        // listening list refreshes even when the route fails.
        getAppFromDataBase(favorBean);

        /**
         * 跳转到应用中心
         */
        Intent intent = new Intent();
        // code_type "2" opens a web page, "3" the form system and "1" a native screen chosen by
        // path_url; an empty code_type or path_url shows an error dialog.
        if (favorBean.getCode_type().equals("") || favorBean.getPath_url().equals("")) {
            MyDialogTool.showSigleDialog(this, getString(R.string.err_msg_upload), getString(R.string.text_right), false);
        } else if (favorBean.getCode_type().equals("2")) {
            intent.setClass(this, WebActivity.class);
            intent.putExtra("aid", favorBean.getAid());
            intent.putExtra("title", favorBean.getAname());
            intent.putExtra("url", favorBean.getPath_url());
            startActivity(intent);
        } else if (favorBean.getCode_type().equals("3")) {
            /**
             * 跳转到表单系统
             */
            IntentListGapp(favorBean.getPath_url());
        } else if (favorBean.getCode_type().equals("1")) {

            // Most native routes also send an analytics event; some, such as "gonghai", "foot" and
            // "boss", open their screen without one.
            switch (favorBean.getPath_url()) {
                case "crm_sales_workbench":
                    intent.setClass(this, CRMSaleActivity.class);
                    startActivity(intent);
                    break;
                case "gonghai":
                    intent.setClass(this, LiberumActivity.class);
                    startActivity(intent);
                    break;
                case "mail":
                    intent.setClass(this, EmailActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEventValue(this, "event_email", maps, value);
                    break;
                case "notice":
                    intent.setClass(this, NoticeActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEventValue(this, "event_notice", maps, value);

                    break;
                case "notice_manage":
                    intent.setClass(this, NoticeManageActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEventValue(this, "event_noticeManager", maps, value);

                    break;
                case "calendar":
                    intent.setClass(this, ScheduleActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEventValue(this, "event_mySchedule", maps, value);

                    break;
                case "add_book":
                    intent.setClass(this, ContactActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEventValue(this, "event_address", maps, value);

                    break;
                case "note":
                    intent.setClass(this, NoteActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEventValue(this, "event_stickyNote", maps, value);

                    break;
                case "daily":
                    intent.setClass(this, DailyActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEventValue(this, "event_daily", maps, value);
                    break;
                case "knowledge_center":
                    intent.setClass(this, KnowActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEventValue(this, "event_knowledgeCenter", maps, value);
                    break;
                case "attend":
                    intent.setClass(this, AttendActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEventValue(this, "event_attendance", maps, value);
                    break;
                case "card_scan":
                    intent.setClass(this, CamCardActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEventValue(this, "event_card", maps, value);
                    break;
                case "unit":
                    intent.setClass(this, UnitActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEventValue(this, "event_unit", maps, value);
                    break;
                case "user":
                    intent.setClass(this, UserActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEventValue(this, "event_userManage", maps, value);
                    break;
                case "priv":
                    intent.setClass(this, RoleActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEventValue(this, "event_roleManage", maps, value);
                    break;
                case "ui_set":
                    intent.setClass(this, UISettingActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEventValue(this, "event_interfaceManage", maps, value);
                    break;
                case "dept":
                    intent.setClass(this, DeptActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEventValue(this, "event_deparmentManage", maps, value);
                    break;
                // foot_all and foot_dept open the same query screen and differ only in the type
                // extra, 3 or 2.
                case "foot_all":
                    intent.setClass(this, TraceQueryActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                    break;
                case "foot_dept":
                    intent.setClass(this, TraceQueryActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    break;
                case "foot":
                    intent.setClass(this, TraceActivity.class);
                    startActivity(intent);
                    break;
                // The same map screen serves both cases; the state extra is 0 here and 1 for
                // pocustomer_map.
                case "customer_map":
                    intent.setClass(this, ClientMapActivity.class);
                    intent.putExtra("state", 0);
                    startActivity(intent);
                    break;
                case "pocustomer_map":
                    intent.setClass(this, ClientMapActivity.class);
                    intent.putExtra("state", 1);
                    startActivity(intent);
                    MobclickAgent.onEventValue(this, "event_pocustomer_map", maps, value);
                    break;
                case "work_briefing":
                    intent.setClass(this, WorkReportActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEventValue(this, "event_workReport", maps, value);
                    break;
                case "customer_rechecking":
                    intent.setClass(this, Customer_RecheckActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEventValue(this, "event_customer_check", maps, value);
                    break;
                case "boss":
                    intent.setClass(this, BossEyesActivity.class);
                    startActivity(intent);
                    break;
                case "custom_analysis":
                    intent.setClass(this, CustomerVisitAnalysisActivity.class);
                    startActivity(intent);
                    break;
                // The three Tongda routes need a non-empty td_oaid in Cfg; without it a hint
                // dialog appears instead.
                case "tdoa/tdoa_mail":
                    if (!TextUtils.isEmpty(Cfg.loadStr(this, "td_oaid", ""))) {
                        intent.setClass(this, TongdaMailActivity.class);
                        startActivity(intent);
                        MobclickAgent.onEventValue(this, "event_tongdaOA", maps, value);
                    } else {
                        MyDialogTool.showSigleDialog(this, getString(R.string.text_oa_tip), getString(R.string.text_right), false);
                    }
                    break;
                case "tdoa/tdoa_diary":
                    if (!TextUtils.isEmpty(Cfg.loadStr(this, "td_oaid", ""))) {
                        intent.setClass(this, TongdaDailyActivity.class);
                        startActivity(intent);
                        MobclickAgent.onEventValue(this, "event_tongdaOA", maps, value);
                    } else {
                        MyDialogTool.showSigleDialog(this, getString(R.string.text_oa_tip), getString(R.string.text_right), false);
                    }
                    break;
                case "tdoa/tdoa_workflow_phone":
                    if (!TextUtils.isEmpty(Cfg.loadStr(this, "td_oaid", ""))) {
                        intent.setClass(this, ShenpiActivity.class);
                        startActivity(intent);
                        MobclickAgent.onEventValue(this, "event_tongdaOA", maps, value);
                    } else {
                        MyDialogTool.showSigleDialog(this, getString(R.string.text_oa_tip), getString(R.string.text_right), false);
                    }
                    break;
                // Both spellings of the path lead to the same map screen.
                case "sns_map":
                case "SNS_Map":
                    intent.setClass(this, SNSMapsActivity.class);
                    startActivity(intent);
                    break;
                // These path values are group entries: the screen is then chosen by tid, not
                // path_url, and tid and name are passed on.
                case "1001":
                case "1002":
                case "1003":
                case "1004":
                case "1005":
                case "1006":
                case "1007":
                case "1008":
                case "1009":
                case "1010":
                case "1011":
                case "1012":
                case "1013":
                case "1014":
                case "1015":
                case "1016":
                case "FIRST_APP":
                    intent.putExtra("tid", favorBean.getTid());
                    intent.putExtra("name", favorBean.getAname());
                    /**
                     * Tid为1013(企业应用商店)
                     */
                    if (favorBean.getTid().equals("1013")) {
                        // tid 1013 opens the app store, tids 1001–1007 and 1012 the office hub,
                        // and other tids, such as 1008 or FIRST_APP entries, the general hub.
                        intent.setClass(this, AppStoreActivity.class);
                    } else if (favorBean.getTid().equals("1001") || favorBean.getTid().equals("1002")
                            || favorBean.getTid().equals("1003") || favorBean.getTid().equals("1004")
                            || favorBean.getTid().equals("1005") || favorBean.getTid().equals("1006")
                            || favorBean.getTid().equals("1007") || favorBean.getTid().equals("1012")) {
                        intent.setClass(this, AppHubNavOfficeActivity.class);
                    } else {
                        intent.setClass(this, AppHubNavActivity.class);
                    }
                    startActivity(intent);
                    umengTAccount.toDoor(favorBean.getAname(), maps, this, value);
                    break;
                // Any other path is taken as a web app folder and opened in WebActivity with
                // request 2.
                default:
                    intent.setClass(this, WebActivity.class);
                    intent.putExtra("request", 2);
                    intent.putExtra("aid", favorBean.getAid());
                    intent.putExtra("title", favorBean.getAname());
                    String url = Cfg.loadStr(this, "host", "");
                    String registerUrl = Cfg.loadStr(this, "regUrl", getString(R.string.text_login_url));
                    Cfg.loadStr(this, "eid", "");
                    // tid 1014 uses "<host>/gapp/<path>/index.php"; 1015 and 1016 use the
                    // registration base with "/app/<path>/p/index.php"; all others use host with
                    // the same "/app" form.
                    if (favorBean.getTid().equals("1014")) {
                        intent.putExtra("url", url + "/gapp/" + favorBean.getPath_url() + "/index.php");
                    } else if (favorBean.getTid().equals("1015") || favorBean.getTid().equals("1016")) {
                        intent.putExtra("url", registerUrl + "/app/" + favorBean.getPath_url() + "/p/index.php");
                    } else {
                        intent.putExtra("url", url + "/app/" + favorBean.getPath_url() + "/p/index.php");
                    }
                    startActivity(intent);
                    umengTAccount.toWebView(favorBean.getAname(), maps, this, 2);
                    break;
            }
        }
    }

    /**
     * 表单系统界面跳转
     *
     * @param gapp_url gapp_id
     */
    public void IntentListGapp(final String gapp_url) {
        // Asks the server (flag 13) for the form's settings, then picks the screen by FLOW_STYLE
        // once the reply arrives.
        DialogUtil.getInstance().showProgressDialog(this, getString(R.string.loading));
        RequestParams params = new RequestParams();
        params.put("flag", "13");
        params.put("gapp_id", gapp_url);
        RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                try {
                    // A reply that is not JSON, or lacks GAPP_NAME or FLOW_STYLE, throws
                    // JSONException and ends in the error toast.
                    JSONObject json = new JSONObject(responseObj.toString());
                    Intent intent = new Intent();
                    intent.putExtra("gapp_url", gapp_url);
                    intent.putExtra("title", json.getString("GAPP_NAME"));
                    // FLOW_STYLE "1" or "2" means an approval flow and opens ApplyForActivity; any
                    // other value opens the plain record list.
                    if (json.getString("FLOW_STYLE").equals("1") || json.getString("FLOW_STYLE").equals("2")) {
                        intent.setClass(BaseActivity.this, ApplyForActivity.class);
                    } else {
                        intent.setClass(BaseActivity.this, ClientListActivity.class);
                    }
                    startActivity(intent);
                } catch (JSONException e) {
                    ShowToast(getString(R.string.err_msg_upload));
                }
            }

            // On failure the progress dialog closes and an error toast is shown; no screen opens.
            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        }));
    }

    /**
     * Opens an existing record: isCreate false and state 1.
     */
    public void IntentCreateGapp(final String gapp_id, final String Aid) {
        IntentCreateGapp(gapp_id, Aid, false, 1);
    }

    /**
     * Fetches the same settings as IntentListGapp, then opens a create or detail screen; isCreate
     * picks which hidden-column list is passed.
     */
    public void IntentCreateGapp(final String gapp_id, final String Aid, final Boolean isCreate, final int state) {
        DialogUtil.getInstance().showProgressDialog(this, getString(R.string.loading));
        RequestParams params = new RequestParams();
        params.put("flag", "13");
        params.put("gapp_id", gapp_id);
        RequestPost_Host("/gapp/gapp_auto/a/datav3.php", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                try {
                    JSONObject json = new JSONObject(responseObj.toString());
                    Intent intent = new Intent();
                    // Aid goes into the "did" extra, as the record's id on the next screen.
                    intent.putExtra("did", Aid);
                    intent.putExtra("gapp_id", gapp_id);
                    intent.putExtra("gapp_name", json.getString("GAPP_NAME"));
                    intent.putExtra("is_new", json.getString("IS_NEW"));
                    // New records get the COL_NOT_VIEW_READ list and existing ones
                    // COL_NOT_VIEW_EDIT, both under the same "gapp_edit" extra.
                    if (isCreate) {
                        intent.putExtra("gapp_edit", json.getString("COL_NOT_VIEW_READ"));
                    } else {
                        intent.putExtra("gapp_edit", json.getString("COL_NOT_VIEW_EDIT"));
                    }
                    // Approval flows pass is_create and state to ApplyForCreateActivity; other
                    // forms instead pass IS_EDIT and IS_DELETE.
                    if (json.getString("FLOW_STYLE").equals("1") || json.getString("FLOW_STYLE").equals("2")) {
                        intent.putExtra("is_create", isCreate);
                        intent.putExtra("state", state);
                        intent.setClass(BaseActivity.this, ApplyForCreateActivity.class);
                    } else {
                        intent.putExtra("is_edit", json.getString("IS_EDIT"));
                        intent.putExtra("is_delete", json.getString("IS_DELETE"));
                        if (isCreate) {
                            intent.setClass(BaseActivity.this, ClientCreateActivity.class);
                        } else {
                            intent.setClass(BaseActivity.this, ClientDetailActivity.class);
                        }
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e("BaseActivity", e.toString());
                    ShowToast(getString(R.string.err_msg_upload));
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
     * Fetches version JSON from R.string.text_download_version and offers the APK download when
     * the server build is newer.
     */
    public void checkVersion() {
        DialogUtil.getInstance().showProgressDialog(this, "正在检测中...");
        RequestGet(getString(R.string.text_download_version), new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(responseObj.toString());
                    // Text shown in the update dialog, version and version_date joined with a dot.
                    String versionTime = obj.getString("version") + "." + obj.getString("version_date");
                    //服务端版本号
                    String servelVersion = obj.getString("version").substring(0, 3);
                    //本地版本号
                    String versionName = UtilsTool.getVersionName(getApplicationContext());
                    // The local versionName must look like "x.y.yyMMdd": with "2.1.180305" the
                    // first three characters "2.1" give the version and everything from index 4,
                    // "180305", the build date.
                    int i = DateUtils.TimeComparison(obj.getString("version_date"), versionName.substring(4, versionName.length()), "yyMMdd");
                    //比较服务端与本地版本号
                    BigDecimal b1 = new BigDecimal(Double.valueOf(servelVersion).doubleValue());
                    // Example: server "2.2" against local "2.1" makes b1 greater, so an update is
                    // offered even when the dates compare equal.
                    BigDecimal b2 = new BigDecimal(Double.valueOf(versionName.substring(0, 3)).doubleValue());

                    // An update is offered when the server major.minor is greater or
                    // TimeComparison returns a positive value; otherwise the "latest version"
                    // toast appears.
                    if (b1.compareTo(b2) > 0 || i > 0) {
                        MyDialogTool.showCustomDialog(BaseActivity.this, String.format(getString(R.string.tip_version_update), versionTime), new MyDialogTool.DialogCallBack() {
                            @Override
                            public void setOnConfrimListener() {
                                // The APK is fetched into the cache ("reader") folder through
                                // DownloadActivity with mime "apk".
                                Intent intent = new Intent(BaseActivity.this, DownloadActivity.class);
                                intent.putExtra("url", getString(R.string.text_download_apk));
                                intent.putExtra("filename", getString(R.string.text_download_name));
                                intent.putExtra("mime", "apk");
                                intent.putExtra("location_folder", "reader");
                                startActivity(intent);
                            }

                            @Override
                            public void setOnCancelListener() {

                            }
                        });
                    } else {
                        // Also reached when the server version is lower, since only greater
                        // versions or positive date results offer the update.
                        ShowToast("当前已是最新版本");
                    }

                } catch (Exception e) {
                    LogUtil.e("BaseActivity", e.toString());
                    ShowToast(getString(R.string.err_msg_upload));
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
     * Loads entries from ChangyongSQLiteOpenHelper's findAll for the given bean and hands them to
     * updateAdapter; nothing happens with them when no adapter is set.
     */
    public void getAppFromDataBase(FavorBean favorBean) {
        List<FavorBean> listc = new ArrayList<>();

        ChangyongSQLiteOpenHelper sqLiteOpenHelper = ChangyongSQLiteOpenHelper.getHelper(this.getApplicationContext());
        listc = sqLiteOpenHelper.findAll(favorBean);
        if (updateAdapter != null) {
            updateAdapter.setHubFavList(listc);
        }
    }



    /**
     * Every resource lookup first applies a default Configuration, so fontScale is 1 and text
     * sizes ignore the system font size setting.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
