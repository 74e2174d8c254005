// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Stand-in for the RongCloud IM SDK's RongContext: the kit's application context, made by
 * RongIM.init. It also knows the conversation input bar now on screen, for the input providers.
 */
public class RongContext extends ContextWrapper {
    private static RongContext sContext;
    /** Kept for the kit's member picker; the stand-in's plain screens have none. */
    private RongIM.OnSelectMemberListener mMemberSelectListener;
    RongExtension mCurrentExtension;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        sContext = new RongContext(context.getApplicationContext());
    }

    /** Null until RongIM.init has run. */
    public static RongContext getInstance() {
        return sContext;
    }

    public void setOnMemberSelectListener(RongIM.OnSelectMemberListener listener) {
        mMemberSelectListener = listener;
    }

    /** The conversation input bar on screen, or null. */
    public RongExtension getCurrentExtension() {
        return mCurrentExtension;
    }
}
