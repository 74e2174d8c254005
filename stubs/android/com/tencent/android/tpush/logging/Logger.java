// Stand-in for the XG push SDK's logging.Logger (com.tencent.android.tpush): writes to Android's log.
package com.tencent.android.tpush.logging;

import android.util.Log;

public class Logger {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
