/*
 * Draws a vertical strip of 27 index letters, '#' and then A to Z, and turns touches on it into
 * list jumps. onDraw splits the view height into equal cells, one per letter. onTouchEvent maps
 * the touch's y back into the same cells, shows the letter in an optional TextView, asks the
 * getSelectIndex callback for the first row of that letter and scrolls the ListView there. All
 * three collaborators are set through setters, any of them may stay null, and the bar skips
 * whichever is missing.
 */
package com.alvino.tool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 类描述：通讯录右侧字母索引条，触摸时显示当前字母并把列表定位到该字母的第一条
 */
public class QuickAlphabeticBar extends View {
    /**
     * Order matters: cell i is LETTERS[i] in both drawing and touch handling, so index 0 is '#'
     * and index 26 is 'Z'.
     */
    private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private getSelectIndex mSelectIndex;
    private ListView mListView;
    private TextView mSelectCharTv;

    public QuickAlphabeticBar(Context context) {
        this(context, null);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 由适配器实现：返回首字母为section的第一条的位置，没有则返回-1
     */
    public interface getSelectIndex {
        int getPositionForSection(int section);
    }

    public void setmSelectIndex(getSelectIndex selectIndex) {
        mSelectIndex = selectIndex;
    }

    public void setQuickAlphabeticLv(ListView listView) {
        mListView = listView;
    }

    /**
     * 触摸时显示当前字母的控件
     */
    public void setSelectCharTv(TextView selectCharTv) {
        mSelectCharTv = selectCharTv;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a height of 540 px each cell is 20 px. The text size is 80% of the smaller of cell
        // and width, so a narrow bar still fits its letters.
        float cell = (float) getHeight() / LETTERS.length;
        mPaint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits at 0.8 of each cell, so letter 5 ('E') in 20 px cells is drawn
            // with its baseline at y = 116.
            canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, cell * (i + 0.8f), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // This is the drawing math in reverse: y = 110 on a 540 px bar gives 110 / 540 *
                // 27 = 5.5, cast to 5, which is 'E'. Dragging above or below the view gives values
                // out of range, and the next line clamps them to '#' or 'Z'.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                char letter = LETTERS[index];
                if (mSelectCharTv != null) {
                    mSelectCharTv.setText(String.valueOf(letter));
                    mSelectCharTv.setVisibility(View.VISIBLE);
                }
                if (mSelectIndex != null && mListView != null) {
                    // The char is passed as its code, so the callback receives 65 for 'A' and 35
                    // for '#'.
                    int position = mSelectIndex.getPositionForSection(letter);
                    if (position >= 0) {
                        // Adapter positions do not count ListView header views, so the header
                        // count is added before selecting.
                        mListView.setSelection(position + mListView.getHeaderViewsCount());
                    }
                }
                // Consuming DOWN keeps the following MOVE and UP events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSelectCharTv != null) {
                    mSelectCharTv.setVisibility(View.INVISIBLE);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
