/*
 * Wraps one ProgressDialog that is built with its message and can't be cancelled by touching
 * outside it. Show and close can then be called on the same instance.
 */
package com.alvino.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 类描述：带提示文字的加载框
 */
public class MyProgressDialog {
    private final ProgressDialog mDialog;

    public MyProgressDialog(Context context, String message) {
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(message);
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void showProgressDialog() {
        mDialog.show();
    }

    public void closeProgressDialog() {
        // Checking isShowing lets close be called before show, or called twice, without calling
        // dismiss on a dialog that is not showing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
