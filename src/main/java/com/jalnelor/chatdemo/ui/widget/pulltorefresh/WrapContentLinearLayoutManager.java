/*
 * A LinearLayoutManager that catches index errors during layout and logs them instead of crashing.
 * It also keeps the RecyclerView it is attached to, so it can report that view's whole scroll
 * range as the content height.
 */
package com.jalnelor.chatdemo.ui.widget.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alvino.utils.LogUtil;

/**
 * 线性布局管理器，另能给出列表内容的总高度 (getHeight() 是列表本身的高度)。
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    private RecyclerView mRecyclerView;

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Kept so getRecyclerHeight can query the list; before attachment the height reads as 0.
        mRecyclerView = view;
    }

    /** 聊天页的插入通知可能与列表不符，那次摆放跳过，下次摆放按实际数据 */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("WrapContentLinearLayoutManager", e.getMessage());
        }
    }

    /** 内容总高度，按已摆放的消息估算 */
    public int getRecyclerHeight() {
        // computeVerticalScrollRange gives the scrollable content extent, which exceeds the view
        // height once messages overflow the screen.
        return mRecyclerView == null ? 0 : mRecyclerView.computeVerticalScrollRange();
    }

}
