/*
 * Extends the chat extension panel: every conversation type keeps the default plugins, and private
 * and discussion chats also get red-packet and wallet plugins added after them.
 */
package com.alvino.ui.rongIM;

import com.meltario.im.provider.RongRedPacketPlugin;
import com.meltario.im.provider.RongWalletPlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 融云聊天扩展栏：在默认插件之后，单聊和讨论组加上红包、钱包插件
 */
public class RongExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // The extra plugins are added to the list returned by the default module, so that list
        // must accept additions.
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType);
        if (conversationType == Conversation.ConversationType.PRIVATE
                || conversationType == Conversation.ConversationType.DISCUSSION) {
            pluginModules.add(new RongRedPacketPlugin());
            pluginModules.add(new RongWalletPlugin());
        }
        return pluginModules;
    }
}
