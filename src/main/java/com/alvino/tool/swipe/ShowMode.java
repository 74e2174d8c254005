package com.alvino.tool.swipe;

/**
 * 类描述：显示模式<br/>
 * <ul>
 * <li><b><p>拉出模式:拉出而底部View被遮挡</p></b>
 *</li>
 * <li><b><p>重叠模式:拉出底部View不会被遮挡,只是绘制区域挪到顶部View外部区域</p></b>
 * </li>
 * </ul>
 */
public enum ShowMode {
    /**
     * 重叠模式
     */
    LayDown,

    /**
     * 拉出模式
     */
    PullOut,
}
