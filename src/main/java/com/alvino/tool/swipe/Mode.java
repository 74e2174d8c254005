package com.alvino.tool.swipe;

/**
 * 类描述：ListView | RecyclerView 中避免多次展开的模式
 */
public enum Mode {
    /**
     * 同时只能一个可展开
     */
    Single,
    /**
     * 可多个同时展开
     */
    Multiple
}
