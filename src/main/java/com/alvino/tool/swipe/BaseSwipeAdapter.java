/*
 * Builds list rows that contain a swipe item and keeps at most one of them open. getView attaches
 * the shared listener once to each newly generated row and closes a recycled row whose bound
 * position has changed. The listener keeps mOpenItems in step with the open and close callbacks.
 * When a row starts opening, the listener closes every other open row.
 */
package com.alvino.tool.swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * 类描述：滑动条目列表的适配器基类。子类生成条目、填充数据，并给出条目中ZSwipeItem的id；
 * 同时只能展开一个条目（Mode.Single）
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {
    /**
     * Items reported open and not yet reported closed.
     */
    private final Set<ZSwipeItem> mOpenItems = new HashSet<>();

    /**
     * 条目布局中ZSwipeItem的id
     */
    public abstract int getSwipeLayoutResourceId(int position);

    /**
     * 生成新的条目
     */
    public abstract View generateView(int position, ViewGroup parent);

    /**
     * 给条目填充数据
     */
    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
            ZSwipeItem swipeItem = (ZSwipeItem) v.findViewById(getSwipeLayoutResourceId(position));
            // Attached only when a row is created, so recycled rows never collect duplicate
            // listeners.
            swipeItem.addSwipeListener(mSingleModeListener);
        }
        ZSwipeItem swipeItem = (ZSwipeItem) v.findViewById(getSwipeLayoutResourceId(position));
        // 复用的条目换了位置时收起
        if (swipeItem.mBoundPosition != position) {
            // Closes without animation so the recycled row shows closed at once.
            swipeItem.close(false);
            swipeItem.mBoundPosition = position;
        }
        fillValues(position, v);
        return v;
    }

    private final SwipeListener mSingleModeListener = new SwipeListener() {
        @Override
        public void onStartOpen(ZSwipeItem viewItem) {
            // 展开一个时收起其他已展开的
            for (ZSwipeItem item : mOpenItems.toArray(new ZSwipeItem[0])) {
                if (item != viewItem) {
                    item.close();
                }
            }
        }

        @Override
        public void onOpen(ZSwipeItem viewItem) {
            mOpenItems.add(viewItem);
        }

        @Override
        public void onClose(ZSwipeItem viewItem) {
            mOpenItems.remove(viewItem);
        }

        @Override
        public void onUpdate(ZSwipeItem viewItem, int xoff, int yoff) {
        }

        @Override
        public void onStartClose(ZSwipeItem viewItem) {
        }

        @Override
        public void onHandRelease(ZSwipeItem viewItem, float xVelocity, float yVelocity) {
        }
    };
}
