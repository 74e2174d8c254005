package com.alvino.inferface;

/**
 * Use SocialInterfaceCallBackDeleteItem2 when the list holds more than one kind of object.
 */
public interface SocialInterfaceCallBackDeleteItem {
    /**
     * 删除item
     * 只包含一个删除时用
     *
     * @param postion
     */
    public void remove(int postion);

}
