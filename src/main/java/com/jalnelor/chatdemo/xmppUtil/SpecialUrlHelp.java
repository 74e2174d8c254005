/*
 * Turns a file URL into a full address: empty and http(s) URLs pass through unchanged. Any other
 * URL is joined to ChatConst.host or, when that is empty, to the saved "host" setting.
 */
package com.jalnelor.chatdemo.xmppUtil;

import android.content.Context;
import android.text.TextUtils;

import com.alvino.utils.Cfg;
import com.jalnelor.chatdemo.app.ChatConst;

/**
 * 聊天文件地址：服务器返回的相对路径补全为 host 下的完整地址；完整地址原样返回。
 * myflag 为部署标记（见 ChatConst.myflag），当前各部署的地址规则相同。
 */
public class SpecialUrlHelp {

	public static String changeMyFileUrl(Context context, int myflag, String url) {
		if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		String host = TextUtils.isEmpty(ChatConst.host) ? Cfg.loadStr(context, "host", "") : ChatConst.host;
		// Joins with exactly one slash: "h/" + "/a" drops one slash, "h" + "a" adds one, and mixed
		// cases are concatenated as they are.
		if (host.endsWith("/") && url.startsWith("/")) {
			return host + url.substring(1);
		}
		if (!host.endsWith("/") && !url.startsWith("/")) {
			return host + "/" + url;
		}
		return host + url;
	}
}
