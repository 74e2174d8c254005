/*
 * Settings screen for a RongIM conversation, launched with a data URI whose last path segment
 * names the conversation type and whose "targetId" query parameter names the conversation. For a
 * discussion it fetches the discussion, matches its member ids against a cached address book and
 * shows them in a grid with an add tile and, for the creator, a remove tile. The user can also
 * rename or quit the discussion. A chat background chosen by camera or gallery through PhotoUtils
 * is stored under "chatroom_breakround" and returned as the activity result, while member changes
 * come back from ChoosePeoActivity through onActivityResult.
 */
package com.alvino.ui.rongIM.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.model.UserBean;
import com.alvino.tool.view.MyGridView;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.content.ChoosePeoActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.LogUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.PhotoUtils;
import com.alvino.utils.UtilsTool;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChatSettingActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView mChatRoomName, mTitle;
	private Button mDeleteBtn;
	private RelativeLayout mChatRoomRel, mChat_bg;
	private Conversation.ConversationType mConversationType;
	private String targetId;
	private String mDiscussionName;
	/**
	 * Members shown in the grid; GridAdapter wraps this same list instance, so any change here
	 * appears after notifyDataSetChanged.
	 */
	private List<UserInfo> memberList = new ArrayList<>();
	private GridAdapter adapter;
	private MyGridView mGridView;
	/**
	 * Creator id and member ids are only filled by the getDiscussion success callback, so
	 * GetMember must not run before that callback.
	 */
	private String createId;
	private List<String> ids;
	/**
	 * True when the locally saved "uid" equals the creator id; it adds the extra remove tile in
	 * GridAdapter.
	 */
	private boolean isCreated;
	/**
	 * Parsed address book, reused later to resolve names and avatars for added members.
	 */
	private List<UserBean> userBeans;
	private ACache aCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_set);
		aCache = ACache.get(mContext);
		// The launching intent must carry a data URI, otherwise getData() returns null and this
		// line throws.
		targetId = getIntent().getData().getQueryParameter("targetId");
		
		// The segment is upper-cased with Locale.US so that, for example, "discussion" becomes
		// "DISCUSSION" under any device locale; a segment matching no enum constant makes valueOf
		// throw IllegalArgumentException.
		mConversationType = Conversation.ConversationType
				.valueOf(getIntent().getData().getLastPathSegment()
						.toUpperCase(Locale.US));
		mChatRoomName = (TextView) findViewById(R.id.de_chatroom_name);
		mDeleteBtn = (Button) findViewById(R.id.de_fr_delete);
		mChatRoomRel = (RelativeLayout) findViewById(R.id.de_set_chatroom_name);
		mChat_bg = (RelativeLayout) findViewById(R.id.rc_setting_item_chat_bg);
		mTitle = (TextView) findViewById(R.id.textTitleName);
		mTitle.setText("设置");
		mGridView = (MyGridView) findViewById(R.id.discu_gridview);
		
		mDeleteBtn.setOnClickListener(this);
		mChatRoomRel.setOnClickListener(this);
		mChat_bg.setOnClickListener(this);
		
		showViewByConversationType(mConversationType);
		// Creates photoUtils, which ShowChooseImage, takePicture and onActivityResult all use, so
		// this must run before any background pick.
		setPortraitChangeListener();
	}

	@Override
	protected void onDestroy() {
		// The member-select listener lives on the RongContext singleton and captures this
		// activity, so it is cleared here for discussions, the only type that sets it.
		if (Conversation.ConversationType.DISCUSSION.equals(mConversationType)) {
			RongContext.getInstance().setOnMemberSelectListener(null);
		}
		super.onDestroy();
	}
	
	/**
	 * 根据不同的会话类型，进行view的展示。
	 * 
	 * @param mConversationType
	 *            会话类型。
	 */
	private void showViewByConversationType(Conversation.ConversationType mConversationType) {
		if (mConversationType.equals(Conversation.ConversationType.DISCUSSION)) {
			mDeleteBtn.setVisibility(android.view.View.VISIBLE);
			mChatRoomRel.setVisibility(android.view.View.VISIBLE);
			// Asynchronous fetch; the name label, creator id and member ids are only available
			// once onSuccess runs, which then builds the member grid.
			RongIM.getInstance().getDiscussion(targetId,
					new RongIMClient.ResultCallback<Discussion>() {
						@Override
						public void onSuccess(Discussion discussion) {
							mDiscussionName = discussion.getName();
							mChatRoomName.setText(mDiscussionName);
							createId = discussion.getCreatorId();
							ids = discussion.getMemberIdList();
							GetMember();
						}

						@Override
						public void onError(
								RongIMClient.ErrorCode errorCode) {
							LogUtil.d("RongCode", String.valueOf(errorCode));
						}
					});
			// Replaces any listener already registered on RongContext; it opens ChoosePeoActivity
			// with startActivity, so no result comes back here.
			RongContext.getInstance().setOnMemberSelectListener(
					new RongIM.OnSelectMemberListener() {
						@Override
						public void startSelectMember(Context context,
								Conversation.ConversationType conversationType,
								String targetId) {
							Intent intent = new Intent(mContext, ChoosePeoActivity.class);
							intent.putExtra("request",8);
							intent.putExtra("targetId", targetId);
							startActivity(intent);
						}
					});
		} else if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
		}
	}

	/**
	 * Builds memberList by scanning the address book and keeping each user whose uid is among the
	 * discussion ids, so grid order follows the address book and ids missing from the cache are
	 * skipped.
	 */
	private void GetMember(){
		userBeans = JSON.parseArray(aCache.getAsString("addressbook"),UserBean.class);
		// Without a cached address book nothing can be resolved, and the creator check below is
		// skipped as well.
		if(userBeans == null || userBeans.size() ==0){
			return;
		}
		for (int i = 0; i < userBeans.size(); i++) {
			for (int j = 0; j < ids.size(); j++) {
				if(userBeans.get(i).getUid().equals(ids.get(j))){
					memberList.add(new UserInfo(userBeans.get(i).getUid(),userBeans.get(i).getName(),Uri.parse(userBeans.get(i).getAvatar())));
					break;
				}
			}
		}
		// isCreated is only ever set to true here, never back to false.
		if(Cfg.loadStr(mContext,"uid","").equals(createId)){
			isCreated = true;
		}
		// The grid is only shown when more than one member was matched; with one or none no
		// adapter is created.
		if(memberList==null || memberList.size()<=1){
			return;
		}
		// The first call creates the adapter; later calls only refresh the existing one.
		if(adapter == null){
			adapter = new GridAdapter(mContext, memberList);
			mGridView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.de_set_chatroom_name:                        //群名称修改
			// Prefilled with the current name and the cursor placed at the end, so the user edits
			// rather than retypes.
			final EditText editText = new EditText(this);
			editText.setText(mChatRoomName.getText().toString().trim());
			editText.setSelection(mChatRoomName.getText().length());
			new AlertDialog.Builder(this)
					.setTitle("修改讨论组名称")
					.setView(editText)
					.setPositiveButton(getString(R.string.text_right),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									ChangeDiscutionName(editText.getText().toString().trim());
								}
							}).setNegativeButton(getString(R.string.text_cancel), null)
					.show();
			break;
		case R.id.rc_setting_item_chat_bg:
			ShowChooseImage();
			break;
		case R.id.de_fr_delete:
			// Quitting is followed by removing the local conversation; only when both succeed are
			// this screen and the chat room screen closed.
			if (RongIM.getInstance() != null) {
				RongIM.getInstance().quitDiscussion(targetId,
						new RongIMClient.OperationCallback() {                            //退出当前会话
							@Override
							public void onSuccess() {
								RongIM.getInstance().removeConversation(
										Conversation.ConversationType.DISCUSSION,
										targetId,
										new RongIMClient.ResultCallback<Boolean>() {
											@Override
											public void onSuccess(Boolean aBoolean) {
												Toast.makeText(ChatSettingActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
												AppManager.getAppManager().finishActivity(ChatSettingActivity.this);
												AppManager.getAppManager().finishActivity(ChatRoomActivity.class);
											}
											@Override
											public void onError(
													RongIMClient.ErrorCode errorCode) {
												Toast.makeText(ChatSettingActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
											}
										});
							}
							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
								Toast.makeText(ChatSettingActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
							}
						});
			}
			break;
		}
	}
	
	/**
	 * The label is changed only in onSuccess, so it never shows a name the server rejected.
	 */
	protected void ChangeDiscutionName (final String mNewName){                            //修改群名称、回调
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().setDiscussionName(targetId, mNewName,
					new RongIMClient.OperationCallback() {
						@Override
						public void onSuccess() {
							Toast.makeText(ChatSettingActivity.this, "讨论组名称修改成功", Toast.LENGTH_SHORT).show();
							mChatRoomName.setText(mNewName);
						}
						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							Toast.makeText(ChatSettingActivity.this, "讨论组名称修改失败", Toast.LENGTH_SHORT).show();
						}
			});
		}
	}

	/**
	 * Offers camera and gallery, plus a third "clear" option only when a background path is
	 * already stored.
	 */
	public void ShowChooseImage(){
		String chat_bg = Cfg.loadStr(ChatSettingActivity.this,"chatroom_breakround","");
		String[] photosStyle;
		if(TextUtils.isEmpty(chat_bg)){
			photosStyle = new String[] { getString(R.string.str_takephoto),getString(R.string.str_choosephoto)};
		}else{
			photosStyle = new String[] { getString(R.string.str_takephoto),getString(R.string.str_choosephoto),
					"撤销当前背景"};
		}
		MyDialogTool.showCustomDialog(ChatSettingActivity.this, "设置聊天背景", photosStyle,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long arg3) {
						switch (position) {
							case 0://拍照
								// Camera use goes through a permission request with code 100; on
								// grant PermissionGen calls takePicture, and onActivityResult also
								// checks code 100.
								PermissionGen.needPermission(ChatSettingActivity.this,100,"android.permission.CAMERA");
								break;
							case 1:
								// Passes 10, one of the request codes onActivityResult forwards to
								// photoUtils.
								photoUtils.selectActivity(ChatSettingActivity.this, 1, 10);
								break;
							case 2:
								// Storing an empty string makes the next dialog show only two
								// options again.
								Cfg.saveStr(ChatSettingActivity.this,"chatroom_breakround","");
								break;
							default:
								break;
						}
					}
				});
	}

	private void setPortraitChangeListener()
	{
		// A single-map result saves each path as the background, sets it as the activity result
		// and finishes; with several entries each overwrites the last, so the final value wins.
		photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener()
		{
			@Override
			public void onPhotoResult(Map<String, String> maps)
			{
				if (maps == null || maps.size() == 0)
					return;
				for (String photoPath : maps.values())
				{
					ShowToast("背景设置成功");
					Cfg.saveStr(ChatSettingActivity.this,"chatroom_breakround",photoPath);
					Intent intent = new Intent();
					intent.putExtra("chatroom_breakround",photoPath);
					setResult(RESULT_OK, intent);
					AppManager.getAppManager().finishActivity(ChatSettingActivity.this);
				}
			}

			// Cancelled picks and multi-picture results are ignored.
			@Override
			public void onPhotoCancel()
			{
				return;
			}

			@Override
			public void onPhotoResult(List<Map<String, String>> mapList)
			{
				return;
			}

		});
	}
	
	private PhotoUtils photoUtils;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Below Android M the condition is false, so this branch shows the permission toast
		// instead of opening the camera.
		if (requestCode == 100) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				takePicture();
			} else {
				ShowToast(getString(R.string.rc_permission_grant_needed));
			}
		}
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				// 9 comes from takePicture and 10 from the gallery pick; both are handed to
				// photoUtils, which then calls the listener set in setPortraitChangeListener.
				case 9://拍照
				case 10:
					photoUtils.onActivityResult(this, requestCode, resultCode, data);
					break;

				case 7:
					photoUtils.onActivityResult(this, requestCode, resultCode, data);
					break;

				// Request 0 comes from the add tile; the extra holds user ids. On success
				// memberList is refilled only from those ids that match the cached address book,
				// and the grid is refreshed.
				case 0://添加人
					final List<String> addMember = (List<String>)data.getSerializableExtra("addDiscuMember");
					RongIMClient.getInstance().addMemberToDiscussion(targetId, addMember,
							new RongIMClient.OperationCallback() {
								@Override
								public void onSuccess() {
									memberList.clear();
									for (UserBean friend : userBeans) {
										for (String s : addMember) {
											if(s.equals(friend.getUid())){
												memberList.add(new UserInfo(s,friend.getName(),Uri.parse(friend.getAvatar())));
											}
										}
									}
									adapter.notifyDataSetChanged();
								}
								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {
								}
							});
					break;
				case 1://删除人
					// Request 1 comes from the remove tile. Matching entries are collected first
					// and removed afterwards, so memberList is not changed while it is being
					// scanned.
					final List<String> deleteMember = (List<String>)data.getSerializableExtra("deleteDiscuMember");
					final List<UserInfo> deUserInfos = new ArrayList<UserInfo>();
					for (String s : deleteMember) {
						int m = memberList.size();
						for (int i = 0; i < m; i++) {
							if(memberList.get(i).getUserId().equals(s)){
								deUserInfos.add(memberList.get(i));
							}
						}
					}
					for (UserInfo userInfo : deUserInfos) {
						// The server call has no callback, so the grid updates at once whatever
						// the server answers.
						RongIMClient.getInstance().removeMemberFromDiscussion(targetId,userInfo.getUserId(),null);
						memberList.remove(userInfo);
					}
					adapter.notifyDataSetChanged();
					break;
			}
		}
	}
	/**
	 * Called by PermissionGen once the camera permission for request 100 is granted; the photo
	 * result returns under request code 9.
	 */
	@PermissionSuccess(requestCode = 100)
	private void takePicture()
	{
		photoUtils.takePicture(this, 9);
	}

	@SuppressLint("InflateParams")
	private class GridAdapter extends BaseAdapter {
		private List<UserInfo> list;
		private Context context;
		
		public GridAdapter(Context context, List<UserInfo> list) {
			this.list = list;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return isCreated ? list.size() + 2 : list.size() + 1;
		}
		
		@Override
		public Object getItem(int position) {

			// Only valid for member positions; the trailing tiles have no backing item.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled cells through the ViewHolder stored in the view tag, so every branch
			// below must reset the avatar, badge and click listener it uses.
			ViewHolder holder = null;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_chatsetting, null);
				holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				holder.badge_delete = (ImageView) convertView.findViewById(R.id.badge_delete);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// The remove tile sends the current members to ChoosePeoActivity and expects request
			// code 1 back.
			if(position == getCount() -1 && isCreated){
				holder.tv_username.setText("");
				holder.badge_delete.setVisibility(View.GONE);
				holder.iv_avatar.setImageResource(R.drawable.icon_btn_deleteperson);
				holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChatSettingActivity.this, ChoosePeoActivity.class);
						intent.putExtra("DeleteDiscuMember", (Serializable)memberList);
						intent.putExtra("request", 8);
						startActivityForResult(intent,1);
					}
				});
			}else if((isCreated && position == getCount() - 2) || (!isCreated && position == getCount() -1)){
				holder.tv_username.setText("");
				holder.badge_delete.setVisibility(View.GONE);
				holder.iv_avatar.setImageResource(R.drawable.icon_btn_addperson);
				holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChatSettingActivity.this, ChoosePeoActivity.class);
						intent.putExtra("AddDiscuMember", (Serializable)memberList);
						intent.putExtra("request", 8);
						startActivityForResult(intent,0);
					}
				});
			}else{
				final UserInfo bean = list.get(position);
				// An empty name leaves the label unchanged.
				if (!TextUtils.isEmpty(bean.getName())) {
					holder.tv_username.setText(bean.getName());
				}
				UtilsTool.imageload(mContext, holder.iv_avatar , bean.getPortraitUri().toString());
				// A no-op listener replaces any add or remove action left on a recycled cell.
				holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Holds the avatar, delete badge and name views of one grid cell so getView avoids repeated
	 * findViewById calls.
	 */
	class ViewHolder {
		ImageView iv_avatar;
		ImageView badge_delete;
		TextView tv_username;
	}


}
