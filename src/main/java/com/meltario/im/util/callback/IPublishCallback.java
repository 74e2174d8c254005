/*
 * Lets background work push interim values out to its task's progress stage.
 */
package com.meltario.im.util.callback;

public interface IPublishCallback
{
    /** 任务“异步”返回数据（publishProgress()） */
    void publish(Object...values);
}
