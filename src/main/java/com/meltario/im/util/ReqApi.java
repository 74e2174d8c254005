/*
 * Builds form parameter maps for a red-envelope payment service and posts them over HTTP, with one
 * static method per endpoint, then turns each JSON reply into a response object through the shared
 * Gson mapper. Every request starts from spellBaseUidParams, which supplies the partner id, and
 * each method then adds its own keys. Some values are transformed first: money becomes whole
 * hundredths, payment passwords are DES-encrypted and avatars are Base64-encoded. No state is kept
 * between calls, so the caller must carry tokens and envelope ids from earlier replies into later
 * calls such as exePay, bindCard or reSetPswd.
 */
package com.meltario.im.util;

import com.meltario.im.vo.BankResp;
import com.meltario.im.vo.BaseResp;
import com.meltario.im.vo.CodeVO;
import com.meltario.im.vo.PayResp;
import com.meltario.im.vo.SendSingleEnvelopesVO;
import com.meltario.im.vo.SubmitCardnoResp;
import com.meltario.im.vo.TokenVo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装网络请求类
 */
public class ReqApi {
	private static final String TAG = "ReqApi";
	
	/**
	 * Form key names. Spelling differs between endpoints: bindCard and reSetPswd send lowercase
	 * keys such as "realname" through these constants, while sendCode and submitNameAndIdentityno
	 * write camelCase literals such as "realName". Keep each endpoint's spelling exactly as it is.
	 */
	private static final String MOBILETELNO = "mobiletelno";
	private static final String BANKNO = "bankno";
	private static final String BANKCARDNO = "bankcardno";
	private static final String IDENTIVNO = "identityno";
	private static final String REAL_NAME = "realname";
	private static final String CODE = "code";
	private static final String TRAN_PSWD = "aesTranPwd";
	private static final String TOKEN = "userToken";
	private static final String PEAK_ID = "envelopeId";
	private static final String MONEY = "money";
	private static final String ACCOUNT_ID = "accountId";
	private static final String SUMMARY = "summary";

	
	
	/**
	 * Sends only the partner id and returns the raw reply text unparsed, unlike the endpoints that
	 * map replies to response objects.
	 */
	public static String getWxData(){
		return JsonLoadUtil.post("http://wxpay.weixin.qq.com/pub_v2/app/app_pay.php?plat=android", spellBaseUidParams());
	}

	/**
	 * 
	 * 获取token or 获取H5 token
	 * @param custuid 用户的唯一标识
	 * @param nickName  用户昵称
	 * @param avatar 用户头像url，Base64编码后提交
	 * @param isWeb  是否是获取h5 token
	 */
	public static TokenVo getToken(String custuid, String nickName, String avatar, boolean isWeb) {
		Map<String, Object> requestParamsMap = spellBaseUidParams();
		requestParamsMap.put("custUid", custuid);
		// A null or empty nickname or avatar is left out of the request entirely rather than sent
		// as an empty value.
		if (nickName != null && nickName.length() > 0)
			requestParamsMap.put("nickName", nickName);
		if (avatar != null && avatar.length() > 0){
			// getBytes uses the platform default charset, so the Base64 text of a non-ASCII avatar
			// URL depends on that charset.
			String enAvatar = Base64.encode(avatar.getBytes());
			requestParamsMap.put("avatar", enAvatar);
		}
		String url = null;
		// The flag only chooses the endpoint. Both replies are parsed into the same TokenVo type,
		// so the two cases send identical parameters.
		if (isWeb) {
			url = "http://api.redpacket.example/api/v1/server/YOUR_PARTNER_ID/getWebToken.shtml";
		} else {
			url = "http://api.redpacket.example/api/v1/server/YOUR_PARTNER_ID/findUserToken.shtml";
		}
		String res = JsonLoadUtil.post(url, requestParamsMap);
		return GsonMapper.getInstance().fromJson(res, TokenVo.class);
	}

	/**
	 * 发送单包红包
	 * @param token   用户token
	 * @param money	  金额
	 * @param summary 留言
	 * @param receiveUserid  指定领取人的custUid
	 */
	public static SendSingleEnvelopesVO sendSinglePeak(String token,String money, String summary, String receiveUserid){
		Map<String, Object> requestParamsMap = spellBaseUidParams();
		requestParamsMap.put(TOKEN, token);
		// The envelope name is fixed here and is not taken from the caller.
		requestParamsMap.put("envelopeName", "示例红包");
		requestParamsMap.put("receiveUserid", receiveUserid);
		requestParamsMap.put(SUMMARY, summary);
		// Money is sent as an integer count of hundredths. For example, "12.345" rounds half-up to
		// 12.35, shifts to 1235 and is sent as "1235". A string that is not a number makes the
		// BigDecimal constructor throw NumberFormatException before any request is made.
		requestParamsMap.put(MONEY, String.valueOf((new BigDecimal(money)).setScale(2,BigDecimal.ROUND_HALF_UP).movePointRight(2).intValue()));
		String res = JsonLoadUtil.post("http://api.redpacket.example/api/v1/server/YOUR_PARTNER_ID/single.shtml", requestParamsMap);
		return GsonMapper.getInstance().fromJson(res, SendSingleEnvelopesVO.class);
	}
	/**
	 * 发送群聊红包
	 * @param token  用户token
	 * @param number  红包个数
	 * @param money  红包金额
	 * @param summary 吉利语
	 * @param redEnvelopeType 红包类型
	 * @param groupId 用户群聊id
	 */
	public static SendSingleEnvelopesVO sendGroupPeak(String token,String number,
			String money, String summary,int redEnvelopeType,String groupId){
		Map<String, Object> requestParamsMap = spellBaseUidParams();
		requestParamsMap.put(TOKEN, token);
		requestParamsMap.put("envelopeName", "示例红包");
		requestParamsMap.put("number", number);
		requestParamsMap.put("groupId", groupId);
		requestParamsMap.put(SUMMARY, summary);
		// The type and the count are sent as strings without checks here. The total money uses the
		// same hundredths conversion as sendSinglePeak, so "0.5" becomes "50".
		requestParamsMap.put("redEnvelopeType", String.valueOf(redEnvelopeType));
		requestParamsMap.put(MONEY, String.valueOf((new BigDecimal(money)).setScale(2,BigDecimal.ROUND_HALF_UP).movePointRight(2).intValue()));
		String res = JsonLoadUtil.post("http://api.redpacket.example/api/v1/server/YOUR_PARTNER_ID/group.shtml", requestParamsMap);
		return GsonMapper.getInstance().fromJson(res, SendSingleEnvelopesVO.class);
	}
	
	/**
	 * 调用支付
	 * @param paytype 支付方式
	 * @param envelopeId 红包id
	 * @param bankCardNo 卡号
	 * @param pswd  支付密码
	 */
	public static PayResp exePay(String token,int paytype,String envelopeId,String bankCardNo, String pswd){
		Map<String, Object> requestParamsMap = spellBaseUidParams();
		requestParamsMap.put(TOKEN, token);
		// The pay type is sent as its decimal string, for example 2 becomes "2".
		requestParamsMap.put("paytype", String.valueOf(paytype));
		requestParamsMap.put(PEAK_ID, envelopeId);
		requestParamsMap.put("bankCardNo", bankCardNo);
		// The plain password never enters the map; only the Des2Util output is sent, under
		// aesTranPwd. setPswd and reSetPswd use the same key string, so any change to it must be
		// made in all three methods.
		requestParamsMap.put(TRAN_PSWD, Des2Util.encrypt(pswd, "YOUR_DES_KEY"));
		String res = JsonLoadUtil.post("http://api.redpacket.example/api/v1/server/YOUR_PARTNER_ID/pay.shtml", requestParamsMap);

		return GsonMapper.getInstance().fromJson(res, PayResp.class);
	}

	/**
	 * 发送补充信息的手机验证码
	 */
	public static CodeVO sendCode(String token,String realName,String identityNo,
								  String bankNo,String bankCardNo,String mobileNo){
		Map<String, Object> requestParamsMap = spellBaseUidParams();
		requestParamsMap.put(TOKEN, token);
		// These keys are camelCase, unlike the lowercase constants that bindCard sends for the
		// same name and identity data.
		requestParamsMap.put("realName", realName);
		requestParamsMap.put("identityNo", identityNo);
		requestParamsMap.put("bankNo", bankNo);
		requestParamsMap.put("bankCardNo", bankCardNo);
		requestParamsMap.put("mobileNo", mobileNo);
		String res = JsonLoadUtil.post("http://api.redpacket.example/api/v1/server/YOUR_PARTNER_ID/vailCardSendCode.shtml", requestParamsMap);
		return GsonMapper.getInstance().fromJson(res, CodeVO.class);
	}


	/**
	 * 绑卡
	 * @param mobileToken  手机验证token
	 * @param token 用户token
	 * @param realname 真实姓名
	 * @param identityno 证件号
	 * @param bankcardno 银行卡号
	 * @param mobiletelno 手机号
	 * @param phoneCode 短信验证码
	 */
	public static BaseResp bindCard(String mobileToken,String token,String realname,
								String identityno,String bankno,String bankcardno,String mobiletelno,String phoneCode){
		// Binding sends the full identity and card details again, together with both the mobile
		// token and the SMS code, and adds nothing from earlier calls automatically.
		Map<String, Object> requestParamsMap = spellBaseUidParams();
		requestParamsMap.put("mobileToken", mobileToken);
		requestParamsMap.put(TOKEN, token);
		requestParamsMap.put(REAL_NAME, realname);
		requestParamsMap.put(IDENTIVNO, identityno);
		requestParamsMap.put(BANKNO, bankno);
		requestParamsMap.put(BANKCARDNO, bankcardno);
		requestParamsMap.put(MOBILETELNO, mobiletelno);
		requestParamsMap.put("phoneCode", phoneCode);
		String res = JsonLoadUtil.post("http://api.redpacket.example/api/v1/server/YOUR_PARTNER_ID/bindCardVailCode.shtml", requestParamsMap);
		return GsonMapper.getInstance().fromJson(res, BaseResp.class);
		
	}
	/**
	 * 获取银行列表
	 */
	public static BankResp getBankList(){
		// No user token is sent; the partner id is the only parameter.
		String res = JsonLoadUtil.post("http://api.redpacket.example/api/v1/server/YOUR_PARTNER_ID/banklist.shtml", spellBaseUidParams());
		return GsonMapper.getInstance().fromJson(res, BankResp.class);
	}
	
	/**
	 * 用户提交姓名和证件号
	 */
	public static BaseResp submitNameAndIdentityno(String token,String realname,String identityno){
		Map<String, Object> requestParamsMap = spellBaseUidParams();
		requestParamsMap.put(TOKEN, token);
		requestParamsMap.put("realName", realname);
		requestParamsMap.put("identityNo", identityno);
		String res = JsonLoadUtil.post("http://api.redpacket.example/api/v1/server/YOUR_PARTNER_ID/certify.shtml", requestParamsMap);
		return GsonMapper.getInstance().fromJson(res, BaseResp.class);
	}
	
	/**
	 * 提交银行卡号
	 */
	public static SubmitCardnoResp submitCardno(String token,String cardno){
		Map<String, Object> requestParamsMap = spellBaseUidParams();
		requestParamsMap.put(TOKEN, token);
		// The card number goes under the camelCase key "bankCardNo", not the lowercase BANKCARDNO
		// constant used by bindCard.
		requestParamsMap.put("bankCardNo", cardno);
		String res = JsonLoadUtil.post("http://api.redpacket.example/api/v1/server/YOUR_PARTNER_ID/vailBankInfo.shtml", requestParamsMap);
		return GsonMapper.getInstance().fromJson(res, SubmitCardnoResp.class);
	}
	/**
	 * 设置支付密码
	 * @param pswd 支付密码，提交前加密
	 */
	public static BaseResp setPswd(String pswd,String token){
		Map<String, Object> requestParamsMap = spellBaseUidParams();
		requestParamsMap.put(TOKEN, token);
		// The password is encrypted the same way as in exePay before it is sent.
		requestParamsMap.put(TRAN_PSWD, Des2Util.encrypt(pswd, "YOUR_DES_KEY"));
		String res = JsonLoadUtil.post("http://api.redpacket.example/api/v1/server/YOUR_PARTNER_ID/setTranPwd.shtml", requestParamsMap);
		return GsonMapper.getInstance().fromJson(res, BaseResp.class);
	}
	/**
	 * 发送重置支付密码短信验证码
	 */
	public static CodeVO sendResetPswdCode(String token,String realName,String identityNo,String mobileNo){
		Map<String, Object> requestParamsMap = spellBaseUidParams();
		requestParamsMap.put(TOKEN, token);
		requestParamsMap.put("realName", realName);
		requestParamsMap.put("identityNo", identityNo);
		requestParamsMap.put("mobileNo", mobileNo);
		String res = JsonLoadUtil.post("http://api.redpacket.example/api/v1/server/YOUR_PARTNER_ID/resetTranPwdSendCode.shtml", requestParamsMap);
		return GsonMapper.getInstance().fromJson(res, CodeVO.class);
	}
	/**
	 * 调用密码重置接口
	 * @param mobileToken  重置支付密码发送验证码后返回的token 
	 * @param userToken 用户token
	 * @param mobiletelno 手机号
	 * @param phoneCode 验证码
	 * @param tranpassword 支付密码
	 */
	public static BaseResp reSetPswd(String mobileToken,String userToken,
			String mobiletelno,String phoneCode,String tranpassword){
		Map<String, Object> requestParamsMap = spellBaseUidParams();
		// The userToken argument is sent under the same "userToken" key that the token parameters
		// of the other methods use.
		requestParamsMap.put(TOKEN, userToken);
		requestParamsMap.put("mobileToken", mobileToken);
		requestParamsMap.put(MOBILETELNO, mobiletelno);
		requestParamsMap.put("phoneCode", phoneCode);
		// The new password is encrypted just as in setPswd, so the server receives the same form
		// of value for setting and for resetting.
		requestParamsMap.put(TRAN_PSWD, Des2Util.encrypt(tranpassword, "YOUR_DES_KEY"));
		String res = JsonLoadUtil.post("http://api.redpacket.example/api/v1/server/YOUR_PARTNER_ID/resetTranPwd.shtml", requestParamsMap);
		return GsonMapper.getInstance().fromJson(res, BaseResp.class);
	}
	
	/**
	 * 
	 * 根据第三方传递过来的用户名、用户ID、头像获取token
	 * @param username
	 * @param userID
	 * @param portrait
	 */
	public static TokenVo getRongCloudByYlcf(String username, String userID, String portrait) {
		Map<String, Object> requestParamsMap = spellBaseUidParams();
		// These values are sent exactly as given. The portrait is not Base64-encoded, unlike the
		// avatar in getToken, and null or empty values are not filtered out.
		requestParamsMap.put("username", username);
		requestParamsMap.put("userID", userID);
		requestParamsMap.put("portrait", portrait);
		String res = JsonLoadUtil.post("http://api.redpacket.example/api/v1/server/YOUR_PARTNER_ID/findThirdUserToken.shtml", requestParamsMap);
		return GsonMapper.getInstance().fromJson(res, TokenVo.class);
	}




	
	
	protected static Map<String, Object> spellBaseUidParams(){
		// Each call returns a new map, so keys added by one request method never leak into another
		// request.
		Map<String, Object> requestParamsMap=new HashMap<String, Object>();
		requestParamsMap.put("partnerId", "YOUR_PARTNER_ID");
		return requestParamsMap;
	}

	/**
	 * 注释:更新用户头像和昵称
	 * @param custUid : 用户的唯一标识
	 * @param nickName : 用户昵称
	 * @param avatar : 用户头像url，Base64编码后提交
	 */
	public static String updateUserInfo(String custUid,String nickName, String avatar) {
		// Applies the same optional-field rules and Base64 avatar encoding as getToken.
		Map<String, Object> requestParamsMap = spellBaseUidParams();
		requestParamsMap.put("custUid", custUid);
		if (nickName != null && nickName.length() > 0)
			requestParamsMap.put("nickName", nickName);
		if (avatar != null && avatar.length() > 0){
			String enAvatar = Base64.encode(avatar.getBytes());
			requestParamsMap.put("avatar", enAvatar);
		}
		// Returns the raw reply text without parsing, so the caller must interpret the result
		// itself.
		return JsonLoadUtil.post("http://api.redpacket.example/api/v1/server/YOUR_PARTNER_ID/updateUserInfo.shtml", requestParamsMap);
	}
	
	
}
