package com.alvino.tool.swipe;

/**
 * 类描述：滑动item状态监听
 */
public interface SwipeListener {
    /**
     * 在拖拽中调用此方法
     * @param viewItem 滑动item本身
     * @param xoff 滑动X距离
     * @param yoff 滑动Y距离
     */
    void onUpdate(ZSwipeItem viewItem, int xoff, int yoff);

    /**
     * 在滑动完全关闭后调用此方法
     * @param viewItem 滑动item本身
     */
    void onClose(ZSwipeItem viewItem);

    /**
     * 在滑动完全展开后调用此方法
     * @param viewItem 滑动item本身
     */
    void onOpen(ZSwipeItem viewItem);

    /**
     * Called when startExpand
     *
     * @param viewItem the layout.
     */
    void onStartOpen(ZSwipeItem viewItem);

    /**
     * Called when startClose
     *
     * @param viewItem the layout.
     */
    void onStartClose(ZSwipeItem viewItem);

    /**
     * when hand touch this layout, and then release, do not move.
     *
     * @param viewItem the layout.
     * @param xVelocity Pixels/second
     * @param yVelocity Pixels/second
     */
    void onHandRelease(ZSwipeItem viewItem, float xVelocity, float yVelocity);

}
