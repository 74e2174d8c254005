/*
 * Formats a bank card number in an EditText as groups of four digits separated by spaces. It also
 * mirrors the digits, without spaces, into the shared field maps. beforeTextChanged notes whether
 * the user deleted a single group space. afterTextChanged then runs format, whose setText fires
 * afterTextChanged again. shouldStopChange alternates on each call so the echo does not reformat
 * again.
 */
package com.alvino.ui.gapp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Map;

/**
 * 输入银行卡
 */
public class TextWatcher_BankCardNumber implements TextWatcher {
	/**
	 * Starts true, so the first afterTextChanged after construction skips formatting and only
	 * flips the flag.
	 */
	private boolean shouldStopChange = true;
	private EditText mEtInput;
	private String text;
	private Map<String, String> map;//主键Id集合
	private Map<String, String> mustMap;//必填+必需组合数据集合
	private String is_must;
	private String col_id;
	private String key;
	private int keyDel = 0;
	private String WHITE_SPACE = " ";
	/** Where the user just deleted a group space, or -1. */
	private int deletedSpaceAt = -1;
	
	public TextWatcher_BankCardNumber(EditText etInput,String col_id,Map<String, String> map,Map<String, String> mustMap,String is_must,String key) {
		mEtInput = etInput;
		this.col_id=col_id;
		this.map=map;
		this.mustMap=mustMap;
		this.is_must=is_must;
		this.key=key;
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		// Counts only a one-character deletion of a space made by the user. During the setText
		// echo, shouldStopChange is true, so the index is reset to -1.
		deletedSpaceAt = (!shouldStopChange && count == 1 && after == 0 && s.charAt(start) == WHITE_SPACE.charAt(0)) ? start : -1;
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		format(s);
		s = mEtInput.getText();

		// 23 is the longest formatted value: 19 digits plus the 4 spaces added after digits 4, 8,
		// 12 and 16. Longer text leaves both maps unchanged.
		if (s.length() <= 23) {	
			if(s.length()==0){
				map.remove(col_id);
			}else{
				map.put(col_id, s.toString().replaceAll(WHITE_SPACE, ""));
			}	
			// When the field is required, mustMap also receives an empty string for empty input,
			// whereas map drops the entry.
			if(is_must.equals("1")){
				mustMap.put(key, s.toString().replaceAll(WHITE_SPACE, ""));;
			}		
		}
		
	}
	/**
	 * 每4位数字插入一个空格；setText会再次触发回调，用shouldStopChange交替跳过
	 */
	private void format(Editable editable) {
		if (shouldStopChange) {
			shouldStopChange = false;
			return;
		}
		shouldStopChange = true;
		String str = editable.toString().trim().replaceAll(WHITE_SPACE, "");
		int cursor = mEtInput.getSelectionEnd();
		if (cursor < 0 || cursor > editable.length())
			cursor = editable.length();
		int digits = editable.subSequence(0, cursor).toString().replaceAll(WHITE_SPACE, "").length();
		// Deleting a group space deletes the digit before it, e.g. "1234 |5" gives "1235".
		if (deletedSpaceAt > 0 && deletedSpaceAt == cursor && digits > 0) {
			str = str.substring(0, digits - 1) + str.substring(digits);
			digits--;
		}
		int len = str.length();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(str.charAt(i));
			// No space follows the last digit, so "1234" stays as is and "12345" becomes "1234 5".
			if ((i == 3 || i == 7 || i == 11 || i == 15) && i != len - 1) {
				sb.append(WHITE_SPACE);
			}
		}
		// The caret stays after the same digit it followed before regrouping.
		int courPos = 0;
		// Walks to just past the digits-th digit, skipping spaces; for 5 digits in "1234 5678" the
		// caret goes to 6.
		for (int d = 0; courPos < sb.length() && d < digits; courPos++) {
			if (sb.charAt(courPos) != WHITE_SPACE.charAt(0))
				d++;
		}
		mEtInput.setText(sb.toString());
		mEtInput.setSelection(courPos);
	}
}
