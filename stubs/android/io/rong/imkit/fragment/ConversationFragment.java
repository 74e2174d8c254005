// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RongCloud IM SDK's ConversationFragment: the messages of one conversation over
 * its input bar (RongExtension). The conversation comes from the host activity's data,
 * rong://{package}/conversation/{type}?targetId=..; it is marked read while in view. A message is
 * drawn by its registered template, else as its summary; taps go to the app's
 * ConversationBehaviorListener first, then to the template.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType mType;
    private String mTargetId;
    private final List<Message> mMessages = new ArrayList<>();
    private ListView mList;
    private TextView mNotice;
    private RongExtension mExtension;
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return row(parent.getContext(), position, mMessages.get(position));
        }
    };
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        mTargetId = uri.getQueryParameter("targetId");
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getName().equalsIgnoreCase(uri.getLastPathSegment())) {
                mType = type;
            }
        }
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mNotice = new TextView(context);
        mNotice.setGravity(Gravity.CENTER);
        mNotice.setVisibility(View.GONE);
        mList = new ListView(context);
        mList.setStackFromBottom(true);
        mList.setAdapter(mAdapter);
        mExtension = new RongExtension(context, this, mType, mTargetId);
        root.addView(mNotice);
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(mExtension);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Conversation conversation = RongIMClient.getInstance().getConversation(mType, mTargetId);
        final int unread = conversation == null ? 0 : conversation.getUnreadMessageCount();
        if (RongIM.getInstance().isUnreadMessageIconEnabled() && unread > 0) {
            showNotice(unread + "条未读消息", unread);
        }
        RongIMClient.getInstance().addWatcher(mRefresh);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIMClient.getInstance().removeWatcher(mRefresh);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mExtension.onActivityResult(requestCode, resultCode, data);
    }

    /** A bar over the list; a tap scrolls to the last `fromEnd` messages and hides it. */
    private void showNotice(String text, final int fromEnd) {
        mNotice.setText(text);
        mNotice.setVisibility(View.VISIBLE);
        mNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mList.setSelection(Math.max(0, mMessages.size() - fromEnd));
                mNotice.setVisibility(View.GONE);
            }
        });
    }

    private void refresh() {
        Conversation conversation = RongIMClient.getInstance().getConversation(mType, mTargetId);
        int before = mMessages.size();
        boolean atEnd = mList.getLastVisiblePosition() >= before - 1;
        mMessages.clear();
        if (conversation != null) {
            mMessages.addAll(conversation.getMessages());
        }
        mAdapter.notifyDataSetChanged();
        int added = mMessages.size() - before;
        if (added > 0 && before > 0) {
            if (atEnd) {
                mList.setSelection(mMessages.size() - 1);
            } else if (RongIM.getInstance().isNewComingMessageIconEnabled()) {
                showNotice(added + "条新消息", added);
            }
        }
        RongIM.getInstance().clearMessagesUnreadStatus(mType, mTargetId, null);
    }

    @SuppressWarnings("unchecked")
    private View row(final Context context, final int position, final Message message) {
        final IContainerItemProvider.MessageProvider template = RongIM.getMessageTemplate(message.getContent().getClass());
        ProviderTag tag = template == null ? null : template.getClass().getAnnotation(ProviderTag.class);
        boolean send = message.getMessageDirection() == Message.MessageDirection.SEND;
        final UIMessage uiMessage = new UIMessage(message);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 8, 24, 8);
        row.setGravity(tag != null && tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL
                : send ? Gravity.RIGHT : Gravity.LEFT);
        if (!send && (tag == null || tag.showPortrait())) {
            final UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            TextView name = new TextView(context);
            name.setText(sender == null || sender.getName() == null ? message.getSenderUserId() : sender.getName());
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    if (listener != null) {
                        listener.onUserPortraitClick(context, mType, sender);
                    }
                }
            });
            name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    return listener != null && listener.onUserPortraitLongClick(context, mType, sender);
                }
            });
            row.addView(name);
        }

        View body;
        if (template != null) {
            body = template.newView(context, row);
            template.bindView(body, position, message.getContent(), uiMessage);
        } else {
            TextView text = new TextView(context);
            text.setTextSize(16);
            text.setText(message.getContent().toString());
            body = text;
        }
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if ((listener == null || !listener.onMessageClick(context, v, message)) && template != null) {
                    template.onItemClick(v, position, message.getContent(), uiMessage);
                }
            }
        });
        body.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if (listener != null && listener.onMessageLongClick(context, v, message)) {
                    return true;
                }
                if (template != null) {
                    template.onItemLongClick(v, position, message.getContent(), uiMessage);
                }
                return true;
            }
        });
        row.addView(body);
        if (send && message.isRead()) {
            TextView read = new TextView(context);
            read.setText("已读");
            row.addView(read);
        }
        return row;
    }
}
