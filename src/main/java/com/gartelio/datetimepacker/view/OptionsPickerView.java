/*
 * Shows an AlertDialog holding one NumberPicker per entry of the selected array, each filled by an
 * OptionsProvider that may depend on earlier columns. The same array is shared by the pickers,
 * their change listeners and the confirm callback, so it holds the current indexes. Changing a
 * column refills every column after it, and the confirm button hands the array to the listener.
 * One instance per Context is cached in a static field, and each new show dismisses the previous
 * dialog.
 */
package com.gartelio.datetimepacker.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 选项选择器：对话框里并排几列滚轮，后面的列可随前面列的选择变化（如年/月/日、省/市/区），
 * 确定后回调各列选中的序号。
 */
public class OptionsPickerView {

	/** 当前界面的选择器；界面停止或返回时清掉 */
	public static OptionsPickerView optionsPickerView;

	/** 给出第 column 列的选项，selected 为各列当前选中的序号 */
	public interface OptionsProvider {
		String[] getOptions(int column, int[] selected);
	}

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int[] selected);
	}

	private final Context mContext;
	private AlertDialog mDialog;

	private OptionsPickerView(Context context) {
		mContext = context;
	}

	public static OptionsPickerView getInstance(Context context) {
		// The cached instance is reused only for the same Context; a different Context replaces
		// it.
		if (optionsPickerView == null || optionsPickerView.mContext != context) {
			optionsPickerView = new OptionsPickerView(context);
		}
		return optionsPickerView;
	}

	public void show(final int[] selected, final OptionsProvider provider, final OnOptionsSelectListener listener) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		LinearLayout layout = new LinearLayout(mContext);
		final NumberPicker[] pickers = new NumberPicker[selected.length];
		for (int i = 0; i < pickers.length; i++) {
			final int column = i;
			pickers[i] = new NumberPicker(mContext);
			// Blocks focus on the picker's children so its text cannot be edited from the
			// keyboard.
			pickers[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					selected[column] = newVal;
					// Later columns are refilled because their options may depend on this column,
					// e.g. the cities of a newly chosen province.
					for (int j = column + 1; j < pickers.length; j++) {
						fill(pickers[j], j, selected, provider);
					}
				}
			});
			layout.addView(pickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// Columns are filled left to right, so each provider call sees the already clamped indexes
		// of the earlier columns.
		for (int i = 0; i < pickers.length; i++) {
			fill(pickers[i], i, selected, provider);
		}
		mDialog = new AlertDialog.Builder(mContext).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onOptionsSelect(selected);
					}
				}).setNegativeButton("取消", null).show();
	}

	private static void fill(NumberPicker picker, int column, int[] selected, OptionsProvider provider) {
		String[] options = provider.getOptions(column, selected);
		// Clamps the saved index when the new list is shorter, e.g. index 30 against 29 February
		// days becomes 28.
		selected[column] = Math.min(selected[column], options.length - 1);
		// The displayed values are cleared before the range changes, so the picker never pairs the
		// new range with the old, possibly shorter, label array.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(options.length - 1);
		picker.setDisplayedValues(options);
		picker.setValue(selected[column]);
	}

}
