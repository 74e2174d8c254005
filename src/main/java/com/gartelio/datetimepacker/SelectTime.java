/*
 * Builds a date-time picker from a SimpleDateFormat pattern, where each of the letters y, M, d, H,
 * m, s present in the format adds one wheel, always in that order. Starting values come from
 * parsing the text view with textFormat and fall back to now. Wheel indexes are offsets from each
 * field's minimum and are converted through value, min and set. On confirm, the calendar is
 * rebuilt from the indexes, formatted with format, written back and passed to the optional
 * listener.
 */
package com.gartelio.datetimepacker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import android.content.Context;
import android.widget.TextView;

import com.gartelio.datetimepacker.view.OptionsPickerView;

/**
 * 日期时间选择：按格式里有的年、月、日、时、分、秒各给一列滚轮，从文本框里的时间（没有则从现在）开始，
 * 确定后按格式写回文本框并回调。
 */
public class SelectTime {

	public interface OnOKListener {
		void getData(String time);
	}

	/**
	 * FIELDS, PATTERN_CHARS and UNITS are parallel: index i is the Calendar field, its format
	 * letter and its unit label.
	 */
	private static final int[] FIELDS = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };
	private static final String PATTERN_CHARS = "yMdHms";
	private static final String UNITS = "年月日时分秒";

	private final Context mContext;

	public SelectTime(Context context) {
		mContext = context;
	}

	/** 选日期和时间，yyyy-MM-dd HH:mm */
	public void showTimerPicker(TextView textView) {
		showTimerPicker(textView, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
	}

	/** 选日期，yyyy-MM-dd */
	public void showTimerPicker(TextView textView, OnOKListener listener) {
		show(textView, "yyyy-MM-dd", "yyyy-MM-dd", listener);
	}

	/** textFormat：文本框现有内容的格式；format：选哪几项、写回的格式 */
	public void showTimerPicker(TextView textView, String textFormat, String format) {
		show(textView, textFormat, format, null);
	}

	public void showTimerPicker_format(TextView textView, String format, OnOKListener listener) {
		show(textView, format, format, listener);
	}

	private void show(final TextView textView, String textFormat, final String format, final OnOKListener listener) {
		final Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(textFormat).parse(textView.getText().toString()));
		} catch (ParseException e) {
			// 文本框里没有可读的时间时从现在开始
		}
		final List<Integer> columns = new ArrayList<Integer>();
		for (int i = 0; i < FIELDS.length; i++) {
			// The letter may appear anywhere in the format, so "yyyy-MM-dd" yields columns 0, 1
			// and 2; the match is case-sensitive, so M (month) and m (minute) stay distinct.
			if (format.indexOf(PATTERN_CHARS.charAt(i)) >= 0) {
				columns.add(i);
			}
		}
		final int[] selected = new int[columns.size()];
		for (int c = 0; c < selected.length; c++) {
			// Example: March has Calendar.MONTH 2, value adds 1 to give 3, and subtracting min 1
			// gives index 2.
			selected[c] = value(calendar, columns.get(c)) - min(columns.get(c));
		}
		OptionsPickerView.getInstance(mContext).show(selected, new OptionsPickerView.OptionsProvider() {
			@Override
			public String[] getOptions(int column, int[] sel) {
				int f = columns.get(column);
				int max;
				if (f == 0) {
					// The year column runs from 1900 to 2100, which is 201 entries.
					max = 2100;
				} else if (f == 1) {
					max = 12;
				} else if (f == 2) {
					// 当月天数，按已选的年、月
					Calendar c = (Calendar) calendar.clone();
					c.set(Calendar.DAY_OF_MONTH, 1);
					for (int i = 0; i < column; i++) {
						set(c, columns.get(i), sel[i]);
					}
					// Example: with 2024 and February chosen in the earlier columns, this gives
					// 29, so the day column lists 01 to 29 and fill clamps a previous index 30
					// down to 28.
					max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
				} else {
					max = f == 3 ? 23 : 59;
				}
				String[] options = new String[max - min(f) + 1];
				for (int i = 0; i < options.length; i++) {
					// Labels are zero-padded and followed by the unit, e.g. minute 5 becomes "05"
					// plus the minute unit.
					options[i] = String.format("%02d", min(f) + i) + UNITS.charAt(f);
				}
				return options;
			}
		}, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int[] sel) {
				// 先置 1 号，换到短的月份时日子不会溢出到下个月
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				for (int c = 0; c < sel.length; c++) {
					set(calendar, columns.get(c), sel[c]);
				}
				String time = new SimpleDateFormat(format).format(calendar.getTime());
				textView.setText(time);
				if (listener != null) {
					listener.getData(time);
				}
			}
		});
	}

	private static int min(int field) {
		// The year starts at 1900, month and day at 1, and hour, minute and second at 0.
		return field == 0 ? 1900 : field <= 2 ? 1 : 0;
	}

	private static int value(Calendar calendar, int field) {
		// Calendar months are 0-based, so value adds 1 and set subtracts it. Example: index 0 in
		// the month column gives 1 + 0 - 1 = 0, which is January.
		return calendar.get(FIELDS[field]) + (field == 1 ? 1 : 0);
	}

	private static void set(Calendar calendar, int field, int index) {
		calendar.set(FIELDS[field], min(field) + index - (field == 1 ? 1 : 0));
	}

}
