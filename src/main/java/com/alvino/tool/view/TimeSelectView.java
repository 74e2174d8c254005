/*
 * Builds a year/month picker from the item_time layout. It offers the current year and the two
 * years before it, and in the current year it stops the month wheel at the current month. The view
 * acts as formatter, value listener and scroll listener for both wheels. Only a settled scroll
 * does any work: it re-limits the months and records the choice. Callers read the result through
 * getTime or the exposed pickers.
 */
package com.alvino.tool.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.alvino.R;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * 时间选择器
 * 
 * */
public class TimeSelectView extends LinearLayout implements
		NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener,
		NumberPicker.Formatter {
	/**
	 * 界面元素
	 * */
	private Context mContext;
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	/**
	 * 设置当前年月
	 */
	private int year;
	private int month;
	/**
	 * Becomes true the first time either wheel's scroll settles, and nothing sets it back to
	 * false.
	 */
	private Boolean rflag = false;
	private int maxYear; // 年最大值
	private int maxMonth; // 月最大值
	private View view;

	public TimeSelectView(Context context) {
		super(context);
		mContext = context;
		initView(mContext);
	}

	public TimeSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		initView(mContext);

	}

	public void initView(Context mContext) {
		// 初始UI元素TextView
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_time, null);
		@SuppressWarnings("deprecation")
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		view.setLayoutParams(params);

		yearPicker = (NumberPicker) view.findViewById(R.id.hourpicker);
		monthPicker = (NumberPicker) view.findViewById(R.id.minuteicker);

		/**
		 * 设置日期显示 设置监听
		 * */
		yearPicker.setFormatter(this);
		yearPicker.setOnValueChangedListener(this);
		yearPicker.setOnScrollListener(this);

		Calendar c = Calendar.getInstance();
		maxYear = c.get(Calendar.YEAR);
		// There are three selectable years: with current year Y, the wheel offers Y-2, Y-1 and Y.
		yearPicker.setMinValue(maxYear - 2);
		yearPicker.setMaxValue(maxYear);
		yearPicker.setValue(c.get(Calendar.YEAR));
		setNumberPickerDividerColor(yearPicker);
		yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		monthPicker.setFormatter(this);
		monthPicker.setOnValueChangedListener(this);
		monthPicker.setOnScrollListener(this);

		monthPicker.setMaxValue(12);
		monthPicker.setValue(c.get(Calendar.MONTH) + 1);
		monthPicker.setFocusable(true);
		maxMonth = c.get(Calendar.MONTH);
		monthPicker.setMinValue(1);
		// The year wheel was just set to maxYear, so the else branch runs and months stop at the
		// current one. For example, Calendar.MONTH 3 gives months 1 to 4.
		if (yearPicker.getValue() < maxYear) {
			monthPicker.setMaxValue(12);
		} else {
			monthPicker.setMaxValue(maxMonth + 1);
		}
		setNumberPickerDividerColor(monthPicker);
		monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		addView(view);

	}

	/**
	 * 设置numberpicker下划线颜色
	 */
	private void setNumberPickerDividerColor(NumberPicker numberPicker) {
		// Replaces NumberPicker's private mSelectionDivider drawable by reflection. If no field
		// has that name, nothing changes. Reflection and resource errors are only printed.
		NumberPicker picker = numberPicker;
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					ColorDrawable colorDrawable;
					colorDrawable = new ColorDrawable(getResources().getColor(
							R.color.linecolor));
					pf.set(picker, colorDrawable);
					pf.getDeclaredAnnotations();
					// rflag is still false while initView runs, so access is switched back off
					// here.
					pf.setAccessible(rflag);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	public NumberPicker getYearPicker() {
		return yearPicker;

	}

	public NumberPicker getMonthPicker() {
		return monthPicker;

	}

	@Override
	public String format(int value) {
		String tmpStr = String.valueOf(value);
		if (value < 10) {
			tmpStr = "0" + tmpStr;
		}
		return tmpStr;
	};

	/** 时间改变监听函数 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

	}

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			rflag = true;
			year = yearPicker.getValue();
			// Past years allow all 12 months, while the current year stops at the current month.
			// setMaxValue pulls a higher selection down to the new limit, so month is read after
			// it.
			if (year < Calendar.getInstance().get(Calendar.YEAR)) {
				monthPicker.setMaxValue(12);
			} else {
				monthPicker.setMaxValue(Calendar.getInstance().get(
						Calendar.MONTH) + 1);
			}
			month = monthPicker.getValue();
			

			break;

		default:
			break;
		}

	}

	/* 设置屏幕透明度 */
	public void backgroundAlpha(float bgAlpha) {
		// The view must have been built with an Activity context, otherwise this cast throws.
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity) mContext).getWindow().setAttributes(lp);
	}

	public Boolean getRflag() {
		return rflag;
	}
	public String getTime(){
		// Joins the raw values with no padding or separator, so month 4 adds one digit and month
		// 11 adds two.
		return String.valueOf(yearPicker.getValue())+String.valueOf(monthPicker.getValue());
		
	}

}
