/*
 * Adds handle-only dragging and a remove button to the drag list parent. On a down event,
 * onTouchEvent finds the row under the touch. If dragging is enabled and the touch is on that
 * row's handle, it starts the parent's drag. A down on the remove button remembers the row, and
 * the RemoveListener fires only if the up lands on the same row. Drops reported by the parent's
 * onDrop are passed on to the DropListener.
 */
package com.alvino.tool.draglistview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvino.R;
import com.alvino.tool.view.DragListView;

/**
 * 类描述：按住条目中的拖动把手(R.id.drag_handle)拖动排序，点击移除按钮(R.id.click_remove)移除条目
 */
public class DragSortListView extends DragListView {
    private DropListener mDropListener;
    private RemoveListener mRemoveListener;
    /**
     * Off by default, so handles do nothing until setDragEnabled(true) is called.
     */
    private boolean mDragEnabled;
    /**
     * Row whose remove button received the down; reset on every up and cancel.
     */
    private int mRemovePosition = INVALID_POSITION;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 只从把手开始拖动，不用长按
        setOnItemLongClickListener(null);
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        mRemoveListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    @Override
    protected void onDrop(int from, int to) {
        if (mDropListener != null) {
            mDropListener.drop(from, to);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX(), y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int position = pointToPosition(x, y);
                if (position != INVALID_POSITION) {
                    // The child index is the adapter position minus the first visible position;
                    // for example, position 12 with 10 first visible is child 2.
                    View item = getChildAt(position - getFirstVisiblePosition());
                    if (mDragEnabled && hit(item, R.id.drag_handle, x, y)) {
                        startDrag(position, y);
                        // Consumes the down so the parent list does not also handle it.
                        return true;
                    }
                    if (hit(item, R.id.click_remove, x, y)) {
                        mRemovePosition = position;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting over a different row, for example after sliding off the button's row,
                // cancels the removal.
                if (mRemovePosition != INVALID_POSITION && pointToPosition(x, y) == mRemovePosition
                        && mRemoveListener != null) {
                    mRemoveListener.remove(mRemovePosition);
                }
                mRemovePosition = INVALID_POSITION;
                break;
            case MotionEvent.ACTION_CANCEL:
                mRemovePosition = INVALID_POSITION;
                break;
        }
        // Everything except a drag start still reaches the parent, for scrolling and item clicks.
        return super.onTouchEvent(ev);
    }

    /**
     * 触点是否落在条目中id对应的可见控件上
     */
    private boolean hit(View item, int id, int x, int y) {
        View target = item.findViewById(id);
        if (target == null || target.getVisibility() != VISIBLE) {
            return false;
        }
        // Maps the target's own bounds into list coordinates so they compare directly with the
        // event's x and y.
        Rect rect = new Rect(0, 0, target.getWidth(), target.getHeight());
        offsetDescendantRectToMyCoords(target, rect);
        return rect.contains(x, y);
    }
}
