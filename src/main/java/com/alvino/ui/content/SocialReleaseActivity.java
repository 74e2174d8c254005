/*
 * Lets the user compose a post of up to 300 characters with up to nine pictures, then uploads it.
 * onCreate reads the "is_nick" extra, creates the picture list, wires the views, installs the
 * length watcher and sets up the photo picker, in that order. Tapping the grid cell whose position
 * equals the picture count opens the picker. Its results come back through onActivityResult to
 * PhotoUtils, whose listener appends paths to the list shared with the grid adapter. The publish
 * button posts flag 3 with the text and every picture. An "ok" reply returns RESULT_OK with the
 * server's count in "LB_num".
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.MySendItemClick;
import com.alvino.ui.adapter.SNSImgAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SocialReleaseActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TextView tv_titleRight, title;
    /**
     * Paths of the chosen pictures. The grid adapter and the photo listener share this one list,
     * so it must exist before initSet builds the adapter. onItemClick keeps it at nine or fewer.
     */
    private List<String> listPics;
    private EditText et_releaseValues;
    private GridView gv_addPic;
    private PhotoUtils photoUtils;
    private SNSImgAdapter adapter;
    private String strReleaseValues;
    /**
     * The launching intent, kept so it can be reused as the result data once a post succeeds.
     */
    private Intent intent;
    private TextView tv_wordCount;
    private String is_nick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsay);
        intent = getIntent();
        is_nick = intent.getStringExtra("is_nick");
        // initData must run before initSet, because the adapter is handed the listPics reference
        // at construction.
        initData();
        initSet();
        selectorEditWords();
        // Runs last, and before any tap can happen, so photoUtils is set by the time onItemClick
        // uses it.
        setPortraitChangeListener();

    }

    public void initSet() {
        tv_titleRight = (TextView) findViewById(R.id.textTitleRight2);
        title = (TextView) findViewById(R.id.textTitleName);
        tv_titleRight.setVisibility(View.VISIBLE);
        tv_titleRight.setText("发布");
        title.setText(intent.getStringExtra("title"));
        tv_titleRight.setOnClickListener(this);
        tv_wordCount = (TextView) findViewById(R.id.newsay_num);
        et_releaseValues = (EditText) findViewById(R.id.newsay_input);
        gv_addPic = (GridView) findViewById(R.id.newsay_gv);
        adapter = new SNSImgAdapter(SocialReleaseActivity.this, listPics, new MySendItemClick() {

            @Override
            public void DelitemClick() {
                // Only redraws the grid from the shared listPics. The callback carries no
                // position.
                adapter.notifyDataSetChanged();

            }
        });
        gv_addPic.setAdapter(adapter);
        gv_addPic.setOnItemClickListener(this);

    }

    public void initData() {
        listPics = new ArrayList<String>();
    }

    /**
     * 发送信息
     */
    public void releaseMessage(String is_nick) {
        // 检查是否填写内容（不允许只填写空格）
        strReleaseValues = et_releaseValues.getText().toString().replace(" ", "");
        if (strReleaseValues.equals("") || strReleaseValues.length() == 0) {
            Toast.makeText(this, "请填写内容~", Toast.LENGTH_SHORT).show();
        } else {
            // Re-reads the field so the sent message keeps its original spacing; the stripped copy
            // was only for the emptiness test.
            strReleaseValues = et_releaseValues.getText().toString();
            DialogUtil.getInstance().showProgressDialog(this);

            RequestParams params = new RequestParams();
            params.put("flag", "3");
            params.put("eid", Cfg.loadStr(getApplicationContext(), "eid", ""));
            params.put("is_nick", is_nick);
            params.put("message", strReleaseValues);
            // Each picture becomes a part named file0, file1 and so on, in list order. With three
            // pictures the parts are file0 to file2.
            for (int i = 0; i < listPics.size(); i++) {
                params.put("file" + i, FileUtil.getFile(listPics.get(i)));
            }
            // http请求
            RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", params, new RequestDate(new RequestListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    DialogUtil.getInstance().dismissProgressDialog();
                    // The reply's "state" picks the outcome: "1" means the user is blacklisted,
                    // "ok" means success, and anything else is a generic failure.
                    JSONObject object = JSON.parseObject(responseObj.toString());
                    String state = object.getString("state");
                    if (state.equals("1")) {
                        ShowToast("您已被加入企业人员黑名单，无法发送动态，请联系客服");
                    } else if (state.equals("ok")) {
                        // The caller receives the server's "num" under "LB_num" in the same intent
                        // that started this screen.
                        intent.putExtra("LB_num", object.getString("num"));
                        setResult(RESULT_OK, intent);
                        AppManager.getAppManager().finishActivity(SocialReleaseActivity.this);
                    } else {
                        ShowToast("发布失败，请重新发送");
                    }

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
     * 添加监听器 监听 输入框字数
     */
    public void selectorEditWords() {
        TextWatcher textWatcher = new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
                // Shows the live length against the 300 limit, for example "120/300".
                tv_wordCount.setText(temp.length() + "/300");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = et_releaseValues.getSelectionStart();
                editEnd = et_releaseValues.getSelectionEnd();
                // Over 300 characters, the excess characters ending at the cursor are cut (or the
                // first ones if the cursor is too near the start), the text is written back and
                // the cursor is put where the cut began.
                if (temp.length() > 300) {
                    Toast.makeText(SocialReleaseActivity.this, "你输入的字数已经超过了限制！",
                            Toast.LENGTH_SHORT).show();
                    // Example with 305 characters and the cursor at 200: excess is 5 and cutEnd is
                    // 200, so characters 195 to 200 are removed and the cursor lands at 195. With
                    // the cursor at 2, cutEnd becomes 5, so characters 0 to 5 go and the cursor
                    // lands at 0.
                    int excess = temp.length() - 300;
                    int cutEnd = Math.max(editEnd, excess);
                    s.delete(cutEnd - excess, cutEnd);
                    int tempSelection = cutEnd - excess;
                    // Writing the text back fires this watcher again. The text is then exactly 300
                    // characters, so no second cut happens.
                    et_releaseValues.setText(s);
                    et_releaseValues.setSelection(tempSelection);
                }
            }
        };

        et_releaseValues.addTextChangedListener(textWatcher);

    }

    @Override
    public void back(View v) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight2:
                // Without an "is_nick" extra, nothing is sent and only a failure toast appears.
                if (is_nick != null) {
                    releaseMessage(is_nick);
                } else {
                    Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // At nine pictures, taps do nothing. Otherwise only the cell at position listPics.size()
        // reacts, and the picker is asked for the remaining slots. With three pictures, tapping
        // position 3 allows up to six more.
        if (listPics.size() != 9) {
            if (position == listPics.size()) {
                if (FileUtil.checkSDCardAvailable()) {
                    photoUtils.selectActivity(this, 9 - listPics.size());
                } else {
                    ShowToast(getString(R.string.no_sdcard));
                }
            }
        }
    }

    /**
     * 选择图片返回数据
     */
    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Map<String, String> maps) {
                // Every value of the returned map is appended as a picture path. The list-based
                // callback and cancel leave the list unchanged.
                for (String string : maps.values()) {
                    listPics.add(string);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPhotoResult(List<Map<String, String>> mapList) {

            }

            @Override
            public void onPhotoCancel() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request codes 4 and 5 are handed to PhotoUtils, which then calls the listener
            // set up in setPortraitChangeListener. Other codes are ignored here.
            case 4:
            case 5:
                photoUtils.onActivityResult(this, requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

}
