/*
 * Stacks a header view above a message list and turns a downward drag on a top-scrolled list into
 * a refresh request. onInterceptTouchEvent takes over a gesture only when it has passed the touch
 * slop while not refreshing, with a listener set and the list at its top. onTouchEvent then sizes
 * the header to half the drag and, on release, either holds it open and calls onRefresh or
 * collapses it. Pulling stays off until setData supplies the listener and the layout manager.
 */
package com.jalnelor.chatdemo.ui.widget.pulltorefresh.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnelor.chatdemo.ui.widget.pulltorefresh.PullToRefreshRecyclerView;

/**
 * 聊天记录的下拉加载：顶部提示 (slide view) 在上、消息列表在下。列表到顶时下拉超过提示高度再松手，
 * 通知 OnRefreshListener 加载更早的消息；refreshComplete 收起提示，setPullGone 之后不再能下拉。
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * mSlideHeight is both the trigger height and the height held while loading, 50 dp (100 px at
     * density 2); mTouchSlop is the platform's minimum drag before a move counts.
     */
    private final int mSlideHeight, mTouchSlop;
    private View mSlideView;
    private PullToRefreshRecyclerView mList;
    private LinearLayoutManager mLayoutManager;
    private OnRefreshListener mListener;
    /**
     * mRefreshing blocks new pulls until refreshComplete, mPulling marks that the current gesture
     * belongs to this view, and mPullGone turns pulling off for good.
     */
    private boolean mRefreshing, mPulling, mPullGone;
    /**
     * The Y of the gesture's ACTION_DOWN, the base for both the slop test and the header height.
     */
    private float mDownY;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSlideHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header is added at index 0 with height 0, so it stays hidden above the list until a
        // drag grows it.
        setSlideView(getSlideView(1));
        mList = new PullToRefreshRecyclerView(context);
        // Height 0 with weight 1 lets the list take all the space below the header.
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** 顶部提示，type 为 1 时带转圈 */
    public View getSlideView(int type) {
        LinearLayout view = new LinearLayout(getContext());
        view.setGravity(Gravity.CENTER);
        // Any other type gives a header with text only.
        if (type == 1) {
            view.addView(new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall));
        }
        TextView text = new TextView(getContext());
        text.setText("加载更早的消息");
        view.addView(text);
        return view;
    }

    public void setSlideView(View slideView) {
        if (mSlideView != null) {
            // The old header is removed so that only one sits at index 0.
            removeView(mSlideView);
        }
        mSlideView = slideView;
        addView(slideView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public PullToRefreshRecyclerView returnMylist() {
        return mList;
    }

    public void setData(OnRefreshListener listener, LinearLayoutManager layoutManager, PullToRefreshRecyclerView list) {
        mListener = listener;
        mLayoutManager = layoutManager;
        // Only the field changes: the list added in the constructor stays a child, and
        // returnMylist now returns the list passed here.
        mList = list;
    }

    public void refreshComplete() {
        mRefreshing = false;
        // Collapsing the header and clearing the flag let the next pull start a refresh again.
        setSlideHeight(0);
    }

    /** 没有更早的消息了 */
    public void setPullGone() {
        mPullGone = true;
        setSlideHeight(0);
    }

    private void setSlideHeight(int height) {
        // Relies on the layout params set when the header was added in setSlideView.
        mSlideView.getLayoutParams().height = height;
        mSlideView.requestLayout();
    }

    private boolean isListAtTop() {
        // An empty list counts as at top; otherwise the first item must be fully visible, so a
        // first message that is partly scrolled off blocks the pull.
        return mLayoutManager.getItemCount() == 0 || mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            // Each new gesture starts unclaimed, so child views get its events until the check
            // below succeeds.
            mPulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mPulling) {
            // Once this becomes true, later moves skip the check, and the rest of the gesture
            // stays intercepted.
            mPulling = !mRefreshing && !mPullGone && mListener != null
                    && event.getY() - mDownY > mTouchSlop && isListAtTop();
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPulling) {
            // Returning false leaves events that are not part of a pull to other handlers.
            return false;
        }
        switch (event.getActionMasked()) {
            // The header height is half the distance from mDownY, e.g. a 180 px drag gives 90 px;
            // dragging back above the start clamps at 0.
            case MotionEvent.ACTION_MOVE:
                // 阻尼：提示只跟手指走一半
                setSlideHeight(Math.max(0, (int) (event.getY() - mDownY) / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                // A release below the trigger, e.g. 90 px against 100 px, just collapses the
                // header; at or above it, the header snaps to exactly the trigger height while
                // loading.
                if (mSlideView.getLayoutParams().height >= mSlideHeight) {
                    mRefreshing = true;
                    setSlideHeight(mSlideHeight);
                    // onRefresh runs after mRefreshing is set, so a refreshComplete called from
                    // inside it is not undone.
                    mListener.onRefresh();
                } else {
                    setSlideHeight(0);
                }
                break;
        }
        return true;
    }

}
