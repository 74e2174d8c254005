/*
 * Base class for send-red-packet screens. A subclass passes the created envelope to
 * jumpPayTypeActivity, which remembers the envelope ID and message and opens PayTypeActivity for a
 * result. On RESULT_OK the remembered values go back to this screen's caller and the screen
 * closes. Both values survive activity recreation through the saved state.
 */
package com.meltario.im.ui;

import android.content.Intent;
import android.os.Bundle;

import com.meltario.im.JrmfInterface;
import com.meltario.im.util.ConstantUtil;
import com.meltario.im.vo.SendSingleEnvelopesVO;

/**
 * 发红包页面的基类：进入时拉取用户token（发红包接口要用），
 * 生成红包后打开支付页，支付成功后把红包信息返回给发起方并关闭
 */
public class BaseSendActivity extends BaseActivity {

	private static final int REQUEST_PAY = 1;
	private String envelopeId, envelopeMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the values set before payment opened; without this, a rebuilt activity would
		// return a null ID and message.
		if (savedInstanceState != null) {
			envelopeId = savedInstanceState.getString("envelopeId");
			envelopeMessage = savedInstanceState.getString("envelopeMessage");
		}
		getNativeToken();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("envelopeId", envelopeId);
		outState.putString("envelopeMessage", envelopeMessage);
	}

	/** 是否为数字（红包个数输入框用） */
	public boolean isNumber(String str) {
		// Digits with an optional fractional part: "12" and "3.5" match, while "3.", ".5", "-1"
		// and "" do not; a null str throws.
		return str.matches("\\d+(\\.\\d+)?");
	}

	/** 单个红包 */
	public void jumpPayTypeActivity(SendSingleEnvelopesVO temp, String message, String amount, int type, boolean isVailPwd) {
		// Passes a null count, which goes into the intent as a null extra.
		jumpPayTypeActivity(temp, message, amount, type, null, isVailPwd);
	}

	/** 群红包，number为红包个数 */
	public void jumpPayTypeActivity(SendSingleEnvelopesVO temp, String message, String amount, int type, String number, boolean isVailPwd) {
		envelopeId = temp.envelopeId;
		envelopeMessage = message;
		Intent intent = new Intent(this, PayTypeActivity.class);
		intent.putExtra(ConstantUtil.UID, userid);
		intent.putExtra(ConstantUtil.UNAME, username);
		intent.putExtra(ConstantUtil.UICON, usericon);
		intent.putExtra("temp", temp);
		intent.putExtra(ConstantUtil.ENVELOPES_TYPE, type);
		intent.putExtra(ConstantUtil.AMOUNT, amount);
		intent.putExtra(ConstantUtil.NUMBER, number);
		intent.putExtra(ConstantUtil.isVailPwd, isVailPwd);
		startActivityForResult(intent, REQUEST_PAY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other outcome, such as a cancelled payment, leaves this screen open.
		if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
			// 红包信息的取法见 JrmfInterface.getEnvelopeInfo
			Intent result = new Intent();
			result.putExtra("envelopesID", envelopeId);
			result.putExtra("envelopeName", JrmfInterface.JRMF_PARTNER_NAME);
			result.putExtra("envelopeMessage", envelopeMessage);
			setResult(RESULT_OK, result);
			finish();
		}
	}
}
