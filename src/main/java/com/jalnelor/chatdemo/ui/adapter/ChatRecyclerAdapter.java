/*
 * Binds chat messages to one of three row layouts chosen by message type: received, sent, or a
 * centred notice. Binding sets the time header, then the avatar and name, then a type-specific
 * content view and click action, and finally long-press and send-state markers. User actions go
 * out through five optional listener interfaces that are set after construction. unReadPosition is
 * never written here; it is only read to show the unread dot on voice rows.
 */
package com.jalnelor.chatdemo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvino.model.UserBean;
import com.alvino.tool.audioview.MediaManager;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.ui.activity.DownloadActivity;
import com.jalnelor.chatdemo.ui.fragment.ListFragment;
import com.jalnelor.chatdemo.utils.Expressions;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.utils.UtilsTool;
import com.jalnelor.chatdemo.xmppUtil.SpecialUrlHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表。type：文本 0/1、图片 2/3、语音 4/5、文件 8/9、位置 11/12（偶数为收到、奇数为自己发出），
 * 撤回 6/7 与群通知 10 显示为居中提示。单聊时 userName 为对方 jid，群聊为 null。
 */
public class ChatRecyclerAdapter extends RecyclerView.Adapter<ChatRecyclerAdapter.ViewHolder> {
	/**
	 * View types that getItemViewType returns and onCreateViewHolder uses to pick a layout.
	 */
	private static final int FROM = 0, TO = 1, NOTICE = 2;

	/** 未听过的收到语音所在位置 */
	public List<String> unReadPosition = new ArrayList<String>();

	private Context context;
	private List<ChatMessageBean> list;
	private UserBean peer;
	private boolean isGroup;

	private OnMyLongClickListener onMyLongClickListener;
	private SendErrorListener sendErrorListener;
	private AvatarOnLongClickListener avatarOnLongClickListener;
	private ClickImageListener clickImageListener;
	private VoiceIsRead voiceIsRead;

	public ChatRecyclerAdapter(Context context, List<ChatMessageBean> list, String userName) {
		this.context = context;
		this.list = list;
		// A null userName marks a group chat. For a single chat, the peer's UserBean is looked up
		// once here for its avatar and may remain null.
		isGroup = userName == null;
		if (!isGroup) {
			peer = ListFragment.getUserbean(context, userName);
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public int getItemViewType(int position) {
		int type = list.get(position).getType();
		// These types are checked before the parity test because 6 and 10 are even and 7 is odd,
		// so they would otherwise fall into FROM or TO.
		if (type == 6 || type == 7 || type == 10) {
			return NOTICE;
		}
		// Even types are received and odd types are sent: 5 (own voice) gives TO and 12 (received
		// position) gives FROM.
		return type % 2 == 0 ? FROM : TO;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layout = viewType == NOTICE ? R.layout.item_chat_notice
				: viewType == FROM ? R.layout.item_chat_from : R.layout.item_chat_to;
		return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final ChatMessageBean bean = list.get(position);
		final int type = bean.getType();
		final boolean isTo = type % 2 == 1;
		// 与上一条相隔 5 分钟以上时显示时间
		long time = bean.getTime() == null ? 0 : bean.getTime();
		Long last = position == 0 ? null : list.get(position - 1).getTime();
		// A missing time counts as 0. The header shows on the first row, after a row with no time,
		// and when the gap exceeds 300000 ms. For example, 10:00:00 followed by 10:06:00 shows it,
		// but 10:04:00 does not.
		holder.time.setVisibility(last == null || time - last > 5 * 60 * 1000 ? View.VISIBLE : View.GONE);
		holder.time.setText(TimeUtil.getTime(time));
		// Notice rows carry only time and text, so returning here skips the avatar, content and
		// listener setup below.
		if (getItemViewType(position) == NOTICE) {
			holder.content.setText(bean.getUserContent());
			return;
		}

		// 头像与名称：自己、单聊对方、群成员
		if (isTo) {
			// Own messages use the current user from ChatConst; group rows use the sender fields
			// stored on the message; single chats use the peer's avatar.
			UtilsTool.imageload_Circle(context, holder.avatar, ChatConst.avatar, ChatConst.username, ChatConst.uid);
		} else if (isGroup) {
			UtilsTool.imageload_Circle(context, holder.avatar, bean.getAvatar(), bean.getGUserName(), bean.getGUserID());
		} else {
			UtilsTool.imageload_Circle(context, holder.avatar, peer == null ? null : peer.getAvatar(), bean.getUserId(), bean.getUserName());
		}
		// The name is visible only on received group messages.
		holder.name.setVisibility(isGroup && !isTo ? View.VISIBLE : View.GONE);
		holder.name.setText(bean.getGUserName());
		// Passing null removes a listener that a recycled holder kept from a received group row.
		holder.avatar.setOnLongClickListener(isGroup && !isTo ? new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (avatarOnLongClickListener != null) {
					avatarOnLongClickListener.onClick(bean.getGUserName());
				}
				return true;
			}
		} : null);

		// 消息内容
		holder.image.setVisibility(View.GONE);
		holder.content.setVisibility(View.VISIBLE);
		holder.unread.setVisibility(View.GONE);
		// The image, content and unread views are reset above because holders are reused across
		// types. click stays null for text, position and unknown types, and passing null below
		// removes any old listener.
		View.OnClickListener click = null;
		if (type == 0 || type == 1) {
			Expressions.setExpressions(context, bean.getUserContent(), holder.content, 20);
		} else if (type == 2 || type == 3) {
			holder.content.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
			// imageSrc prefers a local file that exists and otherwise falls back to a server
			// thumbnail address.
			UtilsTool.imageload(context, holder.image, imageSrc(bean));
			click = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickImageListener != null) {
						// Only the uuid is passed, so the listener has to find the message itself.
						clickImageListener.onClick(bean.getUuid());
					}
				}
			};
		} else if (type == 4 || type == 5) {
			// Shows the duration rounded to whole seconds, so 3.6 displays as 4".
			holder.content.setText(Math.round(bean.getUserVoiceTime()) + "\"");
			holder.unread.setVisibility(unReadPosition.contains("" + position) ? View.VISIBLE : View.GONE);
			click = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a received voice (type 4) reports the click.
					if (type == 4 && voiceIsRead != null) {
						voiceIsRead.voiceOnClick(position);
						// notifyItemChanged rebinds this row, so the unread dot reflects whatever
						// the listener changed.
						notifyItemChanged(position);
					}
					// The completion callback does nothing.
					MediaManager.playSound(bean.getUserVoicePath(), new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
						}
					});
				}
			};
		} else if (type == 8 || type == 9) {
			// For files, ImageUrl holds the name and ImageIconUrl is shown after it.
			holder.content.setText("[" + context.getString(R.string.im_file) + "] " + bean.getImageUrl() + "  " + bean.getImageIconUrl());
			click = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 文件地址在 ImageLocal，文件名在 ImageUrl
					String name = bean.getImageUrl();
					Intent intent = new Intent(context, DownloadActivity.class);
					intent.putExtra("url", bean.getImageLocal());
					intent.putExtra("filename", name);
					// mime is the text after the last dot, so "a.pdf" gives "pdf". With no dot,
					// lastIndexOf returns -1 and the whole name is used.
					intent.putExtra("mime", name.substring(name.lastIndexOf(".") + 1));
					intent.putExtra("location_folder", "reader");
					context.startActivity(intent);
				}
			};
		} else if (type == 11 || type == 12) {
			// ImageLocal 为地点名称，UserVoicePath 为下载的静态地图
			holder.content.setText("[" + context.getString(R.string.position) + "] " + bean.getImageLocal());
			// The map image appears only when its local file exists; otherwise only the text is
			// shown.
			if (bean.getUserVoicePath() != null && new File(bean.getUserVoicePath()).exists()) {
				holder.image.setVisibility(View.VISIBLE);
				UtilsTool.imageload(context, holder.image, bean.getUserVoicePath());
			}
		} else {
			// Any other type shows its raw content.
			holder.content.setText(bean.getUserContent());
		}
		holder.bubble.setOnClickListener(click);
		holder.bubble.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// 1 自己的文本，2 自己的其他消息，3 对方的文本，4 对方的其他消息
				int flag = isTo ? (type == 1 ? 1 : 2) : (type == 0 ? 3 : 4);
				if (onMyLongClickListener != null) {
					onMyLongClickListener.OnMyLongClickListener(flag, bean.getUuid(), bean.getUserContent(), type);
				}
				return true;
			}
		});

		// 发送状态：0 发送中，2 失败（点击重发）
		holder.sending.setVisibility(isTo && bean.getSendState() == 0 ? View.VISIBLE : View.GONE);
		holder.fail.setVisibility(isTo && bean.getSendState() == 2 ? View.VISIBLE : View.GONE);
		// The fail listener is attached on every row, but it can only be tapped while the fail
		// mark is visible, which happens only for a sent message with state 2.
		holder.fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sendErrorListener != null) {
					sendErrorListener.onClick(bean.getUuid());
				}
			}
		});
	}

	/** 图片：优先本地文件，否则为服务器缩略图地址 */
	private String imageSrc(ChatMessageBean bean) {
		// Checks ImageLocal first, then ImageIconUrl if it names an existing file. If neither
		// exists, a server address is built from ImageIconUrl, or from ImageUrl when the icon is
		// null.
		for (String path : new String[] { bean.getImageLocal(), bean.getImageIconUrl() }) {
			if (path != null && new File(path).exists()) {
				return path;
			}
		}
		return SpecialUrlHelp.changeMyFileUrl(context, ChatConst.myflag,
				bean.getImageIconUrl() != null ? bean.getImageIconUrl() : bean.getImageUrl());
	}

	public void stopPlayVoice() {
		MediaManager.release();
	}

	/**
	 * Sets the long-press listener used by the message bubbles.
	 */
	public void setOnMyClickListener(OnMyLongClickListener listener) {
		onMyLongClickListener = listener;
	}

	public void setSendErrorListener(SendErrorListener listener) {
		sendErrorListener = listener;
	}

	public void setAvatarOnLongClickListener(AvatarOnLongClickListener listener) {
		avatarOnLongClickListener = listener;
	}

	public void setClickImageListener(ClickImageListener listener) {
		clickImageListener = listener;
	}

	public void setVoiceIsReadListener(VoiceIsRead listener) {
		voiceIsRead = listener;
	}

	/** 长按消息 */
	public interface OnMyLongClickListener {
		/**
		 * flag is 1 to 4 as computed in onBindViewHolder, and type is the raw message type.
		 */
		void OnMyLongClickListener(int flag, String uuid, String content, int type);
	}

	/** 点击发送失败的标记 */
	public interface SendErrorListener {
		void onClick(String uuid);
	}

	/** 群聊中长按成员头像 */
	public interface AvatarOnLongClickListener {
		void onClick(String username);
	}

	/** 点击图片消息 */
	public interface ClickImageListener {
		void onClick(String uuid);
	}

	/** 收到的语音被点开 */
	public interface VoiceIsRead {
		void voiceOnClick(int position);
	}

	/**
	 * The same ids are looked up in all three row layouts.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView time, name, content;
		ImageView avatar, image, unread, fail;
		View bubble, sending;

		ViewHolder(View view) {
			super(view);
			time = (TextView) view.findViewById(R.id.chat_item_time);
			content = (TextView) view.findViewById(R.id.chat_item_content);
			name = (TextView) view.findViewById(R.id.chat_item_name);
			avatar = (ImageView) view.findViewById(R.id.chat_item_avatar);
			bubble = view.findViewById(R.id.chat_item_bubble);
			image = (ImageView) view.findViewById(R.id.chat_item_image);
			unread = (ImageView) view.findViewById(R.id.chat_item_unread);
			sending = view.findViewById(R.id.chat_item_sending);
			fail = (ImageView) view.findViewById(R.id.chat_item_fail);
		}
	}
}
