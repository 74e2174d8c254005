/*
 * Tells the user the payment password was wrong. The left button closes the dialog and opens
 * RestPswdActivity from the given context; the right button only closes it.
 */
package com.meltario.im.widget;

import android.content.Context;
import android.content.Intent;

import com.meltario.im.ui.RestPswdActivity;

/**
 * 支付密码错误的提示框：忘记密码（去重置密码）或重试
 */
public class PswdErrorDialog extends BaseDialog {

    public PswdErrorDialog(final Context context) {
        super(context, "\n支付密码错误，请重试\n", "忘记密码", "重试");
        setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void leftBtn() {
                // Dismisses first, so the dialog is gone before the next screen opens.
                dismiss();
                context.startActivity(new Intent(context, RestPswdActivity.class));
            }

            @Override
            public void rightBtn() {
                dismiss();
            }
        });
    }
}
