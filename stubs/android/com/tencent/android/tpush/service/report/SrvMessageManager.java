// Stand-in for the XG push SDK's service.report.SrvMessageManager (com.tencent.android.tpush), the
// manager that ReportTask drives. No push server is reachable and no push message arrives here, so
// there is nothing to report: each call only goes to the log.
package com.tencent.android.tpush.service.report;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class SrvMessageManager {
    private static final String TAG = "SrvMessageManager";

    public void report(Context context, List<Long> msgIds) {
        Log.d(TAG, "report " + msgIds + ": no push server");
    }

    public void reportById(Context context, long msgId) {
        Log.d(TAG, "reportById " + msgId + ": no push server");
    }
}
