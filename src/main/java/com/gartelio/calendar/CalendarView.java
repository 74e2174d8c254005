/*
 * Draws one month as a grid of six week rows starting on Sunday, optionally topped by a weekday
 * header row, and handles taps that select one day or a range. mMonth holds midnight on the 1st of
 * the shown month, and the month buttons shift it by whole months. dayOfCell maps grid cells to
 * days using the weekday of that 1st. A tap updates mDownDate and, in multi-select mode,
 * alternately begins a range and closes it, with mSelectingEnd tracking which comes next. The
 * listener then receives all three dates, and onDraw reads the same fields to paint the selection,
 * today and marked days.
 */
package com.gartelio.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 月历：一行七天（周日起），可选在第一行写星期；点某天即选中它（多选时第一次点起始日、第二次点结束日），
 * 标记的日子下面画一个点，今天用红字。
 */
public class CalendarView extends View {

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;

	/** 显示的月份的 1 号 */
	private final Calendar mMonth = Calendar.getInstance();
	private Date mSelectedStartDate, mSelectedEndDate, mDownDate;
	private boolean mSelectMore, mWriteWeek, mSelectingEnd;
	private List<CalendarInfo> mDecorList = new ArrayList<CalendarInfo>();
	private OnItemClickListener mOnItemClickListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// All three dates start at today's midnight, so the equals checks in onDraw match dates
		// built by dateOf, which also have a zero time.
		mSelectedStartDate = mSelectedEndDate = mDownDate = dayStart(Calendar.getInstance()).getTime();
		setCalendarData(mDownDate);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	private static Calendar dayStart(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** 显示 date 所在的月 */
	public void setCalendarData(Date date) {
		mMonth.setTime(date);
		mMonth.set(Calendar.DAY_OF_MONTH, 1);
		dayStart(mMonth);
		invalidate();
	}

	/** 显示的年月，如 2015-03 */
	public String getYearAndmonth() {
		return String.format("%d-%02d", mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH) + 1);
	}

	public String clickLeftMonth() {
		mMonth.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		mMonth.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	public Date getSelectedEndDate() {
		return mSelectedEndDate;
	}

	public boolean isSelectMore() {
		return mSelectMore;
	}

	public void setSelectMore(boolean selectMore) {
		mSelectMore = selectMore;
	}

	public void setWriteWeek(boolean writeWeek) {
		mWriteWeek = writeWeek;
		requestLayout();
		invalidate();
	}

	public void setDecorList(List<CalendarInfo> decorList) {
		mDecorList = decorList;
		invalidate();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	private int rows() {
		return mWriteWeek ? ROWS + 1 : ROWS;
	}

	/** 宽度占满，高度按方格 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Each cell is 3/4 as tall as it is wide: for a width of 700 px and 6 rows, the wanted
		// height is 700*6*3/28 = 450, i.e. 75 px per row against 100 px per column.
		setMeasuredDimension(width, resolveSize(width * rows() * 3 / 28, heightMeasureSpec));
	}

	/** 第 cell 格（0 起，不含星期行）是本月几号，不在本月为 0 */
	private int dayOfCell(int cell) {
		// The 1st sits in the cell equal to its weekday minus one, with Sunday as 0. Example: if
		// the 1st is a Wednesday (DAY_OF_WEEK 4), cell 3 gives 3-3+1 = 1, while cell 0 gives -2,
		// which is out of range and returns 0.
		int day = cell - (mMonth.get(Calendar.DAY_OF_WEEK) - 1) + 1;
		return day >= 1 && day <= mMonth.getActualMaximum(Calendar.DAY_OF_MONTH) ? day : 0;
	}

	/**
	 * Works on a clone so mMonth stays on the 1st; the result keeps the midnight time.
	 */
	private Date dateOf(int day) {
		Calendar c = (Calendar) mMonth.clone();
		c.set(Calendar.DAY_OF_MONTH, day);
		return c.getTime();
	}

	/**
	 * Linear scan of the mark list comparing the shown year, the 1-based month and the day; it
	 * runs once for every drawn day.
	 */
	private boolean isDecorated(int day) {
		for (CalendarInfo info : mDecorList) {
			if (info.year == mMonth.get(Calendar.YEAR) && info.month == mMonth.get(Calendar.MONTH) + 1
					&& info.day == day) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellW = getWidth() / 7f, cellH = getHeight() / (float) rows();
		// Ascent is negative, so this is half the text's height offset; subtracting it from a cell
		// centre puts the text's visual middle on that centre.
		float textOffset = (mPaint.descent() + mPaint.ascent()) / 2;
		int top = 0;
		if (mWriteWeek) {
			mPaint.setColor(Color.GRAY);
			for (int i = 0; i < 7; i++) {
				canvas.drawText(WEEK[i], cellW * (i + 0.5f), cellH / 2 - textOffset, mPaint);
			}
			top = 1;
		}
		Date today = dayStart(Calendar.getInstance()).getTime();
		// Loops over all 42 day cells; the header row is skipped through top, not by extra cells.
		for (int cell = 0; cell < ROWS * 7; cell++) {
			int day = dayOfCell(cell);
			if (day == 0) {
				continue;
			}
			Date date = dateOf(day);
			float cx = cellW * (cell % 7 + 0.5f), cy = cellH * (cell / 7 + top + 0.5f);
			// In multi-select mode every day from start to end inclusive is shaded; otherwise only
			// the last tapped day is.
			boolean selected = mSelectMore
					? !date.before(mSelectedStartDate) && !date.after(mSelectedEndDate)
					: date.equals(mDownDate);
			if (selected) {
				mPaint.setColor(Color.rgb(0x3F, 0x8E, 0xF7));
				canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, mPaint);
			}
			// Selected text is white on the blue circle; otherwise today is red and other days are
			// black.
			mPaint.setColor(selected ? Color.WHITE : date.equals(today) ? Color.RED : Color.BLACK);
			canvas.drawText(String.valueOf(day), cx, cy - textOffset, mPaint);
			if (isDecorated(day)) {
				mPaint.setColor(selected ? Color.WHITE : Color.rgb(0xFF, 0x98, 0x00));
				canvas.drawCircle(cx, cy + Math.min(cellW, cellH) * 0.3f, cellH / 16, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed so the view keeps receiving the gesture, but only the up event
		// selects a day.
		if (event.getActionMasked() != MotionEvent.ACTION_UP) {
			return true;
		}
		// Example: with a width of 700, x = 350 gives column 3. With the weekday row shown, a
		// touch on that row yields row -1, which is rejected below.
		int col = (int) (event.getX() * 7 / getWidth());
		int row = (int) (event.getY() * rows() / getHeight()) - (mWriteWeek ? 1 : 0);
		// Touches left of, right of or below the grid, and touches on blank cells, give day 0 and
		// change nothing.
		int day = row < 0 || event.getX() < 0 || col > 6 ? 0 : dayOfCell(row * 7 + col);
		if (day == 0) {
			return true;
		}
		mDownDate = dateOf(day);
		// Outside multi-select, or on the first tap of a range, both ends are set to the tapped
		// day. On the second tap the day becomes the end, or the start if it is earlier, so start
		// never falls after end.
		if (!mSelectMore || !mSelectingEnd) {
			mSelectedStartDate = mSelectedEndDate = mDownDate;
		} else if (mDownDate.before(mSelectedStartDate)) {
			mSelectedStartDate = mDownDate;
		} else {
			mSelectedEndDate = mDownDate;
		}
		// Toggles only in multi-select mode, true after a first tap and false after a second; in
		// single mode it stays false.
		mSelectingEnd = mSelectMore && !mSelectingEnd;
		invalidate();
		if (mOnItemClickListener != null) {
			mOnItemClickListener.OnItemClick(mSelectedStartDate, mSelectedEndDate, mDownDate);
		}
		return true;
	}

}
