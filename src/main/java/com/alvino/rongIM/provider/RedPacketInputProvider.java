/*
 * Adds a red-packet button to the chat input panel and sends the resulting red-packet message into
 * the open conversation. A click builds an Intent carrying the conversation's target id and the
 * user profile saved in Cfg, then opens the single or group envelope screen. Discussions need
 * their member count first, so that launch waits on an async lookup. The result comes back through
 * onActivityResult, and sending runs on a private HandlerThread, so the UI thread never does it.
 */
package com.alvino.rongIM.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import com.alvino.R;
import com.alvino.utils.Cfg;
import com.alvino.utils.LogUtil;
import com.meltario.im.JrmfInterface;
import com.meltario.im.ui.SendGroupEnvelopesActivity;
import com.meltario.im.ui.SendSingleEnvelopesActivity;
import com.meltario.im.ui.bean.EnvelopeBean;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;

public class RedPacketInputProvider extends InputProvider.ExtendProvider {

    /**
     * Stored from the constructor and used as the launch context and for reading Cfg values.
     */
    Context mContext;
    /**
     * Posts work to mWorkThread's looper, which runs tasks one at a time in the order they were
     * posted.
     */
    Handler mUploadHandler;
    HandlerThread mWorkThread;


    public RedPacketInputProvider(RongContext context) {
        super(context);
        mContext = context;
        // The thread is started here and is never stopped in this class, so it runs as long as the
        // provider does.
        mWorkThread = new HandlerThread("RongDemo");
        mWorkThread.start();
        mUploadHandler = new Handler(mWorkThread.getLooper());
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable._rc_ic_bribery);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return context.getString(R.string.de_message_red_packet);
    }

    @Override
    public void onPluginClick(View view) {


        final Intent intent = new Intent();
        // The same Intent goes to both envelope screens; only the target class and group_num
        // differ.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("TargetId", getCurrentConversation().getTargetId());

        // Each profile value falls back to an empty string when nothing is saved under "uid",
        // "name" or "avatar".
        intent.putExtra("user_id", Cfg.loadStr(mContext, "uid", ""));//user_id:用户id
        intent.putExtra("user_name", Cfg.loadStr(mContext, "name", ""));//user_name:用户昵称
        intent.putExtra("user_icon", Cfg.loadStr(mContext, "avatar", ""));//user_icon:用户头像的地址
        // Discussions use the group screen, and every other conversation type uses the single
        // screen.
        if (getCurrentConversation().getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
            intent.setClass(mContext, SendGroupEnvelopesActivity.class);
            // The launch happens inside the callback, so the group screen opens only after the
            // member list arrives. If the lookup fails, onError does nothing and no screen opens.
            RongIM.getInstance().getDiscussion(getCurrentConversation().getTargetId(), new RongIMClient.ResultCallback<Discussion>() {
                @Override
                public void onSuccess(Discussion mDiscussion) {
                    intent.putExtra("group_num", mDiscussion.getMemberIdList().size());//group_num:群人数
                    // Request code 0 is passed here, but onActivityResult checks only the result
                    // code and the data.
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        } else {
            intent.setClass(mContext, SendSingleEnvelopesActivity.class);
            startActivityForResult(intent, 0);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed envelope screen is ignored, and the superclass is not notified
        // either.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The Intent is handed to the worker thread, which parses the envelope and sends
                // the message off the UI thread.
                mUploadHandler.post(new MyRunnable(data));
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the envelope details from the result Intent and sends them as a RedPacketMessage.
     */
    class MyRunnable implements Runnable {

        Intent data;

        public MyRunnable(Intent mIntent) {
            data = mIntent;
        }

        @Override
        public void run() {
            EnvelopeBean envelopeBean = JrmfInterface.getEnvelopeInfo(data);
            // The fourth argument wraps the envelope name in brackets, so a name of "Lucky" gives
            // "[Lucky]".
            RedPacketMessage rongRedPacketMessage = RedPacketMessage.obtain(envelopeBean.getEnvelopesID(), envelopeBean.getEnvelopeName(), envelopeBean.getEnvelopeMessage(), "[" + envelopeBean.getEnvelopeName() + "]");
            // If the IM instance or its client is missing, the message is dropped without any log.
            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                // The conversation is read when the task runs, not when the envelope screen
                // returned.
                RongIM.getInstance().sendMessage(getCurrentConversation().getConversationType(), getCurrentConversation().getTargetId(), rongRedPacketMessage, null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        LogUtil.e("RongRedPacketProvider", "-----onError--" + errorCode);
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        LogUtil.e("RongRedPacketProvider", "-----onSuccess--" + integer);
                    }
                });
            }
        }
    }
}
