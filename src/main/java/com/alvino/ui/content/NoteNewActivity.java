/*
 * Edits one note's text and background colour and saves them to the note endpoint when the user
 * leaves. The intent's "flag" picks the mode, "2" to create and "3" to edit the NoteBean passed as
 * "data", and the same flag is sent to the server. cid holds the colour index 0–5 into mColors:
 * random for a new note, taken from the bean when editing, and changed through a pop-up of six
 * swatches. The back key and the back image both go through SaveData, which finishes without a
 * request when the text is empty or nothing changed, and otherwise uploads and finishes once the
 * server replies.
 */
package com.alvino.ui.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.NoteBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DialogUtil;

import java.util.Random;

public class NoteNewActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditText;
    private TextView mTitleTV, mColorTV;
    private ImageView mBack, colorIv1, colorIv2, colorIv3, colorIv4, colorIv5, colorIv6;
    private PopupWindow mPopupWindow;
    private NoteBean bean;
    private Context mContext;
    /**
     * Colour index as a string, sent as the "color" parameter and compared with the bean's colour
     * to detect changes.
     */
    private String cid = "0";// 0,1,2,3,4,5
    /**
     * Six swatch colours; the index matches cid and the order of the swatches color_iv1 to
     * color_iv6.
     */
    private String[] mColors = {"#fad6d8", "#b2dffe", "#b2f2b4", "#f9f293", "#f57474", "#d7dcdd"};
    /**
     * Read from the intent in setData during onCreate; SaveData and upLoadData depend on it being
     * set.
     */
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_new);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initView();
        setData();
        setListener();
    }

    private void initView() {
        mContext = this;
        mEditText = (EditText) findViewById(R.id.newnote_edit);
        mBack = (ImageView) findViewById(R.id.imageTitleBack);
        mTitleTV = (TextView) findViewById(R.id.textTitleName);
        mColorTV = (TextView) findViewById(R.id.textTitleRight);
        // nextInt(6) gives 0 to 5, and the switch stores the same digit as cid, so 3 sets "3" and
        // the colour mColors[3].
        int i = new Random().nextInt(6);
        mEditText.setBackgroundColor(Color.parseColor(mColors[i]));
        switch (i) {
            case 0:
                cid = "0";
                break;
            case 1:
                cid = "1";
                break;
            case 2:
                cid = "2";
                break;
            case 3:
                cid = "3";
                break;
            case 4:
                cid = "4";
                break;
            case 5:
                cid = "5";
                break;
        }
    }

    private void setData() {
        flag = getIntent().getStringExtra("flag");
        // In edit mode, the note's own colour replaces the random one picked in initView.
        if (flag.equals("3")) {
            bean = (NoteBean) getIntent().getSerializableExtra("data");
            mEditText.setText(bean.getMessage());
            // The stored colour must be a digit from "0" to "5", because it is used as an index
            // into mColors.
            mEditText.setBackgroundColor(Color.parseColor(mColors[Integer.parseInt(bean.getColor())]));
            CharSequence text = mEditText.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                // Puts the cursor at the end of the loaded text.
                Selection.setSelection(spanText, text.length());
            }
            cid = bean.getColor();
        }
        // The title shows today's date, not the note's date.
        mTitleTV.setText(DateUtils.getNowDate("yyyy年MM月dd日"));
        mColorTV.setBackgroundResource(R.drawable.ic_title_color);
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mColorTV.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity closes only through the finish calls in SaveData.
        SaveData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageTitleBack:
                SaveData();
                break;
            case R.id.textTitleRight:
                // The pop-up and the swatch fields are rebuilt on each tap of the colour button;
                // swatch clicks come back into this same method.
                View popview = View.inflate(this, R.layout.pop_color, null);
                colorIv1 = (ImageView) popview.findViewById(R.id.color_iv1);
                colorIv2 = (ImageView) popview.findViewById(R.id.color_iv2);
                colorIv3 = (ImageView) popview.findViewById(R.id.color_iv3);
                colorIv4 = (ImageView) popview.findViewById(R.id.color_iv4);
                colorIv5 = (ImageView) popview.findViewById(R.id.color_iv5);
                colorIv6 = (ImageView) popview.findViewById(R.id.color_iv6);
                colorIv1.setOnClickListener(this);
                colorIv2.setOnClickListener(this);
                colorIv3.setOnClickListener(this);
                colorIv4.setOnClickListener(this);
                colorIv5.setOnClickListener(this);
                colorIv6.setOnClickListener(this);
                mPopupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
                // A background drawable is set so that touches outside the pop-up dismiss it.
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                // Offsets are in pixels: no horizontal shift, 50 below the colour button.
                mPopupWindow.showAsDropDown(findViewById(R.id.textTitleRight), 0, 50);
                break;
            case R.id.color_iv1:
                mEditText.setBackgroundColor(Color.parseColor(mColors[0]));
                cid = "0";
                mPopupWindow.dismiss();
                break;
            case R.id.color_iv2:
                mEditText.setBackgroundColor(Color.parseColor(mColors[1]));
                cid = "1";
                mPopupWindow.dismiss();
                break;
            case R.id.color_iv3:
                mEditText.setBackgroundColor(Color.parseColor(mColors[2]));
                cid = "2";
                mPopupWindow.dismiss();
                break;
            case R.id.color_iv4:
                mEditText.setBackgroundColor(Color.parseColor(mColors[3]));
                cid = "3";
                mPopupWindow.dismiss();
                break;
            case R.id.color_iv5:
                mEditText.setBackgroundColor(Color.parseColor(mColors[4]));
                cid = "4";
                mPopupWindow.dismiss();
                break;
            case R.id.color_iv6:
                mEditText.setBackgroundColor(Color.parseColor(mColors[5]));
                cid = "5";
                mPopupWindow.dismiss();
                break;
        }
    }

    private void SaveData() {
        CloseKeyBoard();
        // Empty text closes the screen with no request, in both create and edit mode.
        if (mEditText.getText().toString().equals("")) {
            AppManager.getAppManager().finishActivity(this);
        } else if (flag.equals("2")) {
            // A new note is sent with an empty nid.
            upLoadData(mEditText.getText().toString(), "");
        } else if (flag.equals("3")) {
            // A text or colour change triggers an upload. Otherwise it closes without a request.
            if (!mEditText.getText().toString().equals(bean.getMessage()) || !cid.equals(bean.getColor())) {
                upLoadData(mEditText.getText().toString(), bean.getNid());
            } else {
                AppManager.getAppManager().finishActivity(this);
            }
        } else {
            // Any flag other than "2" or "3" just closes the screen.
            AppManager.getAppManager().finishActivity(this);
        }
    }

    /**
     * @param message 上传数据
     * @param nid     上传数据id
     */
    private void upLoadData(String message, String nid) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("nid", nid);
        params.put("flag", flag);
        params.put("message", message);
        params.put("color", cid);
        RequestPost_Host("/app/note/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject json = JSON.parseObject(responseObj.toString());
                // The reply must be a JSON object with a "state" field, and only "ok" counts as
                // saved.
                if (json.getString("state").equals("ok")) {
                    ShowToast("保存成功");
                    // Clearing the text means a later SaveData finds it empty and only closes the
                    // screen.
                    mEditText.setText("");
                } else {
                    ShowToast("保存失败");
                }
                // The screen closes after any reply, whether or not the save succeeded.
                AppManager.getAppManager().finishActivity(NoteNewActivity.this);
            }

            @Override
            public void onFailure(Object reasonObj) {
                // On a network failure the screen stays open with the text intact, so pressing
                // back again retries the upload.
                ShowToast(getString(R.string.err_msg_upload));
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }
}
