/*
 * Drives a TextView countdown: the view can't be clicked and shows the seconds left, then shows
 * the retry text and can be clicked again.
 */
package com.alvino.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时：计时中显示剩余秒数，结束后恢复可点击
 */
public class MyCountDownTimer extends CountDownTimer {

	private final TextView mTextView;

	public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
		super(millisInFuture, countDownInterval);
		mTextView = textView;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mTextView.setClickable(false);
		// Integer division drops the fraction; for example, 59,999 ms left shows as 59.
		mTextView.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		mTextView.setText("重新获取");
		mTextView.setClickable(true);
	}
}
