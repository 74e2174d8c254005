/*
 * A plain RecyclerView subtype with no added behavior; PullToRefreshView creates the message list
 * with this type and returns it by this type.
 */
package com.jalnelor.chatdemo.ui.widget.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 聊天消息列表，放在 PullToRefreshView 里下拉加载更早的消息。
 */
public class PullToRefreshRecyclerView extends RecyclerView {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
