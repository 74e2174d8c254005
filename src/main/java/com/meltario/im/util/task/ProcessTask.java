/*
 * Runs a callback's work on an AsyncTask, routing each lifecycle stage to the callback with the
 * task's request code and managing a waiting dialog around it. onPreExecute clears the cancel flag
 * and shows the dialog, and doInBackground delegates to the callback. Progress also goes to the
 * callback, and onPostExecute delivers the result before closing the dialog. The dialog is either
 * a caller-supplied custom one or a built-in progress dialog, created only when a non-empty
 * message is given and no custom dialog exists. Cancelling the dialog sets a flag and notifies the
 * callback.
 */
package com.meltario.im.util.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.meltario.im.util.callback.INetCallback;
import com.meltario.im.util.callback.IPublishCallback;
import com.meltario.im.widget.CProgressDialog;

/**
 * <p>
 * 描述：异步任务<br>
 */
public class ProcessTask extends AsyncTask<Object, Object, Object> implements
        DialogInterface.OnCancelListener, IPublishCallback {
    /** 等待框 */
    private CProgressDialog waitingDialog = null;
    private Dialog customDialog = null;
    private String waitingMsg = null;

    protected Context context = null;
    /** 请求码 */
    private int reqCode = 0;
    private INetCallback callback = null;
    /** 等待框是否可取消 */
    private boolean cancelable = true;
    /** 是否显示等待框 */
    private boolean isShowWaitingDialog = false;
    /** 任务是否被主动取消 */
    private boolean isCanceled = false;

      public ProcessTask(Context context, int reqCode, String waitingMsg, boolean cancelable, INetCallback callback, Dialog customDialog) {
        this.context = context;
        this.reqCode = reqCode;
        this.waitingMsg = waitingMsg;
        this.callback = callback;
        this.cancelable = cancelable;
        this.customDialog = customDialog;

        // Example: the message "Loading" with no custom dialog shows the built-in dialog; an empty
        // message or any custom dialog turns it off.
        if (customDialog != null || TextUtils.isEmpty(waitingMsg))
            this.isShowWaitingDialog = false;
        else
            this.isShowWaitingDialog = true;

        initWaitingDialog();
    }

    public ProcessTask(Context context, String waitingMsg, INetCallback callback) {
        this(context, 0, waitingMsg, callback);
    }

    public ProcessTask(Context context, int reqCode, String waitingMsg, INetCallback callback) {
        this(context, reqCode, waitingMsg, true, callback, null);
    }

    public ProcessTask(Context context, int reqCode, INetCallback callback, Dialog customDialog) {
        this(context, reqCode, null, false, callback, customDialog);
    }

    public ProcessTask(Context context, INetCallback callback, Dialog customDialog) {
        this(context, 0, null, false, callback, customDialog);
    }

    /**
     * Takes effect only while the built-in dialog is showing; otherwise the new message is
     * dropped.
     */
    public void refreshWaitingMsg(String waitingMsg) {
        if (customDialog == null && isShowWaitingDialog && waitingDialog != null && waitingDialog.isShowing()) {
            this.waitingMsg = waitingMsg;
            waitingDialog.setMessage(waitingMsg);
        }
    }

    /**
     * 方法描述：显示等待框<br>
     */
    public void showWaitingDialog() {
        // The context is cast to Activity here, so whenever it is non-null it must be an Activity.
        if (context == null || ((Activity) context).isFinishing())
            return;
        if (customDialog != null) {
            if (!customDialog.isShowing())
                customDialog.show();
            return;
        }
        if (isShowWaitingDialog) {
            // Rebuilds the dialog if closeWaitingDialog discarded it earlier.
            initWaitingDialog();
            if (!waitingDialog.isShowing())
                waitingDialog.show();
        }
    }

    /**
     * 方法描述：关闭等待框<br>
     */
    public void closeWaitingDialog() {
        if (context == null || ((Activity) context).isFinishing())
            return;
        if (customDialog != null) {
            if (customDialog.isShowing())
                customDialog.dismiss();
        } else if (waitingDialog != null) {
            if (waitingDialog.isShowing()) {
                waitingDialog.close();
                // Dropped after closing so the next show builds a fresh dialog; a custom dialog is
                // only dismissed and kept.
                waitingDialog = null;
            }
        }
    }

    /**
     * 方法描述：创建等待框<br>
     */
    private void initWaitingDialog() {
        if (waitingDialog == null && isShowWaitingDialog) {
            waitingDialog = new CProgressDialog(context, cancelable) {
                @Override
                public void responseCancel() {
                    isCanceled = true;
                    if (callback != null)
                        callback.onRespCancel(reqCode);
                }
            };
            waitingDialog.setMessage(waitingMsg);
        }
    }

    /** 任务“异步”返回数据（publishProgress()） */
    @Override
    public final void publish(Object... values) {
        if (values != null)
            publishProgress(values);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return callback != null ? callback.doInBackground(reqCode, params) : null;
    }

    @Override
    protected void onPreExecute() {
        isCanceled = false;
        showWaitingDialog();
        if (callback != null)
            callback.onPreExecute(reqCode);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (callback != null)
            callback.onProgressUpdate(reqCode, values);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The callback sees the result before the dialog closes.
        if (callback != null)
            callback.onPostExecute(reqCode, result);
        closeWaitingDialog();
    }

    /** 点击返回键或返回按钮时调用 */
    @Override
    public void onCancel(DialogInterface dialog) {
        isCanceled = true;
        if (callback != null)
            callback.onRespCancel(reqCode);
    }

    /**
     * Separate from AsyncTask.isCancelled(): set only by the dialog cancel paths and reset in
     * onPreExecute.
     */
    public final boolean isCanceled() {
        return isCanceled;
    }
}
