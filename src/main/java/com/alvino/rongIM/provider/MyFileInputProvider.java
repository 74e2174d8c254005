/*
 * Adds a file button to the chat input's extension panel. Clicking it opens FileManagerActivity
 * for a result, and when that activity returns OK with data, each selected path is sent to the
 * current conversation as its own FileMessage. The context given to the constructor is kept for
 * building the launch Intent.
 */
package com.alvino.rongIM.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.alvino.R;
import com.alvino.ui.tool.FileManagerActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.message.FileMessage;

import java.io.File;
import java.util.HashSet;

/**
 * 聊天扩展栏中的文件：从本机文件管理中选择文件，逐个作为文件消息发到当前会话
 */
public class MyFileInputProvider extends InputProvider.ExtendProvider {

    /**
     * The RongContext passed at construction, reused as the Intent's context in onPluginClick.
     */
    Context mContext;

    public MyFileInputProvider(RongContext context) {
        super(context);
        mContext = context;
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.file);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "文件";
    }

    @Override
    public void onPluginClick(View view) {
        // Uses request code 0. onActivityResult below does not compare it and relies only on the
        // result code and the extra.
        startActivityForResult(new Intent(mContext, FileManagerActivity.class), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a null Intent sends nothing. The extra must be a HashSet of String
        // paths, otherwise the cast below throws ClassCastException.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // 文件管理返回所选文件路径的集合 "file"
            HashSet<String> paths = (HashSet<String>) data.getSerializableExtra("file");
            // Read once, before the loop, so every file goes to the same conversation.
            Conversation conversation = getCurrentConversation();
            // HashSet has no defined iteration order, so files may be sent in a different order
            // from the one in which they were picked. Each path produces its own send call.
            for (String path : paths) {
                // Each path becomes a file Uri wrapped in a FileMessage, and the three trailing
                // arguments are passed as null.
                RongIM.getInstance().sendMessage(conversation.getConversationType(), conversation.getTargetId(),
                        new FileMessage(Uri.fromFile(new File(path))), null, null, null);
            }
        }
    }
}
