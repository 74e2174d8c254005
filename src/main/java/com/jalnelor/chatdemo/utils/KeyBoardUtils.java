/*
 * Gives an EditText focus and asks the input method to show the soft keyboard for it.
 */
package com.jalnelor.chatdemo.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class KeyBoardUtils {

    /** 让输入框获得焦点并弹出软键盘 */
    public static void showKeyBoard(Context context, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Both focusable flags are set so that requestFocus can succeed, and focus comes before
        // showSoftInput, which acts on the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
