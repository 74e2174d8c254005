package com.alvino.tool.audioview;

/**
 * 类描述：录音接口定义
 */
public interface AudioRecordImp {

    /**
     * 准备的操作
     */
    void ready();

    /**
     * 开始
     */
    void start();

    /**
     * 停止
     */
    void stop();

    /**
     * 获取声音大小
     *
     * @return 声音大小
     */
    double getAmplitude();

    /**
     * 获取文件路径
     *
     * @return 文件路径
     */
    String getPath();

    /**
     * 获取录音文件名
     *
     * @return 录音文件名
     */
    String getName();

    /**
     * 删除旧的录音文件
     */
    void deleteOldFile();
}
