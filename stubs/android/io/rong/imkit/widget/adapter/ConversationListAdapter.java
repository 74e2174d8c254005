// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RongCloud IM SDK's ConversationListAdapter: the rows of the conversation list,
 * each the conversation's name with its unread count and the summary of its latest message.
 */
public class ConversationListAdapter extends BaseAdapter {
    private final Context mContext;
    private List<UIConversation> mItems = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<UIConversation> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent == null ? mContext : parent.getContext();
        UIConversation item = getItem(position);
        Conversation conversation = item.getConversation();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 16, 24, 16);
        TextView title = new TextView(context);
        title.setTextSize(16);
        int unread = conversation.getUnreadMessageCount();
        title.setText(unread > 0 ? item.getTitle() + "  (" + unread + ")" : item.getTitle());
        row.addView(title);
        Message latest = conversation.getLatestMessage();
        if (latest != null) {
            TextView summary = new TextView(context);
            summary.setSingleLine(true);
            summary.setText(RongIM.getInstance().getContentSummary(latest.getContent()));
            row.addView(summary);
        }
        return row;
    }
}
