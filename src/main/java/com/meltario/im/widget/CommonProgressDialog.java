/*
 * ProgressDialog variant that replaces its content with a custom layout showing a single tip line.
 * The window is a fixed 150 dp wide, with a transparent background and a light dim. The views are
 * created in onCreate, so setMessage works only after the dialog has been shown.
 */
package com.meltario.im.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.meltario.im.R;
import com.meltario.im.util.UnitUtil;

public class CommonProgressDialog extends ProgressDialog {
    private TextView tipMsgTV;
    private Context context;
    private View rootView;

    public CommonProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A value of 0.1 dims the content behind the dialog to a tenth of full dimming.
        lp.dimAmount = 0.1f;
        getWindow().setAttributes(lp);
        // initialViews later sets this back to false, so touches outside do not close the dialog.
        setCanceledOnTouchOutside(true);
        initialViews();
    }

    private void initialViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout._dialog_common_progress, null);
        tipMsgTV = (TextView) rootView.findViewById(R.id.progress_dialog_tip);
        setContentView(rootView);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        /*设置dialog的宽度为150dp，居中显示*/
        lp.width = UnitUtil.dip2px(context, 150);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String msg) {
        // The String parameter makes this an overload, so String arguments land here rather than
        // in ProgressDialog's CharSequence version; tipMsgTV is null until onCreate has run.
        tipMsgTV.setText(msg);
    }
}
