/*
 * Parameters keep insertion order through LinkedHashMap, so they are sent in the order they were
 * put; putting a key again replaces its value but keeps its first position.
 */
package com.alvino.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：XutilsTool 把 JsonParams 的每一项作为请求参数发送，File 值作为文件上传。
 */
public class RequestParams {

	public Map<String, Object> JsonParams = new LinkedHashMap<String, Object>();

	public void put(String key, String value) {
		JsonParams.put(key, value);
	}

	// 数字按字符串保存，UpLoadFile 只接受 String 或 File
	public void put(String key, int value) {
		JsonParams.put(key, String.valueOf(value));
	}

	public void put(String key, File file) {
		JsonParams.put(key, file);
	}
}
