/*
 * Runs one deferred report call on a SrvMessageManager, choosing the call by an integer type fixed
 * at construction.
 */
package com.tencent.android.tpush.service.report;

import android.content.Context;

import com.tencent.android.tpush.logging.Logger;

class ReportTask implements Runnable {
    final SrvMessageManager manager;
    Context context;
    int reportType;

    public ReportTask(SrvMessageManager srvMessageManager, Context context, int i) {
        this.manager = srvMessageManager;
        this.context = context;
        this.reportType = i;
    }

    @Override
    public void run() {
        // Type 1 calls report with null and type 2 calls reportById with -1L; any other value only
        // logs an error and sends nothing.
        switch (this.reportType) {
            case 1:
                this.manager.report(this.context, null);
                return;
            case 2:
                this.manager.reportById(this.context, -1L);
                return;
            default:
                Logger.error("SrvMessageManager", "unknown report type");
                return;
        }
    }
}
