/*
 * Lifecycle hooks a task calls back, each tagged with the request code it was started with.
 */
package com.meltario.im.util.callback;

public interface INetCallback
{

    void onPreExecute(int reqCode);

    Object doInBackground(int reqCode, Object...params);

    void onProgressUpdate(int reqCode, Object...values);

    void onPostExecute(int reqCode, Object result);
    
    void onRespCancel(int reqCode);
}
