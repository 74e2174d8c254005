// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RongCloud IM SDK's RongExtension: the input bar under a conversation. A text
 * field with a send button, and a "+" button that shows the plugins of the registered extension
 * modules. Activities a plugin starts for a result are started from the conversation fragment,
 * and their results come back through onActivityResult to the plugin that asked.
 */
public class RongExtension extends LinearLayout {
    private final Fragment mFragment;
    private final Conversation.ConversationType mConversationType;
    private final String mTargetId;
    /** Plugins and input providers that asked for a result; the index is kept in the request code. */
    private final List<Object> mRequesters = new ArrayList<>();

    public RongExtension(Context context, Fragment fragment, Conversation.ConversationType conversationType,
                         String targetId) {
        super(context);
        mFragment = fragment;
        mConversationType = conversationType;
        mTargetId = targetId;
        setOrientation(VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        final EditText input = new EditText(context);
        input.setId(android.R.id.edit);
        Button plus = new Button(context);
        plus.setText("+");
        Button send = new Button(context);
        send.setText("发送");
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(plus);
        bar.addView(send);
        addView(bar);

        final LinearLayout plugins = new LinearLayout(context);
        plugins.setVisibility(GONE);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(conversationType)) {
                Button button = new Button(context);
                button.setText(plugin.obtainTitle(context));
                button.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(context), null, null);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        plugin.onClick(mFragment, RongExtension.this);
                    }
                });
                plugins.addView(button);
            }
        }
        addView(plugins);

        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                plugins.setVisibility(plugins.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (!TextUtils.isEmpty(text.trim())) {
                    RongIM.getInstance().sendMessage(mConversationType, mTargetId, new TextMessage(text), null, null, null);
                    input.setText("");
                }
            }
        });
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        startActivityForResult(plugin, intent, requestCode);
    }

    /** requester: an IPluginModule or an InputProvider.ExtendProvider; requestCode 0..255. */
    public void startActivityForResult(Object requester, Intent intent, int requestCode) {
        if (!mRequesters.contains(requester)) {
            mRequesters.add(requester);
        }
        mFragment.startActivityForResult(intent, ((mRequesters.indexOf(requester) + 1) << 8) | (requestCode & 0xff));
    }

    /** Called by the conversation fragment with each result it gets. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= mRequesters.size()) {
            return;
        }
        Object requester = mRequesters.get(index);
        if (requester instanceof IPluginModule) {
            ((IPluginModule) requester).onActivityResult(requestCode & 0xff, resultCode, data);
        } else {
            ((InputProvider.ExtendProvider) requester).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().mCurrentExtension = this;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (RongContext.getInstance() != null && RongContext.getInstance().mCurrentExtension == this) {
            RongContext.getInstance().mCurrentExtension = null;
        }
    }
}
