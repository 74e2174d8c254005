/*
 * Logs each Smack connection event. Closing and reconnect progress are logged at info level; error
 * closes and failed reconnections are logged at error level with the exception message.
 */
package com.jalnelor.chatdemo.lisener;

import com.alvino.utils.LogUtil;

import org.jivesoftware.smack.ConnectionListener;

/**
 * 连接状态记录：断开、重连的情况写入日志
 */
public class CheckConnectionListener implements ConnectionListener {

	@Override
	public void connectionClosed() {
		LogUtil.i("CheckConnectionListener", "连接已关闭");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		// If e.getMessage() returns null, string concatenation prints it as "null".
		LogUtil.e("CheckConnectionListener", "连接异常断开：" + e.getMessage());
	}

	@Override
	public void reconnectingIn(int seconds) {
		LogUtil.i("CheckConnectionListener", seconds + " 秒后重连");
	}

	@Override
	public void reconnectionSuccessful() {
		LogUtil.i("CheckConnectionListener", "重连成功");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		LogUtil.e("CheckConnectionListener", "重连失败：" + e.getMessage());
	}
}
