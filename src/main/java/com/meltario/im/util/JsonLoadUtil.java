/*
 * Supplies JSON key names, most of which GsonMapper reads, and an HTTP POST helper. post encodes a
 * parameter map as a form body, sends it over HttpURLConnection, and returns the response body as
 * one string when the server answers 200. Any other status, a bad URL or an I/O failure returns
 * null. Opening, writing, checking the status and reading happen in that order within one call.
 * The finally block disconnects and closes the streams on every exit path.
 */
package com.meltario.im.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class JsonLoadUtil {
	private static StringBuilder sb = new StringBuilder();
	/**
	 * Keys are case-sensitive and must match the server's JSON exactly. Several constants share
	 * one string, for example ACC_MOBILE_TOKEN and CODE_MOBILE_TOKEN are both "mobileToken", for
	 * use by different response types.
	 */
	public static final String TOKEN_USER_TOKEN = "userToken";
	public static final String TOKEN_WEB_TOKEN = "webToken";

	public static final String SSE_BALANCE = "balance";
	public static final String SSE_B_SET_PWD = "bSetPwd";
	public static final String SSE_ENVELOPE_ID = "envelopeId";
	public static final String SSE_IS_SUPPORT_ALIPAY = "isSupportAliPay";
	public static final String SSE_IS_SUPPORT_MULCARD = "isSupportMulCard";
	public static final String SSE_IS_SUPPORT_WECHAT = "isSupportWeChat";
	public static final String SSE_IS_VAILPWD = "isVailPwd";
	public static final String BASE_RESPMSG = "respmsg";
	public static final String BASE_RESPSTAT = "respstat";
	public static final String BASE_STATUS = "status";

	public static final String ACC_BANKCARD_NO = "bankCardNo";
	public static final String ACC_BANKCARD_NO_DESC = "bankCardNoDesc";
	public static final String ACC_BANK_NAME = "bankName";
	public static final String ACC_BANK_NO = "bankNo";
	public static final String ACC_CARD_HOLDER = "cardHolder";
	public static final String ACC_CREATE_TIME = "createTime";
	public static final String ACC_ID = "id";
	public static final String ACC_IDENTITY_NO = "identityNo";
	public static final String ACC_IS_CLOUD = "isCloud";
	public static final String ACC_IS_VALIMOBILE = "isValiMobile";
	public static final String ACC_MOBILE_NO = "mobileNo";
	public static final String ACC_MOBILE_TOKEN = "mobileToken";
	public static final String ACC_PARTNER_ID = "partnerId";
	public static final String ACC_SUB_PARTNER_ID = "subPartnerId";
	public static final String ACC_USER_ID = "userId";

	public static final String CODE_MOBILE_TOKEN = "mobileToken";

	public static final String PAY_ENVE_ID = "envelopeId";
	public static final String PAY_HAS_COMP_INFO = "hasCompInfo";
	public static final String PAY_LEFT_MONEY = "leftMoney";
	public static final String PAY_LIMIT_MONEY = "limitMoney";
	public static final String PAY_REAL_NAME = "realName";
	public static final String PAY_PARMSTR = "paramStr";

	public static final String BANK_LIST = "bankList";
	/**
	 * BANK_NAME and BANKNAME differ only by case ("bankname" vs "bankName"), and both keys are
	 * read. Merging them would drop one field.
	 */
	public static final String BANK_NAME = "bankname";
	public static final String BANKNAME = "bankName";
	public static final String BANK_NO = "bankno";
	public static final String BANK_PIC = "bankpic";
	public static final String BANK_CHINAPAY_DAY_LIMIT = "chinapayDaylimit";
	public static final String BANK_CHINAPAY_MONTH_LIMIT = "chinapayMonthlimit";
	public static final String BANK_CHINAPAY_ORDER_LIMIT = "chinapayOrderlimit";
	public static final String BANK_ID = "id";
	public static final String BANK_LD_DAY_LIMIT = "liandongDaylimit";
	public static final String BANK_LD_MONTH_LIMIT = "liandongMonthlimit";
	public static final String BANK_LD_ORDER_LIMIT = "liandongOrderlimit";
	public static final String BANK_LL_DAY_LIMIT = "lianlianDaylimit";
	public static final String BANK_LL_MONTH_LIMIT = "lianlianMonthlimit";
	public static final String BANK_LL_ORDER_LIMIT = "lianlianOrderlimit";
	public static final String BANK_LOGO = "logo_url";
	public static final String BANK_MAX_INVEST_LIMIT = "maxInvestLimit";
	public static final String BANK_MAX_INVEST_LIMIT_DESC = "maxInvestLimitDesc";
	public static final String BANK_PAYTYPE = "paytype";
	public static final String BANK_PAYT_YPE = "payType";
	public static final String BANK_TODAY_MAX_INVEST_LIMIT = "todayMaxInvestLimit";
	public static final String BANK_TODAY_MAX_INVEST_LIMIT_DESC = "todayMaxInvestLimitDesc";

	public static final String S_CARD_BANK_CARD_NO = "bankCardNo";
	public static final String S_CARD_BANK_NAME = "bankName";
	public static final String S_CARD_BANK_NO = "bankNo";
	public static final String S_CARD_IDENTITY_NO = "identityNo";
	public static final String S_CARD_IS_AUTHENTICATION = "isAuthentication";
	public static final String S_CARD_REAL_NAME = "realName";

	/**
	 * String.valueOf turns a null value into the text "null" before encoding. URLEncoder then
	 * escapes reserved characters, so a value "x y&z" becomes "x+y%26z".
	 */
	private static String encodeParam(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Only the values are URL-encoded, not the keys, and pairs follow the map's iteration order.
	 * For example {a=1, b="x y"} gives the body "a=1&b=x+y". A null map throws
	 * NullPointerException before any connection opens.
	 */
	public static String post(String requestUrl,
			Map<String,Object> requestParamsMap) {

		StringBuffer params = new StringBuffer();

		// 组织请求参数

		Iterator<Map.Entry<String,Object>> it = requestParamsMap.entrySet().iterator();

		while (it.hasNext()) {

			Map.Entry<String,Object> element = it.next();

			params.append(element.getKey());

			params.append("=");

			params.append(encodeParam(element.getValue()));

			params.append("&");

		}

		// Drops the trailing '&' left by the loop. An empty map leaves an empty body, and the
		// length check skips the delete.
		if (params.length() > 0) {

			params.deleteCharAt(params.length() - 1);

		}
		// 创建连接
		HttpURLConnection httpURLConnection = null;

		PrintWriter out = null;

		BufferedReader reader = null;

		StringBuffer result = new StringBuffer();

		try {

			URL realUrl = new URL(requestUrl);

			httpURLConnection = (HttpURLConnection) realUrl.openConnection();

			// 设置连接参数

			httpURLConnection.setRequestProperty("accept", "*/*");
			// No Content-Type header is set here, so the form body goes out with whatever type
			// HttpURLConnection applies by default.
			httpURLConnection.setRequestProperty("connection", "Keep-Alive");
			// 提交模式
			httpURLConnection.setRequestMethod("POST");

			// Post请求须设置如下两项

			httpURLConnection.setDoOutput(true);

			// setDoOutput must be true before getOutputStream, or the stream cannot be opened to
			// write the body.
			httpURLConnection.setDoInput(true);

			// 获取URLConnection输出对象发送请求
			// 输出流转成PrintWriter
			out = new PrintWriter(httpURLConnection.getOutputStream());
			out.write(params.toString());
			// The flush pushes the body out before getResponseCode, which completes the request
			// and waits for the reply status.
			out.flush();
			int code = httpURLConnection.getResponseCode();

			// Only exactly 200 counts as success. Other 2xx codes such as 201 also fall to the
			// null return.
			if (code == HttpURLConnection.HTTP_OK) {

				sb.append("Post Success!");

			} else {

				sb.append("Error===" + code);

				// The finally block still runs on this early return, so the connection is
				// disconnected here too.
				return null;

			}
			// 定义BufferedReader输入流来读取响应结果
			reader = new BufferedReader(
					new InputStreamReader(httpURLConnection.getInputStream()));
			String line = "";
			// readLine strips line terminators, so a multi-line body comes back joined without
			// newlines. InputStreamReader has no charset argument here, so it decodes with the
			// platform default.
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
		} catch (MalformedURLException e) {

			e.printStackTrace();
			e.toString();
			// A malformed URL is only printed, and callers get the same null as for a non-200
			// reply.
			return null;

		} catch (IOException e) {
			e.printStackTrace();
			e.toString();
			return null;
		} finally {
			// The finally block runs on success and on every early return. It disconnects first,
			// then closes the writer and reader.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
			try {
				if (out != null) {
					out.close();

				}
				if (reader != null) {

					reader.close();

				}

			} catch (IOException ex) {

				ex.printStackTrace();

			}

		}

		// A 200 reply with an empty body returns "", not null, so callers must handle both.
		return result.toString();

	}
}
