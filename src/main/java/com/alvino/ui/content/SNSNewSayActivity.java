/*
 * Composes a new post from text of up to 300 characters and up to nine picked images, then uploads
 * it. Images arrive through PhotoUtils into mList, which the grid adapter displays, while topics
 * and @mentions come back from other screens under request codes 8 and 10 and are appended to the
 * text. Publishing posts flag 3 with the message and each image as file0, file1 and so on, and on
 * an ok state returns RESULT_OK and closes. Leaving with text or images asks for confirmation
 * first.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.MySendItemClick;
import com.alvino.model.TopicType;
import com.alvino.model.UserBean;
import com.alvino.ui.adapter.SNSImgAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 新建说说
 * 
 */
@SuppressLint("ResourceAsColor")
public class SNSNewSayActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private TextView mTitleTv;// 标题
	private TextView mRelease;// 发表按钮
	private TextView mNum;
	private GridView mGridView;
	private SNSImgAdapter adapter;
	private EditText mInput;
	private ImageView iv_update;// 拍照
	private ImageView iv_pic;// 好友列表
	private ImageView iv_topic;// 话题列表
	/**
	 * Local paths of the chosen images, shared with the adapter and the photo callback; its size
	 * drives the nine-image cap.
	 */
	private ArrayList<String> mList;
	private PhotoUtils photoUtils;
	private Context mContext;
	private List<TopicType> topicList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsay);
		initView();
		setListener();
		setPortraitChangeListener();
		setData();
		// 更新字数
		mNum.setText("0/300");
		mNum.setTextColor(getResources().getColor(R.color.textcolor_gray));
		Cfg.deleteStr(this, "topic");
	}
    
	
	private void setData() {
		mContext=this;
		mList = new ArrayList<String>();
		// The adapter gets this same list instance, so changes show after notifyDataSetChanged;
		// the delete callback only refreshes the grid.
		adapter = new SNSImgAdapter(this,mList, new MySendItemClick() {
			@Override
			public void DelitemClick(){
				adapter.notifyDataSetChanged();
			}
		});
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);

	}
    
	private void initView() {
		mTitleTv = (TextView) findViewById(R.id.textTitleName);
		mTitleTv.setText("新建动态");
		mRelease = (TextView) findViewById(R.id.textTitleRight);
		mRelease.setText("发布");
		mNum = (TextView) findViewById(R.id.newsay_num);
		mGridView = (GridView) findViewById(R.id.newsay_gv);
		mInput = (EditText) findViewById(R.id.newsay_input);
		iv_update = (ImageView) findViewById(R.id.iv_update);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_topic = (ImageView) findViewById(R.id.iv_topic);
		findViewById(R.id.lly_bottom).setVisibility(View.VISIBLE);
		iv_update.setOnClickListener(this);
		iv_pic.setOnClickListener(this);
		iv_topic.setOnClickListener(this);
	}

	private void setListener() {
		mRelease.setOnClickListener(this);
		mInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts every character in the field; at 305 the counter turns red and shows -5,
				// at 120 it shows 120/300 in black, replacing the grey colour set in onCreate.
				if (s.length() > 300) {
					mNum.setTextColor(Color.RED);
					mNum.setText("-" + (s.length() - 300));
				} else {
					mNum.setTextColor(Color.BLACK);
					mNum.setText(s.length() + "/300");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
//======================================================GridView的事件触发==========================================	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		// With nine images the grid ignores taps; otherwise only the cell after the last image
		// opens the picker, asking for at most 9 minus the current count, for example 6 more when
		// 3 are chosen.
		if (mList.size() == 9) {

		} else {
			if (position == mList.size()) {// 最后一项是空的，表示可以继续选择图片。
				boolean isSdCard = FileUtil.checkSDCardAvailable();
				if (isSdCard) {
					photoUtils.selectActivity(this, 9 - mList.size());
				} else {
					ShowToast(getString(R.string.no_sdcard));
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 4:// 选择图片的返回
			case 5:// 裁剪的返回
				// Codes 4 and 5 are handed back to PhotoUtils to finish picking or cropping.
				photoUtils.onActivityResult(this, requestCode, resultCode, data);
				break;
			case 8:
				//话题列表返回
				String textString = data.getCharSequenceExtra("topic_name").toString();
				mInput.setText(mInput.getText().toString() + textString);
				break;
			case 10:
				//好友列表返回
				topicList = new ArrayList<TopicType>();
				String topic = "";
				// The user extra is turned into a string and parsed as a JSON array of UserBean,
				// then joined into one string such as @A@B for two picks.
				List<UserBean> userBeans = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
				for (int i = 0; i < userBeans.size(); i++) {
					TopicType type = new TopicType();
					type.setTopicat("@" + userBeans.get(i).getName().toString());
					topicList.add(type);
				}
				for (int i = 0; i < topicList.size(); i++) {
					topic += topicList.get(i).getTopicat();
				}
				// The whole joined string is appended only if it is not already in the text; with
				// @A@B present nothing is added, but if only @A is present the full @A@B is still
				// appended.
				if (!mInput.getText().toString().contains(topic)) {
					mInput.setText(mInput.getText().toString() + topic);
				}
				break;
			}
		}
	}

	
	private void setPortraitChangeListener() {
		// 拍照或从图库中选取图片的实现以及截图
		photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
			@Override
			public void onPhotoResult(Map<String, String> maps) {
				// Each map value is added as an image path in the map's iteration order; the count
				// passed to selectActivity is what limits how many arrive.
				Iterator<Map.Entry<String, String>> iterator;
				for (iterator = maps.entrySet().iterator(); iterator.hasNext();) {
					Map.Entry<String, String> entry = iterator.next();
					mList.add(entry.getValue());
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onPhotoResult(List<Map<String, String>> mapList) {

			}

			@Override
			public void onPhotoCancel() {

			}
		});
	}
	
//==========================================================================	点击监听====================================================================	
	@Override
	public void onBackPressed() {
		// Closes straight away when there is no text and no image, otherwise after confirmation;
		// unlike back below, it neither hides the keyboard nor deletes the stored str entry.
		if ((mInput.length() == 0) && (mList.size() == 0)) {
			AppManager.getAppManager().finishActivity(this);
		} else {
			MyDialogTool.showCustomDialog(mContext, "是否退出编辑?",new MyDialogTool.DialogCallBack() {
				@Override
				public void setOnConfrimListener() {
					AppManager.getAppManager().finishActivity(SNSNewSayActivity.this);
				}
				@Override
				public void setOnCancelListener() {
					
				}
			});
		}
	}
	
	/**
	 * Handles the title bar's back view: hides the keyboard, then applies the same empty check as
	 * onBackPressed, and on confirmation also deletes the stored str entry.
	 */
	@Override
	public void back(View view) {
		CloseKeyBoard();
		if ((mInput.length() == 0) && (mList.size() == 0)) {
			AppManager.getAppManager().finishActivity(SNSNewSayActivity.this);
		} else {
			MyDialogTool.showCustomDialog(mContext, "是否退出编辑?",new MyDialogTool.DialogCallBack() {
				@Override
				public void setOnConfrimListener() {
					Cfg.deleteStr(mContext, "str");
					AppManager.getAppManager().finishActivity(SNSNewSayActivity.this);
				}
				@Override
				public void setOnCancelListener() {
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textTitleRight:
			CloseKeyBoard();
			// Publishing needs text or at least one image, and text of at most 300 characters; an
			// empty message with images is accepted.
			if ((mInput.length() == 0) && (mList.size() == 0)) {
				Toast.makeText(this, "说点什么吧！", Toast.LENGTH_SHORT).show();
			} else if (mInput.length() > 300) {
				Toast.makeText(this, "最多只能300字", Toast.LENGTH_SHORT).show();
			} else {
				upLoadingData();
			}
			break;
		case R.id.iv_update:
			// Opens the picker for the remaining slots, 9 minus the current count.
			photoUtils.selectActivity(this, 9 - mList.size());
			break;
		case R.id.iv_pic:
			Intent intentperson = new Intent(mContext, ChoosePeoActivity.class);
			// Opens the friend picker with request 0 in its extras; the picked users come back
			// under code 10.
			intentperson.putExtra("request", 0);
			startActivityForResult(intentperson, 10);
			break;
		case R.id.iv_topic:
			Intent intent = new Intent(mContext, TopicListActivity.class);
			// The topic list answers under code 8 with topic_name.
			startActivityForResult(intent, 8);
			break;
		default:
			break;
		}
	}	
//==========================================================================	最终提交数据====================================================================
	private void upLoadingData() {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("flag","3");
		params.put("message",mInput.getText().toString());
		params.put("charset", "utf-8");
		// Each path becomes a file part named by its index, file0 up to file8 for nine images, in
		// the order they were added.
		for (int i = 0; i < mList.size(); i++) {
			params.put("file"+i,FileUtil.getFile(mList.get(i)));
		}
		RequestPost_UpLoadFile("/app/wechatv1/a/wechat.php",params, new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				// The response is a JSON object whose state field is ok on success; any other
				// value goes to erralert and the screen stays open with the draft intact.
				String state=JSON.parseObject(responseObj.toString()).getString("state");
				if (state.equals("ok")){
					ShowToast("发表成功");
					Intent intent = new Intent();
					// RESULT_OK tells the caller a post was published.
					setResult(RESULT_OK, intent);
					AppManager.getAppManager().finishActivity(SNSNewSayActivity.this);
				}else{
					erralert(state);
				}
			}

			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}
}
