/*
 * Shows a single-payment-limit warning with the given amount, e.g. "500" gives "超出单笔支付限额500元"
 * between blank lines; both buttons only dismiss it.
 */
package com.meltario.im.widget;

import android.content.Context;

/**
 * 超出支付限额的提示框
 */
public class LimitDialog extends BaseDialog {

    public LimitDialog(Context context, String limitMoney) {
        super(context, "\n超出单笔支付限额" + limitMoney + "元\n");
        setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void leftBtn() {
                dismiss();
            }

            @Override
            public void rightBtn() {
                dismiss();
            }
        });
    }
}
