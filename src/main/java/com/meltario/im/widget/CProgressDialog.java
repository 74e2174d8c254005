/*
 * Wraps an indeterminate ProgressDialog that subclasses create and drive, and reports cancellation
 * through the abstract responseCancel. All constructors funnel into the four-argument one, which
 * stores the title, message and cancel flag and then builds both the Handler and the dialog in
 * initDialog. Later setTitle and setMessage calls store the new text and post a message to that
 * Handler, which applies the text to the dialog on the thread that constructed this object.
 */
package com.meltario.im.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public abstract class CProgressDialog {
    private final int CHANGE_TITLE = 1;
    private final int CHANGE_MESSAGE = 2;
    private ProgressDialog dialog = null;
    private Context context = null;
    private String title = null;
    private String message = null;
    private boolean cancelable = true;

    private Handler handler = null;

    /**
     * Chains to (context, null, "") with cancelable true, so the dialog starts with neither a
     * title nor a message.
     */
    public CProgressDialog(Context context) {
        this(context, "");
    }

    public CProgressDialog(Context context, boolean cancelable) {
        // Passes an empty title and a null message; initDialog skips both through its isEmpty
        // checks.
        this(context, "", null, cancelable);
    }

    public CProgressDialog(Context context, String msg) {
        this(context, null, msg);
    }

    public CProgressDialog(Context context, String title, String msg) {
        this(context, title, msg, true);
    }

    public CProgressDialog(Context context, String title, String msg, boolean cancelable) {
        this.context = context;
        this.title = title;
        this.message = msg;
        this.cancelable = cancelable;
        initDialog();
    }

    private void initDialog() {
        // The no-argument Handler binds to the current thread's Looper, so this object must be
        // built on a thread that has one, normally the UI thread.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case CHANGE_TITLE:
                        if (dialog != null)
                            dialog.setTitle(title);
                        break;
                    case CHANGE_MESSAGE:
                        if (dialog != null)
                            dialog.setMessage(message);
                        break;
                    default:
                        break;
                }
            }
        };
        dialog = new ProgressDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        // Fires on the back key when cancelable and on cancel(); close() uses dismiss, which does
        // not reach responseCancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                responseCancel();
            }
        });
    }

    public void setTitle(String title) {
        // Null or empty text is ignored, so the title cannot be cleared this way; setMessage
        // follows the same rule.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
            handler.sendEmptyMessage(CHANGE_TITLE);
        }
    }

    public void setMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            message = msg;
            handler.sendEmptyMessage(CHANGE_MESSAGE);
        }
    }

    public void setMessage(int msgID) {
        // getString throws if msgID is not a string resource.
        String msg = context.getResources().getString(msgID);
        setMessage(msg);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        // Returns true only when the dialog exists and is showing.
        return (dialog != null && dialog.isShowing()) ? dialog.isShowing() : false;
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void cancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public abstract void responseCancel();
}
