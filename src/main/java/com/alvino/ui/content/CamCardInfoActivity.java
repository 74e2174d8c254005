/*
 * Shows one scanned business card, lets the user edit or upload it, hands it on to
 * ClientCreateActivity, and offers SMS or dialing from its phone fields. onCreate reads the card
 * from the "result_vcf" extra and a mode from "type". It must call initView before setText,
 * because setText fills and wires the views that initView finds. The shared flag isEdit drives
 * edit() and decides whether a tap on a phone field opens the SMS/call dialog. Each upload goes
 * through saveJson, which sends the fields rebuilt by getString; back1 handles updates of an
 * existing card (type "3") and back2 handles new cards.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.CamCardBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.gapp.ClientCreateActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.MyDialogTool;

@SuppressLint("NewApi")
public class CamCardInfoActivity extends BaseActivity{

	private TextView mTitle, mSave;
	/**
	 * Each EditText mirrors one CamCardBean property: setText copies the card into it and
	 * getString reads it back into a fresh bean.
	 */
	private EditText urlhomepage, title, x_is_imqq, telcell, adrwork,
			emailwork, orgwork, name, telwork, telworkfax;
	private Button save1, save2;
	/**
	 * Only read, never replaced: edits live in the EditTexts, so the ClientCreateActivity intents
	 * always carry the card as it arrived.
	 */
	private CamCardBean card;
	private PopupWindow mPopupWindow;
	/**
	 * type "3" means an existing card with a CID that is edited in place, and any other value
	 * opens the action popup; phoneNum is the number the SMS/call dialog uses.
	 */
	private String type, phoneNum;
	private LinearLayout layout;
	/**
	 * false is view mode, where the phone fields act as buttons; true is edit mode.
	 */
	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camcard_info);
		Intent data = getIntent();
		// setText dereferences both card and type, so the launching intent must supply both
		// extras.
		card = (CamCardBean) data.getSerializableExtra("result_vcf");
		type = data.getStringExtra("type");
		initView();
		setText();
	}

	/**
	 * One listener serves the title's right text, both save buttons and both phone fields, told
	 * apart by view id.
	 */
	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_camcard_save1:
				Intent intent1 = new Intent(CamCardInfoActivity.this,
						ClientCreateActivity.class);
				intent1.putExtra("card", card);
				intent1.putExtra("gapp_id", "101014435185193603017236");
				intent1.putExtra("gapp_name", "潜在客户");
				startActivity(intent1);
				break;
			// Same target as save1 but with a different gapp_id/gapp_name pair; the popup's second
			// and third items repeat these two intents.
			case R.id.bt_camcard_save2:
				Intent intent2 = new Intent(CamCardInfoActivity.this,
						ClientCreateActivity.class);
				intent2.putExtra("card", card);
				intent2.putExtra("gapp_id", "101014435221794990296600");
				intent2.putExtra("gapp_name", "客户管理");
				startActivity(intent2);
				break;
			case R.id.et_camcard_phone:
				// Only in view mode and only for a non-empty field; in edit mode a tap just places
				// the cursor.
				if (!telcell.getText().toString().isEmpty() && !isEdit) {
					phoneNum = telcell.getText().toString();
					myDialog();
				}
				break;
			case R.id.et_camcard_mobile:
				if (!telwork.getText().toString().isEmpty() && !isEdit) {
					phoneNum = telwork.getText().toString();
					myDialog();
				}
				break;
			case R.id.textTitleRight:
				// In type "3" the button toggles: the first tap enters edit mode and relabels it,
				// the second leaves edit mode and uploads with flag "3" and the card's CID. isEdit
				// must change before edit(), which reads it.
				if (type.equals("3")) {
					if (!isEdit) {
						isEdit = true;
						edit();
						mSave.setText("保存");
					} else {
						isEdit = false;
						edit();
						mSave.setText("编辑");
						saveJson("3", card.getCID(), getString(), back1);
					}
				} else {
					// Any other type shows the action popup anchored under this title button.
					showWindow(v);
				}
				break;

			}
		}

	};
	
	private void initView() {
		mTitle = (TextView) findViewById(R.id.textTitleName);
		mSave = (TextView) findViewById(R.id.textTitleRight);

		urlhomepage = (EditText) findViewById(R.id.et_camcard_http);
		title = (EditText) findViewById(R.id.et_camcard_dept);
		x_is_imqq = (EditText) findViewById(R.id.et_camcard_qq);
		telcell = (EditText) findViewById(R.id.et_camcard_phone);
		adrwork = (EditText) findViewById(R.id.et_camcard_address);
		orgwork = (EditText) findViewById(R.id.et_camcard_company);
		emailwork = (EditText) findViewById(R.id.et_camcard_mail);
		name = (EditText) findViewById(R.id.et_camcard_name);
		telwork = (EditText) findViewById(R.id.et_camcard_mobile);
		telworkfax = (EditText) findViewById(R.id.et_camcard_fax);
		save1 = (Button) findViewById(R.id.bt_camcard_save1);
		save2 = (Button) findViewById(R.id.bt_camcard_save2);
		layout = (LinearLayout) findViewById(R.id.ll_camcard);
	}

	private void setText() {
		mTitle.setText("名片详情");
		mSave.setText("操作");
		mSave.setOnClickListener(listener);
		save1.setOnClickListener(listener);
		save2.setOnClickListener(listener);
		// isEdit is still false here because setText only runs from onCreate, so both phone
		// listeners are always attached.
		if (!isEdit) {
			telcell.setOnClickListener(listener);
		}
		if (!isEdit) {
			telwork.setOnClickListener(listener);
		}
		// Type "3" reveals the ll_camcard block and locks the fields, since edit() runs while
		// isEdit is false.
		if (type.equals("3")) {
			layout.setVisibility(View.VISIBLE);
			edit();
		}
		urlhomepage.setText(card.getURLHOMEPAGE());
		title.setText(card.getTITLE());
		x_is_imqq.setText(card.getX_IS_IMQQWORK());
		telcell.setText(card.getTELCELL());
		// phoneNum starts from the loaded card; the click handlers refresh it from the tapped field
		// before the SMS/call dialog opens.
		phoneNum = telcell.getText().toString();
		adrwork.setText(card.getADRWORK());
		orgwork.setText(card.getORGWORK());
		emailwork.setText(card.getEMAILWORK());
		name.setText(card.getN());
		telwork.setText(card.getTELWORK());
		telworkfax.setText(card.getTELWORKFAX());
	}

	/**
	 * The phone fields are not disabled but only lose touch focus, because a disabled view
	 * delivers no clicks; they stay tappable, and the isEdit check in the listener keeps the
	 * dialog shut in edit mode.
	 */
	private void edit() {
		urlhomepage.setEnabled(isEdit);
		title.setEnabled(isEdit);
		x_is_imqq.setEnabled(isEdit);
		telcell.setFocusableInTouchMode(isEdit);
		adrwork.setEnabled(isEdit);
		orgwork.setEnabled(isEdit);
		emailwork.setEnabled(isEdit);
		name.setEnabled(isEdit);
		telwork.setFocusableInTouchMode(isEdit);
		telworkfax.setEnabled(isEdit);
		if (isEdit) {
			// The later request takes focus, so telcell ends up focused.
			telwork.requestFocus();
			telcell.requestFocus();
		}
	}

	/**
	 * Builds a new bean from the trimmed field text and serialises it with fastjson. The CID is
	 * not set on it, so saveJson sends the id as its own cid parameter.
	 */
	String getString() {
		CamCardBean bean = new CamCardBean();
		bean.setURLHOMEPAGE(urlhomepage.getText().toString().trim());
		bean.setTITLE(title.getText().toString().trim());
		bean.setX_IS_IMQQWORK(x_is_imqq.getText().toString().trim());
		bean.setTELCELL(telcell.getText().toString().trim());
		bean.setADRWORK(adrwork.getText().toString().trim());
		bean.setORGWORK(orgwork.getText().toString().trim());
		bean.setEMAILWORK(emailwork.getText().toString().trim());
		bean.setN(name.getText().toString().trim());
		bean.setTELWORK(telwork.getText().toString().trim());
		bean.setTELWORKFAX(telworkfax.getText().toString().trim());
		return JSON.toJSONString(bean);
	}

	
	/**
	 * The progress dialog shown here is dismissed on every success and failure path of back1 and
	 * back2.
	 */
	private void saveJson(String flag, String cid, String item, RequestListener back){
		DialogUtil.getInstance().showProgressDialog(this);// 显示加载dialog
		RequestParams params = new RequestParams();
		params.put("flag", flag);
		params.put("cid", cid);
		params.put("items", item);
		RequestPost_Host("/app/card_scan/data.php", params, back);
	}

	RequestListener back1 = new RequestListener() {
		@Override
		public void onSuccess(Object responseObj) {
			DialogUtil.getInstance().dismissProgressDialog();// 销毁加载dialog
			// The reply is parsed as a JSON object, and only state "1" counts as success: the
			// activity is closed through AppManager, then the toast is shown.
			if(JSON.parseObject(responseObj.toString()).getString("state").equals("1")){
				AppManager.getAppManager().finishActivity(CamCardInfoActivity.this);
				Toast.makeText(CamCardInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(CamCardInfoActivity.this, "未修改成功", Toast.LENGTH_SHORT).show();
				// After a rejected update this also clears plain focusability, so neither phone
				// field can keep keyboard focus.
				telcell.setFocusableInTouchMode(false);
				telcell.setFocusable(false);
				telwork.setFocusableInTouchMode(false);
				telwork.setFocusable(false);
			}
		}

		@Override
		public void onFailure(Object reasonObj) {
			DialogUtil.getInstance().dismissProgressDialog();// 销毁加载dialog
			ShowToast(getString(R.string.err_msg_upload));
		}
	};
	
	/**
	 * Same handling as back1 but for new-card saves, and a rejection leaves the fields as they
	 * are.
	 */
	RequestListener back2 = new RequestListener() {
		@Override
		public void onSuccess(Object responseObj) {
			DialogUtil.getInstance().dismissProgressDialog();// 销毁加载dialog
			if(JSON.parseObject(responseObj.toString()).getString("state").equals("1")){
				AppManager.getAppManager().finishActivity(CamCardInfoActivity.this);
				Toast.makeText(CamCardInfoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(CamCardInfoActivity.this, "未保存成功", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(Object reasonObj) {
			DialogUtil.getInstance().dismissProgressDialog();// 销毁加载dialog
			ShowToast(getString(R.string.err_msg_upload));
		}
	};
	

	/**
	 * Builds a new popup on each call and keeps it in mPopupWindow so the item handlers can
	 * dismiss it. Item 1 uploads (flag "3" with CID to back1 for type "3", else flag "1" without
	 * cid to back2), items 2 and 3 open ClientCreateActivity, and item 4 closes the screen.
	 */
	private void showWindow(View parent) {
		View pop_view = View.inflate(this, R.layout.pop_camcard_view, null);
		TextView textView1 = (TextView) pop_view
				.findViewById(R.id.pop_camcard_item1);
		TextView textView2 = (TextView) pop_view
				.findViewById(R.id.pop_camcard_item2);
		TextView textView3 = (TextView) pop_view
				.findViewById(R.id.pop_camcard_item3);
		TextView textView4 = (TextView) pop_view
				.findViewById(R.id.pop_camcard_item4);

		textView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type.equals("3")){
					saveJson("3", card.getCID(), getString(), back1);
				}else{
					saveJson("1", null, getString(), back2);
				}
				mPopupWindow.dismiss();
			}
		});
		textView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(CamCardInfoActivity.this,
						ClientCreateActivity.class);
				intent1.putExtra("card", card);
				intent1.putExtra("gapp_id", "101014435185193603017236");
				intent1.putExtra("gapp_name", "潜在客户");
				startActivity(intent1);
				mPopupWindow.dismiss();
			}
		});
		textView3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(CamCardInfoActivity.this,
						ClientCreateActivity.class);
				intent1.putExtra("card", card);
				intent1.putExtra("gapp_id", "101014435221794990296600");
				intent1.putExtra("gapp_name", "客户管理");
				startActivity(intent1);
				mPopupWindow.dismiss();
			}
		});
		textView4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before finishing so it is not left attached to a
				// finishing window.
				mPopupWindow.dismiss();
				AppManager.getAppManager().finishActivity(CamCardInfoActivity.this);
			}
		});

		mPopupWindow = new PopupWindow(pop_view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A non-null background is what lets the outside-touch setting dismiss the popup on
		// platform versions that require one.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAsDropDown(parent, 0, 0);
	}

	/** 利用自定义的类进行弹窗 */
	public void myDialog() {
		// Both actions read phoneNum when tapped, so they use whichever phone field set it last.
		// SENDTO with smsto: opens a messaging app with the recipient filled in, and DIAL only
		// pre-fills the dialer without placing a call.
		MyDialogTool.showCustomDialog(CamCardInfoActivity.this, true,
				new MyDialogTool.MyDialogCallBack() {
					/** 点击发短信按钮的时候调用 */
					@Override
					public void setOnSmsListener() {
						Intent intentSMS = new Intent(
								"android.intent.action.SENDTO", Uri.parse("smsto:" + phoneNum));
						startActivity(intentSMS);
					}

					/** 点击拨打电话按钮的时候调用 */
					@Override
					public void setOnPhoneListener() {
						Intent intentPhone = new Intent(
								"android.intent.action.DIAL", Uri.parse("tel:" + phoneNum));
						startActivity(intentPhone);
					}

					/** 点击取消按钮的时候调用 */
					@Override
					public void setOnCancelListener() {
					}
				});
	}

}
