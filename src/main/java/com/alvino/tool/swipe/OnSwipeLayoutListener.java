package com.alvino.tool.swipe;

/**
 * 类描述：滑动item布局回调
 */
public interface OnSwipeLayoutListener {
    /**
     * 滑动到头时回调
     * @param viewItem 滑动item本身
     */
    public void onLayout(ZSwipeItem viewItem);
}
