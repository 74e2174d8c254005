/*
 * Lists the business cards saved on the server through "/app/card_scan/data.php", lets the user
 * open or delete one, and scans a new card from a photo. The camera button requests CAMERA and
 * WRITE_EXTERNAL_STORAGE with code 100; once granted, testRecognizeCapture opens the camera
 * through photoUtils, and onActivityResult hands the photo back to it. Its listener shrinks,
 * JPEG-compresses and Base64-encodes the image for SendPicture, which posts it to the card-reading
 * service. showResult then copies the recognised fields into a CamCardBean and opens
 * CamCardInfoActivity. onResume reloads the list with flag "5" through the shared back listener.
 */
package com.alvino.ui.content;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.app.MyApplication;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.http.XutilsTool;
import com.alvino.inferface.MyOnItemClick;
import com.alvino.model.CamCardBean;
import com.alvino.ui.adapter.CamCardAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.ImageTools;
import com.alvino.utils.PhotoUtils;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CamCardActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyOnItemClick {

	private ListView mListView;
	private CamCardAdapter mCardAdapter;
	private List<CamCardBean> mCardBeans;
	private TextView mTitle, mCamCard;
	private LinearLayout ll_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		mCardBeans = new ArrayList<>();
		mTitle = (TextView) findViewById(R.id.textTitleName);
		// The right-hand title view is used as the camera button.
		mCamCard = (TextView) findViewById(R.id.textTitleRight2);
		ll_nodata = (LinearLayout)findViewById(R.id.ll_nodata);

		mListView = (ListView) findViewById(R.id.lv_listview);
		mCardAdapter = new CamCardAdapter(this, mCardBeans, this);
		mListView.setAdapter(mCardAdapter);
		mListView.setOnItemClickListener(this);

		mTitle.setText("名片扫描");
		mCamCard.setBackgroundResource(R.drawable.ic_title_camera);
		mCamCard.setOnClickListener(clickListener);

		setPortraitChangeListener();
		// showResult starts a new bean for each scan and sets only fields whose arrays are
		// non-empty, leaving the others empty.
		vCardBean = new CamCardBean();

		// This dialog is dismissed by back once the load started in onResume answers.
		DialogUtil.getInstance().showProgressDialog(this);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Request code 100 links this call to testRecognizeCapture through @PermissionSuccess
			// and to the code-100 branch of onActivityResult.
			PermissionGen.needPermission(CamCardActivity.this, 100
					, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});

		}
	};

	@PermissionSuccess(requestCode = 100)
	public void testRecognizeCapture() {

		photoUtils.takePicture(CamCardActivity.this);
	}

	/**
	 * Created in onCreate by setPortraitChangeListener, so it exists before the camera button can
	 * start a capture.
	 */
	private PhotoUtils photoUtils;
	private CamCardBean vCardBean;

	private void setPortraitChangeListener() {
		photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
			@Override
			public void onPhotoResult(Map<String, String> maps) {

				// The photo's file path comes back in the "filePath" entry; the bitmap is loaded
				// with 440 and 660 as target sizes and saved at JPEG quality 60 to keep the upload
				// small.
				Bitmap bitmap = ImageTools.getSmallBitmapFromSDCard(maps.get("filePath"), 440, 660);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
				// Base64.DEFAULT wraps the encoded text with line breaks.
				SendPicture(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
			}

			@Override
			public void onPhotoCancel() {}

			@Override
			public void onPhotoResult(List<Map<String, String>> mapList) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground reloads the whole list with flag "5" and a null cid.
		getJson("5", null, back);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		CamCardBean bean = (CamCardBean) adapterView.getAdapter().getItem(position);
		Intent intent = new Intent(this, CamCardInfoActivity.class);
		intent.putExtra("result_vcf", bean);
		// Type "3" marks a card opened from the saved list; showResult uses "1" for a fresh scan.
		intent.putExtra("type", "3");
		startActivity(intent);
	}

	@Override
	public void onItemClick(int id, final int position) {

		// Flag "2" with the card's CID removes it on the server, and then that card from the list.
		final CamCardBean card = mCardBeans.get(position);
		// The card is captured before the request, so a "state" of "1" removes that object even if
		// positions have moved meanwhile; any other state shows a toast.
		getJson("2", card.getCID(), new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				JSONObject subData = JSON.parseObject(responseObj.toString());
				if (subData.getString("state").equals("1")) {
					mCardBeans.remove(card);
					mCardAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(CamCardActivity.this, "未删除成功", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Object reasonObj) {
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}

	/**
	 * Shared by listing and deleting: flag selects the server action and cid the card, null when
	 * listing.
	 */
	private void getJson(String flag, String cid, RequestListener back) {

		RequestParams params = new RequestParams();
		params.put("flag", flag);
		params.put("cid", cid);
		RequestPost_Host("/app/card_scan/data.php", params, back);
	}

	/**
	 * Replaces the whole list with the response array and swaps in the no-data view when it is
	 * empty.
	 */
	RequestListener back = new RequestListener() {
		@Override
		public void onSuccess(Object responseObj) {

			JSONArray array = JSON.parseArray(responseObj.toString());
			mCardBeans.clear();
			mCardBeans.addAll(JSON.parseArray(array.toString(), CamCardBean.class));
			mCardAdapter.notifyDataSetChanged();
			if (mCardBeans.size() == 0) {
				mListView.setVisibility(View.GONE);
				ll_nodata.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.GONE);
			}
			DialogUtil.getInstance().dismissProgressDialog();
		}

		@Override
		public void onFailure(Object reasonObj) {
			DialogUtil.getInstance().dismissProgressDialog();

			ShowToast(getString(R.string.err_msg_upload));
		}
	};

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 100 here rechecks both permissions and starts the capture only when both are
		// granted on Android M or later; other codes reach photoUtils only with RESULT_OK.
		if (requestCode == 100) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				testRecognizeCapture();
			} else {
				ShowToast(getString(R.string.rc_permission_grant_needed));
			}
		} else {
			if (resultCode == RESULT_OK) {
				photoUtils.onActivityResult(this, requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Sends the encoded photo as "image" with the application key as "key"; a "reason" of
	 * "successed" passes the "result" text to showResult, and any other reason is shown as a
	 * toast. The dialog closes on either outcome.
	 */
	private void SendPicture(String base64) {
		DialogUtil.getInstance().showProgressDialog(this);

		RequestParams params = new RequestParams();
		params.put("image", base64);
		params.put("key",  MyApplication.CamCard_ID);
		// The reading service's address is a setting; its default is the service itself.
		String url = Cfg.loadStr(this, "camcard_url", "https://op.juhe.cn/hanvon/bcard/query");
		XutilsTool.Post(url, params, new RequestDate(new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				JSONObject data = JSON.parseObject(responseObj.toString());
				if (data.getString("reason").equals("successed")) {
					showResult(data.getString("result"));
				} else {
					Toast.makeText(CamCardActivity.this, data.getString("reason"), Toast.LENGTH_SHORT).show();
				}
				DialogUtil.getInstance().dismissProgressDialog();
			}

			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}
		}));
	}

	/**
	 * Only the first entry of each field array is kept: a "tel" array holding two numbers stores
	 * just the first one in TELCELL.
	 */
	private void showResult(String vcf) {

		JSONObject data = JSON.parseObject(vcf);
		vCardBean = new CamCardBean();
		if (data.getJSONArray("name").size() != 0)
			vCardBean.setN(data.getJSONArray("name").getString(0).toString());
		if (data.getJSONArray("title").size() != 0)
			vCardBean.setTITLE(data.getJSONArray("title").getString(0).toString());
		if (data.getJSONArray("tel").size() != 0)
			vCardBean.setTELCELL(data.getJSONArray("tel").getString(0).toString());
		if (data.getJSONArray("mobile").size() != 0)
			vCardBean.setTELWORK(data.getJSONArray("mobile").getString(0).toString());
		if (data.getJSONArray("fax").size() != 0)
			vCardBean.setTELWORKFAX(data.getJSONArray("fax").getString(0).toString());
		if (data.getJSONArray("email").size() != 0)
			vCardBean.setEMAILWORK(data.getJSONArray("email").getString(0).toString());
		if (data.getJSONArray("comp").size() != 0)
			vCardBean.setORGWORK(data.getJSONArray("comp").getString(0).toString());
		if (data.getJSONArray("addr").size() != 0)
			vCardBean.setADRWORK(data.getJSONArray("addr").getString(0).toString());
		if (data.getJSONArray("web").size() != 0)
			vCardBean.setURLHOMEPAGE(data.getJSONArray("web").getString(0).toString());
		if (data.getJSONArray("im").size() != 0)
			vCardBean.setX_IS_IMQQWORK(data.getJSONArray("im").getString(0).toString());

		Intent intent = new Intent(this, CamCardInfoActivity.class);
		intent.putExtra("result_vcf", vCardBean);
		intent.putExtra("type", "1");
		startActivity(intent);
	}


}
