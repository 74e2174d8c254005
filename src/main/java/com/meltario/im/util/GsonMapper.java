/*
 * Converts JSON response text into one of seven response classes, picked by the Class argument, by
 * reading each key by hand with org.json. Callers take the single shared instance from getInstance
 * and call fromJson, which casts whatever parse builds. parse parses the text, fills the shared
 * respmsg, respstat and status fields through optBaseMsg, then the fields of the requested type,
 * and turns JSON arrays into lists. Most key names come from JsonLoadUtil constants. A null class,
 * empty text, an unmatched class or malformed JSON all give null instead of an exception.
 */
package com.meltario.im.util;

import android.text.TextUtils;

import com.meltario.im.vo.AccountVO;
import com.meltario.im.vo.BankResp;
import com.meltario.im.vo.BaseResp;
import com.meltario.im.vo.CodeVO;
import com.meltario.im.vo.PayResp;
import com.meltario.im.vo.SendSingleEnvelopesVO;
import com.meltario.im.vo.SubmitCardnoResp;
import com.meltario.im.vo.TokenVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonMapper {
	/**
	 * Created eagerly when the class loads. The private constructor means getInstance always hands
	 * out this one object, which holds no other state, so each call depends only on its arguments.
	 */
	private static GsonMapper gson = new GsonMapper();
	private GsonMapper(){

	}
	public static GsonMapper getInstance(){
		return gson;
	}

	/**
	 * The cast is unchecked, but each branch of parse builds exactly the class it compares
	 * against, so the result matches T. An unsupported class gives null, not a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public <T> T fromJson(String data, Class<T> clz) {
		return (T) parse(data, clz);
	}

	private Object parse(String data,  Class clz) {
		// TextUtils.isEmpty is true for both null and "", so neither reaches the JSON parser.
		if (clz == null||TextUtils.isEmpty(data)) {
			return null;
		}
		try {

			// The branches compare classes with ==, so a subclass of one of these types matches no
			// branch and ends with null.
			if (clz == TokenVo.class) {

				TokenVo resp = new TokenVo();

				// Throws JSONException for malformed text or text that is not an object, such as
				// "[]". The catch below turns that into a null result.
				JSONObject json = new JSONObject(data);
				// Common fields go first. Missing keys leave "" in the strings and 0 in status,
				// because optString and optInt fall back to those values.
				optBaseMsg(resp, json);
				resp.userToken = json.optString(JsonLoadUtil.TOKEN_USER_TOKEN);
				resp.webToken = json.optString(JsonLoadUtil.TOKEN_WEB_TOKEN);
				resp.maxLimitMoney = json.optString("maxLimitMoney");

				return resp;
			}
			if (clz == SendSingleEnvelopesVO.class) {

				SendSingleEnvelopesVO resp = new SendSingleEnvelopesVO();

				JSONObject json = new JSONObject(data);
				optBaseMsg(resp, json);
				resp.balance = json.optString(JsonLoadUtil.SSE_BALANCE);
				resp.bSetPwd = json.optString(JsonLoadUtil.SSE_B_SET_PWD);
				resp.envelopeId = json.optString(JsonLoadUtil.SSE_ENVELOPE_ID);
				resp.isSupportAliPay = json.optString(JsonLoadUtil.SSE_IS_SUPPORT_ALIPAY);
				resp.isSupportMulCard = json.optString(JsonLoadUtil.SSE_IS_SUPPORT_MULCARD);
				resp.isSupportWeChat = json.optString(JsonLoadUtil.SSE_IS_SUPPORT_WECHAT);
				resp.isVailPwd = json.optString(JsonLoadUtil.SSE_IS_VAILPWD);

				JSONArray bankArray = json.optJSONArray("myBankcards");
				List<AccountVO> myBankCards = new ArrayList<AccountVO>();

				// A missing or non-array "myBankcards" still yields an empty list, never null, so
				// callers can iterate without checking.
				if (bankArray != null) {

					int l = bankArray.length();
					if (l > 0) {

						for (int i = 0; i < l; i++) {

							// If any element is not an object, getJSONObject throws. The whole
							// response then becomes null, not a partial list.
							JSONObject j = bankArray.getJSONObject(i);

							AccountVO inResp = new AccountVO();

							inResp.bankCardNo = j.optString(JsonLoadUtil.ACC_BANKCARD_NO);
							inResp.bankCardNoDesc = j.optString(JsonLoadUtil.ACC_BANKCARD_NO_DESC);
							inResp.bankName = j.optString(JsonLoadUtil.ACC_BANK_NAME);
							inResp.bankNo = j.optString(JsonLoadUtil.ACC_BANK_NO);
							inResp.cardHolder = j.optString(JsonLoadUtil.ACC_CARD_HOLDER);
							inResp.createTime = j.optString(JsonLoadUtil.ACC_CREATE_TIME);
							inResp.id = j.optString(JsonLoadUtil.ACC_ID);
							inResp.identityNo = j.optString(JsonLoadUtil.ACC_IDENTITY_NO);
							inResp.isCloud = j.optString(JsonLoadUtil.ACC_IS_CLOUD);
							inResp.isValiMobile = j.optString(JsonLoadUtil.ACC_IS_VALIMOBILE);
							inResp.mobileNo = j.optString(JsonLoadUtil.ACC_MOBILE_NO);
							inResp.mobileToken = j.optString(JsonLoadUtil.ACC_MOBILE_TOKEN);
							inResp.partnerId = j.optString(JsonLoadUtil.ACC_PARTNER_ID);
							inResp.subPartnerId = j.optString(JsonLoadUtil.ACC_SUB_PARTNER_ID);
							inResp.userId = j.optString(JsonLoadUtil.ACC_USER_ID);

							myBankCards.add(inResp);
						}
					}
				}
				resp.myBankcards = myBankCards;
				return resp;
			}

			if (clz == PayResp.class) {
				JSONObject json = new JSONObject(data);
				PayResp resp = new PayResp();

				optBaseMsg(resp, json);

				resp.envelopeId = json.optString(JsonLoadUtil.PAY_ENVE_ID);
				resp.hasCompInfo = json.optString(JsonLoadUtil.PAY_HAS_COMP_INFO);
				resp.leftMoney = json.optString(JsonLoadUtil.PAY_LEFT_MONEY);
				resp.limitMoney = json.optString(JsonLoadUtil.PAY_LIMIT_MONEY);
				resp.realName = json.optString(JsonLoadUtil.PAY_REAL_NAME);
				resp.paramStr = json.optString(JsonLoadUtil.PAY_PARMSTR);
				return resp;
			}
			if (clz == CodeVO.class) {

				JSONObject json = new JSONObject(data);
				CodeVO resp = new CodeVO();

				optBaseMsg(resp, json);
				resp.mobileToken = json.optString(JsonLoadUtil.CODE_MOBILE_TOKEN);

				return resp;
			}
			// Only the three common fields are read for the plain base type.
			if (clz == BaseResp.class) {
				BaseResp resp = new BaseResp();

				optObjBaseMsg(data, resp);
				return resp;
			}

			if (clz == BankResp.class) {

				BankResp resp = new BankResp();
				// Same parse-then-fill step as the earlier branches, returning the parsed object
				// so the type-specific keys can be read from it.
				JSONObject json = optObjBaseMsg(data, resp);

				JSONArray bankArray = json.optJSONArray("bankList");

				List<BankResp.BankVo> bankList = new ArrayList<BankResp.BankVo>();

				if (bankArray != null) {

					int l = bankArray.length();
					if (l > 0) {

						for (int i = 0; i < l; i++) {

							JSONObject j = bankArray.getJSONObject(i);

							// BankVo is an inner class, so each item needs resp as its enclosing
							// instance. That is why the odd resp.new syntax is used.
							BankResp.BankVo inResp = resp.new BankVo();

							// "bankname" and "bankName" are distinct keys because JSON keys are
							// case-sensitive, so each lands in its own field. The same holds for
							// paytype and payType below.
							inResp.bankname = j.optString(JsonLoadUtil.BANK_NAME);
							inResp.bankName = j.optString(JsonLoadUtil.BANKNAME);
							inResp.bankno = j.optString(JsonLoadUtil.BANK_NO);
							inResp.bankpic = j.optString(JsonLoadUtil.BANK_PIC);
							inResp.chinapayDaylimit = j.optString(JsonLoadUtil.BANK_CHINAPAY_DAY_LIMIT);
							inResp.chinapayMonthlimit = j.optString(JsonLoadUtil.BANK_CHINAPAY_MONTH_LIMIT);
							inResp.chinapayOrderlimit = j.optString(JsonLoadUtil.BANK_CHINAPAY_ORDER_LIMIT);
							// optInt gives 0 when "id" is missing or not numeric, so 0 cannot be
							// told apart from an absent id.
							inResp.id = j.optInt(JsonLoadUtil.BANK_ID);
							inResp.liandongDaylimit = j.optString(JsonLoadUtil.BANK_LD_DAY_LIMIT);
							inResp.liandongMonthlimit = j.optString(JsonLoadUtil.BANK_LD_MONTH_LIMIT);
							inResp.liandongOrderlimit = j.optString(JsonLoadUtil.BANK_LD_ORDER_LIMIT);
							inResp.lianlianDaylimit = j.optString(JsonLoadUtil.BANK_LL_DAY_LIMIT);
							inResp.lianlianMonthlimit = j.optString(JsonLoadUtil.BANK_LL_MONTH_LIMIT);
							inResp.lianlianOrderlimit = j.optString(JsonLoadUtil.BANK_LL_ORDER_LIMIT);
							inResp.logo_url = j.optString(JsonLoadUtil.BANK_LOGO);
							inResp.maxInvestLimit = j.optString(JsonLoadUtil.BANK_MAX_INVEST_LIMIT);
							inResp.maxInvestLimitDesc = j.optString(JsonLoadUtil.BANK_MAX_INVEST_LIMIT_DESC);
							inResp.paytype= j.optString(JsonLoadUtil.BANK_PAYTYPE);
							inResp.payType = j.optString(JsonLoadUtil.BANK_PAYT_YPE);
							inResp.todayMaxInvestLimit = j.optString(JsonLoadUtil.BANK_TODAY_MAX_INVEST_LIMIT);
							inResp.todayMaxInvestLimitDesc = j.optString(JsonLoadUtil.BANK_TODAY_MAX_INVEST_LIMIT_DESC);

							bankList.add(inResp);
						}
					}
				}

				resp.bankList = bankList;

				return resp;
			}

			if (clz == SubmitCardnoResp.class) {

				SubmitCardnoResp resp = new SubmitCardnoResp();
				JSONObject json = optObjBaseMsg(data, resp);

				resp.bankCardNo = json.optString(JsonLoadUtil.S_CARD_BANK_CARD_NO);
				resp.bankName = json.optString(JsonLoadUtil.S_CARD_BANK_NAME);
				resp.bankNo = json.optString(JsonLoadUtil.S_CARD_BANK_NO);
				resp.identityNo = json.optString(JsonLoadUtil.S_CARD_IDENTITY_NO);
				resp.isAuthentication = json.optString(JsonLoadUtil.S_CARD_IS_AUTHENTICATION);
				resp.realName = json.optString(JsonLoadUtil.S_CARD_REAL_NAME);

				return resp;
			}
		} catch (JSONException e) {
			// The failure is only printed. Control falls through to the null return, so callers
			// see malformed input the same way as an unsupported class.
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Combines parsing and the common-field fill for branches that need the JSONObject afterwards.
	 * It throws JSONException on bad text, which parse catches.
	 */
	private JSONObject optObjBaseMsg(String data, BaseResp resp) throws JSONException {
		JSONObject json = new JSONObject(data);
		optBaseMsg(resp, json);
		return json;
	}

	private void optBaseMsg(BaseResp outResp, JSONObject json) {

		// These literals are the same strings as JsonLoadUtil's BASE_ constants. Changing one
		// without the other would read different keys.
		outResp.respmsg = json.optString("respmsg");
		outResp.respstat = json.optString("respstat");
		outResp.status = json.optInt("status");
	}

}
