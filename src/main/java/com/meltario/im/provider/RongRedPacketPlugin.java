/*
 * Adds a red-packet entry to the chat input's plus panel. onClick records the conversation type
 * and target, then starts the single or group send screen with the current user's id, name and
 * icon; discussion chats first fetch the member count. When that screen returns RESULT_OK, the
 * result intent is handed to a background HandlerThread, which builds a RongRedPacketMessage and
 * sends it to the recorded conversation. A click must come before any result, as it creates the
 * handler and sets the fields the send reads.
 */
package com.meltario.im.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.meltario.im.JrmfInterface;
import com.meltario.im.R;
import com.meltario.im.ui.SendGroupEnvelopesActivity;
import com.meltario.im.ui.SendSingleEnvelopesActivity;
import com.meltario.im.ui.bean.EnvelopeBean;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;

/**
 * 融云底部加号中红包插件
 */
public class RongRedPacketPlugin implements IPluginModule {
    Handler mUploadHandler;
    HandlerThread mWorkThread;
    /**
     * Overwritten on each click and read later by MyRunnable, so a message goes to the
     * conversation of the latest click.
     */
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.selector_hongbao);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.de_message_red_packet);
    }


    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        // The worker thread and handler are created on the first click and reused by later clicks.
        if (mWorkThread == null) {
            mWorkThread = new HandlerThread("RongDemo");
            mWorkThread.start();
            mUploadHandler = new Handler(mWorkThread.getLooper());
        }
        final Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("TargetId", targetId);
        intent.putExtra("user_id", CurrentUser.getUserId());
        intent.putExtra("user_name", CurrentUser.getName());
        intent.putExtra("user_icon", CurrentUser.getUserIcon());
        // Only DISCUSSION uses the group screen; every other type, GROUP included, uses the single
        // screen.
        if (conversationType.equals(Conversation.ConversationType.DISCUSSION)) {

            intent.setClass(currentFragment.getContext(), SendGroupEnvelopesActivity.class);
            //融云提供获取讨论组信息
            RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
                @Override
                public void onSuccess(Discussion mDiscussion) {
                    //获取群人数
                    int size = mDiscussion.getMemberIdList().size();
                    intent.putExtra("group_num", size);
                    extension.startActivityForPluginResult(intent, 0, RongRedPacketPlugin.this);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        } else {


            intent.setClass(currentFragment.getContext(), SendSingleEnvelopesActivity.class);
            extension.startActivityForPluginResult(intent, 0, RongRedPacketPlugin.this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //发红包交易完成后红包id只后就开始发起消息
        if (resultCode == Activity.RESULT_OK && data != null ) {
            mUploadHandler.post(new MyRunnable(data));
        }
    }
    /**
     * Carries the result intent onto the worker thread for sending; getEnvelopeInfo returns null
     * only for a null intent, which onActivityResult already rules out. The summary wraps the
     * envelope name in brackets, e.g. 恭喜发财 becomes [恭喜发财].
     */
    class MyRunnable implements Runnable {

        Intent data;

        public MyRunnable(Intent mIntent) {
            this.data = mIntent;
        }

        @Override
        public void run() {
            //获取红包信息
            EnvelopeBean ebean= JrmfInterface.getEnvelopeInfo(data);
           // 创建自定义消息
            RongRedPacketMessage redPacketMessage = RongRedPacketMessage.obtain(ebean.getEnvelopesID(), ebean.getEnvelopeName(), ebean.getEnvelopeMessage(), "[" + ebean.getEnvelopeName() + "]");
            //发起消息并监听
            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null)
                RongIM.getInstance().sendMessage(conversationType, targetId, redPacketMessage, null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        // Send failures are only logged, with no retry or notice to the user.
                        Log.e("RongRedPacketProvider", "-----onError--" + errorCode);
                    }


                    @Override
                    public void onSuccess(Integer integer) {
                        Log.e("RongRedPacketProvider", "-----onSuccess--" + integer);
                    }
                });
        }
    }
}
