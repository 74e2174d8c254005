// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the RongCloud IM SDK's InputProvider (the older input-bar extension form): an
 * ExtendProvider is a plugin button made with the kit's RongContext. It works on the conversation
 * whose input bar is on screen, and a result it asked for comes back to its onActivityResult.
 */
public abstract class InputProvider {

    public InputProvider(RongContext context) {
    }

    public abstract static class ExtendProvider extends InputProvider {

        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract Drawable obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public Conversation getCurrentConversation() {
            RongExtension extension = RongContext.getInstance().getCurrentExtension();
            return new Conversation(extension.getConversationType(), extension.getTargetId());
        }

        public void startActivityForResult(Intent intent, int requestCode) {
            RongContext.getInstance().getCurrentExtension().startActivityForResult(this, intent, requestCode);
        }
    }
}
