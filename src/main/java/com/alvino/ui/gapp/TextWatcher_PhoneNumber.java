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
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (formatting)
			return;
		String number = s.toString().replaceAll(WHITE_SPACE, "");
		// 座机等含其他字符的号码原样保留
		if (number.matches("[0-9]+")) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < number.length(); i++) {
				sb.append(number.charAt(i));
				if ((i == 2 || i == 6) && i != number.length() - 1)
					sb.append(WHITE_SPACE);
			}
			if (!sb.toString().equals(s.toString())) {
				formatting = true;
				mEtInput.setText(sb.toString());
				mEtInput.setSelection(sb.length());
				formatting = false;
			}
		}
		if (number.length() == 0)
			map.remove(col_id);
		else
			map.put(col_id, number);
		if (is_must.equals("1"))
			mustMap.put(key, number);
	}
}
