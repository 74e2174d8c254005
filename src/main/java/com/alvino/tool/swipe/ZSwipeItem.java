/*
 * A frame layout whose last child slides left over the first child to reveal it, driven by a
 * ViewDragHelper. Touches go to the helper, which through mDragCallback captures only the surface
 * and clamps it between minus the bottom width and 0. On release it settles the surface open or
 * closed, and computeScroll keeps the settling animation running. Every surface move passes
 * through onSurfaceMoved, which flips mOpen and notifies listeners only at the fully closed and
 * fully open positions. A tap without movement closes an open item, or otherwise is forwarded as
 * an item click to the enclosing list.
 */
package com.alvino.tool.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：可左滑露出底部按钮的条目布局。第一个子控件是底部（靠右显示的按钮），最后一个子控件是表面
 */
public class ZSwipeItem extends FrameLayout {
    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private final int mTouchSlop;
    private boolean mSwipeEnabled = true;
    /**
     * Set when the surface reaches the full drag distance and cleared when it returns to 0;
     * onLayout uses it to reapply the offset.
     */
    private boolean mOpen;
    private float mDownX, mDownY;
    /**
     * Adapter position last bound, set by the adapter in the same package; -1 until the first
     * bind.
     */
    int mBoundPosition = -1;

    public ZSwipeItem(Context context) {
        this(context, null);
    }

    public ZSwipeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, mDragCallback);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    /**
     * Width of the bottom child, which is how far the surface can slide; it is only valid after
     * measuring.
     */
    private int getDragDistance() {
        return getChildAt(0).getMeasuredWidth();
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    /**
     * 平滑关闭
     */
    public void close() {
        close(true);
    }

    /**
     * Non-smooth closing jumps straight to 0 and calls onSurfaceMoved itself, because the helper
     * reports no movement in that case.
     */
    void close(boolean smooth) {
        View surface = getSurfaceView();
        if (smooth) {
            if (mDragHelper.smoothSlideViewTo(surface, 0, surface.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            mDragHelper.abort();
            // Offsets by the negative of the current left; for example, left -120 moves by +120 to
            // 0.
            surface.offsetLeftAndRight(-surface.getLeft());
            onSurfaceMoved(0);
        }
    }

    private void open() {
        View surface = getSurfaceView();
        // smoothSlideViewTo returns true while movement remains, and computeScroll carries on from
        // the next frame.
        if (mDragHelper.smoothSlideViewTo(surface, -getDragDistance(), surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 底部按钮靠右，表面保持当前展开状态
        View bottomView = getChildAt(0);
        int width = right - left;
        // Pins the bottom child to the right edge and keeps the top and bottom from the frame
        // layout pass.
        bottomView.layout(width - bottomView.getMeasuredWidth(), bottomView.getTop(), width, bottomView.getBottom());
        // The frame layout pass puts the surface back at 0, so an open item is moved to the open
        // offset again to stay open.
        if (mOpen) {
            getSurfaceView().offsetLeftAndRight(-getDragDistance());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled) {
            return false;
        }
        boolean intercept = mDragHelper.shouldInterceptTouchEvent(ev);
        if (intercept) {
            // Once the helper takes the gesture, the list parent stops intercepting, so vertical
            // scrolling cannot steal the swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSwipeEnabled) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - mDownX);
                // Horizontal movement beyond the touch slop that also exceeds the vertical
                // movement claims the gesture; for example, slop 16, dx 30 and dy 10 claim it.
                if (dx > mTouchSlop && dx > Math.abs(event.getY() - mDownY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 没有滑动就是点击：展开时关闭，否则当作列表条目点击
                if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    if (mOpen) {
                        close();
                    } else {
                        performAdapterViewItemClick();
                    }
                }
                break;
        }
        // Always consumes the event so the helper sees the rest of the gesture.
        return true;
    }

    private void performAdapterViewItemClick() {
        ViewParent parent = getParent();
        View child = this;
        // Walks up to the AdapterView so that child ends as the list row containing this item.
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            child = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) parent;
            int position = adapterView.getPositionForView(child);
            // A row the list cannot place is ignored.
            if (position != AdapterView.INVALID_POSITION) {
                adapterView.performItemClick(child, position, adapterView.getItemIdAtPosition(position));
            }
        } else {
            // Without an enclosing list, the tap becomes an ordinary click.
            performClick();
        }
    }

    @Override
    public void computeScroll() {
        // Keeps posting frames until the settle finishes.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void onSurfaceMoved(int left) {
        int distance = getDragDistance();
        for (SwipeListener l : mSwipeListeners) {
            l.onUpdate(this, left, 0);
        }
        // Close is reported only on the move from open, and open only on the move from closed;
        // distance > 0 stops a zero-width bottom from counting as open at left 0.
        if (left == 0 && mOpen) {
            mOpen = false;
            for (SwipeListener l : mSwipeListeners) {
                l.onClose(this);
            }
        } else if (left == -distance && !mOpen && distance > 0) {
            mOpen = true;
            for (SwipeListener l : mSwipeListeners) {
                l.onOpen(this);
            }
        }
    }

    private final ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return mSwipeEnabled && child == getSurfaceView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Clamps the proposed left; for example, a bottom width of 120 turns -150 into -120
            // and 20 into 0.
            return Math.max(-getDragDistance(), Math.min(0, left));
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // mOpen at capture time decides whether listeners hear start-close or start-open.
            for (SwipeListener l : mSwipeListeners) {
                if (mOpen) {
                    l.onStartClose(ZSwipeItem.this);
                } else {
                    l.onStartOpen(ZSwipeItem.this);
                }
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onSurfaceMoved(left);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener l : mSwipeListeners) {
                l.onHandRelease(ZSwipeItem.this, xvel, yvel);
            }
            // 向左甩或拉过一半则展开，否则关闭
            if (xvel < 0 || (xvel == 0 && releasedChild.getLeft() < -getDragDistance() / 2)) {
                open();
            } else {
                close();
            }
        }
    };
}
