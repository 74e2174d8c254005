/*
 * Formats an all-digit phone number into groups of 3, 4 and 4 as the user types, and writes the
 * number without spaces into the form maps. beforeTextChanged notes whether a single separator
 * space is being deleted. afterTextChanged then rebuilds the spacing, restores the cursor by
 * counting digits, and updates map and mustMap. The formatting flag stops the watcher's own
 * setText from running this logic again.
 */
package com.alvino.ui.gapp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Map;

/**
 * 输入电话号码：纯数字按 3-4-4 分组显示（如 138 1234 5678），保存时去掉空格
 */
public class TextWatcher_PhoneNumber implements TextWatcher {
	private EditText mEtInput;
	private Map<String, String> map;//主键Id集合
	private Map<String, String> mustMap;//必填+必需组合数据集合
	private String is_must;
	private String col_id;
	private String key;
	/** 自己调用 setText 引起的回调不再处理 */
	private boolean formatting;
	private String WHITE_SPACE = " ";
	/** 用户删除分隔空格时记录其位置，否则为 -1 */
	private int deletedSpaceAt = -1;

	public TextWatcher_PhoneNumber(EditText etInput, String col_id, Map<String, String> map, Map<String, String> mustMap, String is_must, String key) {
		mEtInput = etInput;
		this.col_id = col_id;
		this.map = map;
		this.mustMap = mustMap;
		this.is_must = is_must;
		this.key = key;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Counts only a one-character deletion of a space that was not caused by formatting; any
		// other edit resets the value to -1.
		deletedSpaceAt = (!formatting && count == 1 && after == 0 && s.charAt(start) == WHITE_SPACE.charAt(0)) ? start : -1;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (formatting)
			return;
		// Spaces are stripped before the digit check, so already formatted text still counts as
		// all digits.
		String number = s.toString().replaceAll(WHITE_SPACE, "");
		// 座机等含其他字符的号码原样保留
		if (number.matches("[0-9]+")) {
			int cursor = mEtInput.getSelectionEnd();
			if (cursor < 0 || cursor > s.length())
				cursor = s.length();
			// Counts the digits left of the cursor so the cursor can be put back after the spacing
			// changes; with 138 1234 and the cursor at 8, digits is 7.
			int digits = 0;
			for (int i = 0; i < cursor; i++) {
				if (s.charAt(i) != WHITE_SPACE.charAt(0))
					digits++;
			}
			// 删除分隔空格时连同其前面的数字一起删除
			if (deletedSpaceAt > 0 && deletedSpaceAt == cursor && digits > 0) {
				number = number.substring(0, digits - 1) + number.substring(digits);
				digits--;
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < number.length(); i++) {
				sb.append(number.charAt(i));
				// Adds a space after the 3rd and 7th digit but never at the end, so 13812345678
				// becomes 138 1234 5678; digits past the eleventh just follow the last group.
				if ((i == 2 || i == 6) && i != number.length() - 1)
					sb.append(WHITE_SPACE);
			}
			// Writes only when the text would change, which also keeps the cursor where the user
			// left it.
			if (!sb.toString().equals(s.toString())) {
				formatting = true;
				mEtInput.setText(sb.toString());
				int sel = 0;
				// Moves past the same number of digits as before, skipping spaces; with 131 234
				// and digits 2 the cursor lands at 2.
				for (int d = 0; sel < sb.length() && d < digits; sel++) {
					if (sb.charAt(sel) != WHITE_SPACE.charAt(0))
						d++;
				}
				mEtInput.setSelection(sel);
				formatting = false;
			}
		}
		// Text that is not all digits is still stored with its spaces removed; empty text removes
		// the key.
		if (number.length() == 0)
			map.remove(col_id);
		else
			map.put(col_id, number);
		// When the field is required, mustMap always gets the current number, even when it is
		// empty.
		if (is_must.equals("1"))
			mustMap.put(key, number);
	}
}
