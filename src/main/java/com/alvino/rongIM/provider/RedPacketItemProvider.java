/*
 * Draws RedPacketMessage entries in the chat list as a card with a portrait and a send-progress
 * indicator. newView inflates the card once and caches its text views in a ViewHolder kept in the
 * view's tag. bindView fills those views on every reuse.
 */
package com.alvino.rongIM.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvino.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = RedPacketMessage.class, showPortrait = true, centerInHorizontal = false, showProgress = true)
public class RedPacketItemProvider extends IContainerItemProvider.MessageProvider<RedPacketMessage> {

    /**
     * The layout is inflated without a parent, so its root layout params are not applied. The lint
     * warning about this is suppressed.
     */
    @SuppressLint("InflateParams")
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_red_packet, null);
        ViewHolder holder = new ViewHolder();
        holder.mass = (TextView) view.findViewById(R.id.de_customize_red_mess);
        holder.target = (TextView) view.findViewById(R.id.de_customize_red_target);
        holder.name = (TextView) view.findViewById(R.id.de_customize_red_name);
        // rc_img is looked up and stored but not used by bindView.
        holder.view = view.findViewById(R.id.rc_img);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, RedPacketMessage content, UIMessage uiMessage) {
        // This works only for views made by newView, because the cast needs the ViewHolder set
        // there.
        ViewHolder holder = (ViewHolder) view.getTag();
        // Sent messages get one action label and received messages get another, so both sides see
        // a fitting prompt.
        if(uiMessage.getMessageDirection() == Message.MessageDirection.SEND){
            holder.target.setText("查看红包");
        }else {
            holder.target.setText("领取红包");
        }
        holder.mass.setText(content.getBribery_Message());
        holder.name.setText(content.getBribery_Name());
    }

    @Override
    public Spannable getContentSummary(RedPacketMessage redPacketMessage) {
        // This text is the conversation-list preview for the message.
        return new SpannableString(redPacketMessage.getContent());
    }

    /**
     * Tapping or long-pressing a red-packet card does nothing.
     */
    @Override
    public void onItemClick(View view, int i, RedPacketMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int i, RedPacketMessage content, UIMessage message) {

    }


    class ViewHolder {
        TextView mass;
        TextView target;
        TextView name;
        View view;
    }
}
