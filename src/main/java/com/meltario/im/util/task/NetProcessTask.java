/*
 * Adds a connectivity check and error capture around ProcessTask's background step. Work runs only
 * when the context is a live Activity. If no network is connected, code 100 is published instead;
 * the UI-thread progress handler records it and shows a toast, so onPostExecute hands the callback
 * an ErrorInfo. A Throwable from the callback's work is published as code 101, which reaches the
 * callback's progress hook while the result stays null.
 */
package com.meltario.im.util.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.meltario.im.util.callback.INetCallback;

/**
 * <p>
 * 描述：网络请求任务<br>
 * <br>
 * 该类在ProcessTask基础上添加了网络检测的功能，免去给每个网络请求都添加网络检测的麻烦。<br>
 * 其中如果在网络未连接的情况下请求网络，onPostExecute()收到的ErrorInfo中的errorCode为ERROR_NET。<br>
 * 具体错误类型请查看它的常量 <br>
 */
public class NetProcessTask extends ProcessTask
{
    private final int ERROR_NET = 100;
    private final int ERROR_ALL = 101;
    /**
     * Set on the UI thread by onProgressUpdate and read in onPostExecute; any value above zero
     * replaces the result with an ErrorInfo.
     */
    private int errorCode = -1;
    private boolean showTip = true;

    public NetProcessTask(Context context, int reqCode, INetCallback callback, Dialog customDialog){
        super(context, reqCode, null, false, callback, customDialog);
    }
    public NetProcessTask(Context context, int reqCode, String waitingMsg, INetCallback callback){
        super(context, reqCode, waitingMsg, true, callback, null);
    }
    public NetProcessTask(Context context, int reqCode, String waitingMsg, boolean cancelable, INetCallback callback, Dialog customDialog){
        super(context, reqCode, waitingMsg, cancelable, callback, customDialog);
    }
    public NetProcessTask(Context context, INetCallback callback, Dialog customDialog){
        super(context, 0, null, false, callback, customDialog);
    }
    /**
     * Goes through ProcessTask's four-argument constructor, so the dialog is cancelable and there
     * is no custom dialog.
     */
    public NetProcessTask(Context context, String waitingMsg, INetCallback callback)
    {
        super(context, 0, waitingMsg, callback);
    }

    @Override
    protected void onPreExecute(){
        errorCode = -1;
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        // A non-Activity or finishing context skips both the network check and the work, returning
        // null with no error code set.
        if (context != null && context instanceof Activity && !((Activity)context).isFinishing())
        {
            if (!isNetworkAvailable(context))
            {
                // Sent through publishProgress so the flag and toast are handled on the UI thread;
                // AsyncTask delivers it before onPostExecute.
                publishProgress(ERROR_NET);
                return null;
            }
            else
            {
                Object result = null;
                try
                {
                    result = super.doInBackground(params);
                }
                catch (Throwable e)
                {
                    e.getMessage();
                    publishProgress(ERROR_ALL);
                }
                return result;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values)
    {
        // Any single Integer equal to 100 counts as the network error, even one sent by callback
        // code through publish().
        if (values != null && values.length == 1 && values[0] instanceof Integer)
        {
            int code = ((Integer)values[0]).intValue();
            if (code == ERROR_NET)
            {
                this.errorCode = code;
                Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Object o){
        // Example: with no network, errorCode is 100, so the callback receives ErrorInfo(100)
        // instead of null.
        super.onPostExecute(errorCode > 0 ? new ErrorInfo(errorCode) : o);
    }

    public static class ErrorInfo
    {
        /** 错误码，默认-1 */
        private int errorCode = -1;

        public ErrorInfo(int errorCode){
            this.errorCode = errorCode;
        }

        public int getErrorCode()
        {
            return errorCode;
        }

        public void setErrorCode(int errorCode)
        {
            this.errorCode = errorCode;
        }
    }

    /**
     * 方法描述：判断网络状态是否可用<br>
     */
    public static boolean isNetworkAvailable(Context context)
    {
        // Returns true as soon as any listed network reports CONNECTED; a missing service or a
        // null list gives false.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
        {
            return false;
        }
        else
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
            {
                for (int i = 0; i < info.length; i++)
                {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
