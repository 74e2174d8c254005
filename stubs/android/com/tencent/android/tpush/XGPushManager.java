// Stand-in for the XG push SDK's XGPushManager (com.tencent.android.tpush). No push service is
// reachable here, so binding an account to this device and dropping it again go to the log only.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {
    private static final String TAG = "XGPushManager";

    public static void registerPush(Context context, String account) {
        if (XGPushConfig.debug) {
            Log.d(TAG, "registerPush " + account + " (no push service)");
        }
    }

    public static void unregisterPush(Context context) {
        if (XGPushConfig.debug) {
            Log.d(TAG, "unregisterPush (no push service)");
        }
    }
}
