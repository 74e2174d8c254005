package com.alvino.inferface;

/**
 * The extra strings tell the receiver what the position refers to in a mixed list.
 */
public interface SocialInterfaceCallBackDeleteItem2 {
    /**
     * 删除item
     * 包含一个以上不同对象时使用
     *
     * @param postion
     * @param peoplename
     */
    public void remove(int postion, String peoplename, String type,
                       String title);

}
