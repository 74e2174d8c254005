/*
 * A list view that lets the user long-press a row and drag a translucent snapshot of it
 * vertically, reporting the start and drop positions to a listener on release. dispatchTouchEvent
 * records the latest finger Y before any handling, and the long-click listener uses that value to
 * start a drag. onTouchEvent then moves the snapshot, scrolls near the edges and ends the drag,
 * and dispatchDraw paints the snapshot over the rows. The list does not reorder any data itself;
 * onDrop only informs the listener.
 */
package com.alvino.tool.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 类描述：长按条目后可上下拖动排序的ListView，松手时回调起止位置
 */
public class DragListView extends ListView {
    /**
     * Receives both drop events and auto-scroll events; it may be null.
     */
    private OnChanageListener mListener;
    private final Paint mDragPaint = new Paint();
    private Bitmap mDragBitmap;
    /**
     * INVALID_POSITION means no drag is in progress. Any other value makes onTouchEvent take over
     * all touch handling.
     */
    private int mDragPosition = INVALID_POSITION;
    /**
     * mDragY is the finger's Y during a drag. mDragOffset is the finger's distance from the row
     * top at the start, so the snapshot keeps its grip point. mLastY is the latest Y seen by
     * dispatchTouchEvent.
     */
    private int mDragY, mDragOffset, mLastY;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 180 out of 255 makes the snapshot about 70% opaque.
        mDragPaint.setAlpha(180);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long click carries no coordinates, so the Y recorded by dispatchTouchEvent is
                // used.
                startDrag(position, mLastY);
                return true;
            }
        });
    }

    public interface OnChanageListener {
        /**
         * 条目从from拖到了to
         */
        void onChange(int from, int to);

        /**
         * 拖到边缘时列表自动滚动的距离
         */
        void onSmoothScrollBy(int distance);
    }

    public void setOnChangeListener(OnChanageListener listener) {
        mListener = listener;
    }

    /**
     * 开始拖动position处的条目，y为手指在列表中的纵坐标
     */
    protected void startDrag(int position, int y) {
        // Converts the adapter position to a child index. If the row is not on screen this gives
        // null and no drag starts.
        View item = getChildAt(position - getFirstVisiblePosition());
        if (item == null) {
            return;
        }
        mDragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(mDragBitmap));
        mDragOffset = y - item.getTop();
        mDragY = y;
        mDragPosition = position;
        // Stops a scrolling parent from intercepting the move events that follow.
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
    }

    /**
     * 松手时调用
     */
    protected void onDrop(int from, int to) {
        if (mListener != null) {
            mListener.onChange(from, to);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded for every event before super handles it, so the long-click handler sees where
        // the finger is.
        mLastY = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mDragY = (int) ev.getY();
                // 拖到上下边缘时自动滚动
                int edge = getHeight() / 6, distance = 0;
                if (mDragY < edge) {
                    distance = -edge / 4;
                } else if (mDragY > getHeight() - edge) {
                    distance = edge / 4;
                }
                if (distance != 0) {
                    smoothScrollBy(distance, 50);
                    if (mListener != null) {
                        mListener.onSmoothScrollBy(distance);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Finds the row under the horizontal center at the finger's Y.
                int to = pointToPosition(getWidth() / 2, mDragY);
                if (to == INVALID_POSITION) {
                    // Over a gap or outside the rows, a drop above the first child's top goes to
                    // the first visible position; anywhere else it goes to the last visible
                    // position.
                    to = mDragY < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
                }
                // The start position is saved before stopDrag resets it.
                int from = mDragPosition;
                stopDrag();
                onDrop(from, to);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        // While a drag is active, every event is consumed.
        return true;
    }

    private void stopDrag() {
        mDragPosition = INVALID_POSITION;
        mDragBitmap = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            // Drawn after the children so the snapshot stays on top. X is fixed at 0, and Y keeps
            // the original grip offset.
            canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffset, mDragPaint);
        }
    }
}
