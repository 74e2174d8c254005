// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RongCloud IM SDK's DefaultExtensionModule: the kit's own plugins, here one that
 * picks a picture and sends it as an ImageMessage.
 */
public class DefaultExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new ImagePlugin());
        return plugins;
    }

    static class ImagePlugin implements IPluginModule {
        private RongExtension mExtension;

        @Override
        public Drawable obtainDrawable(Context context) {
            return context.getResources().getDrawable(android.R.drawable.ic_menu_gallery);
        }

        @Override
        public String obtainTitle(Context context) {
            return "图片";
        }

        @Override
        public void onClick(Fragment currentFragment, RongExtension extension) {
            mExtension = extension;
            extension.startActivityForPluginResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 0, this);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                RongIM.getInstance().sendMessage(mExtension.getConversationType(), mExtension.getTargetId(),
                        new ImageMessage(data.getData()), null, null, null);
            }
        }
    }
}
