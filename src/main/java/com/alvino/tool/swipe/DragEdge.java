package com.alvino.tool.swipe;

/**
 * 类描述：在拖拽时的滑动方向枚举
 */
public enum DragEdge {
    /**
     * 左
     */
    Left,

    /**
     * 右
     */
    Right,
    /**
     * 上
     */
    Top,

    /**
     * 下
     */
    Bottom,
}
