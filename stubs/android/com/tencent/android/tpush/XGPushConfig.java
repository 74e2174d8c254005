// Stand-in for the XG push SDK's XGPushConfig (com.tencent.android.tpush): only the debug switch.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
