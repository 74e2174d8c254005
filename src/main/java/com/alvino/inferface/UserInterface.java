package com.alvino.inferface;

/**
 * 姓名点击事件
 */

public interface UserInterface {
	//添加姓名
	public void onItemClick(int position,String UID);
}
