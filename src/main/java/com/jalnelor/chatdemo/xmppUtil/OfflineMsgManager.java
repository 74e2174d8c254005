/*
 * Fetches the messages the server stored while the user was offline and passes each through a
 * MsgListener bound to MsfService's instance.
 */
package com.jalnelor.chatdemo.xmppUtil;

import com.jalnelor.chatdemo.lisener.MsgListener;
import com.jalnelor.chatdemo.service.MsfService;
import com.alvino.utils.LogUtil;

import java.util.Iterator;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.OfflineMessageManager;

public class OfflineMsgManager {
    private MessageListener listener = new MsgListener(MsfService.getInstance());

    public void dealOfflineMsg(XMPPConnection connection) {
        OfflineMessageManager offlineManager = new OfflineMessageManager(
                connection);
        Iterator<Message> it;
        try {
            it = offlineManager.getMessages();
            LogUtil.i("离线消息数量: ", offlineManager.getMessageCount() + "");
            while (it.hasNext()) {
                Message message = it.next();

                LogUtil.i("收到离线消息", "Received from 【" + message.getFrom() + "】 message: "
                        + message.getBody());

                if(message!=null&&message.getBody()!=null&&!message.getBody().equals("null")){
                    String rdmessage = message.getFrom().split("/")[0];
                }


                // The chat argument is null because these messages come from the offline store
                // rather than from a Chat.
                listener.processMessage(null, message);
                // Runs after each message and asks the server to delete its stored offline
                // messages.
                offlineManager.deleteMessages();
            }
        } catch (XMPPException e) {
            e.printStackTrace();
        }
    }
}
