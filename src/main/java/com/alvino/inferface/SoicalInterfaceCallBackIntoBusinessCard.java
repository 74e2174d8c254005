/*
 * Callback contract passing a single int list position to its implementer.
 */
package com.alvino.inferface;

public interface SoicalInterfaceCallBackIntoBusinessCard {
    /**
     * 点击条目中的头像
     * 进入名片夹为下面的参数赋值
     *
     * @param position
     */
    public void setBusinessCardValues(int position);

}
