/*
 * Shows a fixed-width, non-cancelable prompt with one message and two buttons. The constructor
 * inflates the layout, and initDialog then sizes the window and fills in the message and button
 * labels. A tap on either button goes through onClick to the OnClickListener given to
 * setOnClickListener, which receives leftBtn or rightBtn. Nothing here dismisses the dialog on a
 * tap, so the listener has to close it.
 */
package com.meltario.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.meltario.im.R;
import com.meltario.im.util.UnitUtil;

/**
 *通用对话框
 *
 */
public class BaseDialog extends Dialog implements android.view.View.OnClickListener {
    private View rootView;
    private TextView tv_mess;
    private Button btnLeft, btnRight;
    public static final int WHAT_OK = 10;
    public static final int WHAT_Cancle = 110;

    private OnClickListener onClickListener;
    private Context context;
    private String tipsStr;
    private String btnLeftStr;
    private String btnRightStr;

    public BaseDialog(Context context, String tipsStr,
                      String btnLeftStr, String btnRightStr) {
        super(context, R.style.commondialog);
        this.context = context;
        this.tipsStr = tipsStr;
        this.btnLeftStr = btnLeftStr;
        this.btnRightStr = btnRightStr;
        // Inflated with a null parent, so the root layout params from the XML are not applied; the
        // window size is set in initDialog instead.
        rootView = LayoutInflater.from(context).inflate(R.layout._base_dialog, null);
        setContentView(rootView);
        // initDialog reads tipsStr and both button labels, so those fields must be assigned before
        // this call.
        initDialog();
    }
    
    public BaseDialog(Context context, String tipsStr) {
    	// The cancel-labelled text goes to the left button and the confirm-labelled text to the
    	// right, following the parameter order of the main constructor.
    	this(context, tipsStr, "取消","确定");
    }

    private void initDialog() {
        /*设置dialog的宽度为320dp，居中显示*/
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = UnitUtil.dip2px(context, 320);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(lp);

        // With both flags false, neither the back key nor a touch outside closes the dialog; only
        // code can dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tv_mess = (TextView) rootView.findViewById(R.id.tv_mess);
        btnLeft = (Button) rootView.findViewById(R.id.cancle);
        btnRight = (Button) rootView.findViewById(R.id.confirm);

        tv_mess.setText(tipsStr);
        btnLeft.setText(btnLeftStr);
        btnRight.setText(btnRightStr);

        // Both buttons share this dialog as their listener, and onClick tells them apart by
        // comparing view references.
        btnRight.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnLeft) {
            // If no listener has been set, a tap does nothing.
            if (onClickListener != null) {
                onClickListener.leftBtn();
            }
        }
        else if (v == btnRight) {
            if (onClickListener != null)
                onClickListener.rightBtn();
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        // Only one listener is kept: a later call replaces the earlier one, and null clears it.
        this.onClickListener = onClickListener;
    }

    /**
     * Receives taps by position: leftBtn for the button with the cancle id, rightBtn for the one
     * with the confirm id.
     */
    public interface OnClickListener {
        public void leftBtn();

        public void rightBtn();
    }
}
