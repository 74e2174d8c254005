/*
 * No-op implementation of every hook; callers subclass it and override only the stages they need,
 * and doInBackground yields null by default.
 */
package com.meltario.im.util.callback;

public class INetCallbackImpl implements INetCallback
{

    @Override
    public void onPreExecute(int reqCode) {}

    @Override
    public Object doInBackground(int reqCode, Object... params){    return null;    }

    @Override
    public void onProgressUpdate(int reqCode, Object... values) {}

    @Override
    public void onPostExecute(int reqCode, Object result) {}

    @Override
    public void onRespCancel(int reqCode) {}
}
