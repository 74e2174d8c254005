/*
 * Renders red-packet messages in the Rong chat list: newView inflates the bubble once and caches
 * its views in a ViewHolder tag, bindView fills it for each message, and a tap opens the envelope
 * screen. Sent and received messages get different backgrounds and action labels. The conversation
 * summary is the message's content text.
 */
package com.meltario.im.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltario.im.JrmfInterface;
import com.meltario.im.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 融云聊天界面中红包消息
 */
@ProviderTag(messageContent = RongRedPacketMessage.class, showProgress = true,
        showPortrait = true, centerInHorizontal = false)
public class RongRedPacketItemProvider extends IContainerItemProvider.MessageProvider<RongRedPacketMessage> {
    /**
     * Holds the looked-up child views so bindView avoids findViewById on each reuse; target shows
     * the action label and view carries the background.
     */
    class ViewHolder {
        TextView mass;
        TextView target;
        TextView name;
        View view;
    }


    @SuppressLint("InflateParams")
    @Override
    public View newView(Context context, ViewGroup group) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.rc_red_packet, null);
        ViewHolder holder = new ViewHolder();
        holder.mass = (TextView) view.findViewById(R.id.de_customize_red_mess);
        holder.target = (TextView) view.findViewById(R.id.de_customize_red_target);
        holder.name = (TextView) view.findViewById(R.id.de_customize_red_name);
        holder.view = view.findViewById(R.id.rc_img);
        // bindView reads this tag back, so every view it gets must come from newView.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, RongRedPacketMessage content, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // SEND marks messages from this user and shows "查看红包" (view); any other direction counts
        // as received and shows "领取红包" (claim).
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.view.setBackgroundResource(R.drawable._bg_from_hongbao);
            holder.target.setText("查看红包");
        } else {
            holder.view.setBackgroundResource(R.drawable._bg_to_hongbao);
            holder.target.setText("领取红包");
        }

        holder.mass.setText(content.getBribery_Message());//显示的红包文字
        holder.name.setText(content.getBribery_Name());
    }

    @Override
    public Spannable getContentSummary(RongRedPacketMessage data) {
        return new SpannableString(data.getContent());
    }


    /**
     * startOpenEnvelope casts view.getContext() to Activity, so the list must live in an Activity;
     * request code 0 is passed.
     */
    @Override
    public void onItemClick(View view, final int position, final RongRedPacketMessage content, UIMessage message) {
        //点击之后跳转到详情界面
        JrmfInterface.startOpenEnvelope(
                view.getContext(),
                CurrentUser.getUserId(),
                CurrentUser.getName(),
                CurrentUser.getUserIcon(), content.getBribery_ID(), 0);
    }

    /**
     * Long press has no action for these messages.
     */
    @Override
    public void onItemLongClick(View view, int position, RongRedPacketMessage content, UIMessage message) {

    }


}
