/*
 * Subclasses a library record button, giving each instance its own AudioRecorder and passing the
 * base class's start and end hooks on to one optional listener.
 */
package com.jalnelor.chatdemo.ui.widget.audioview;

import android.content.Context;
import android.util.AttributeSet;

import com.alvino.tool.audioview.AudioRecorder;

/**
 * 聊天的录音按钮：自带录音器，开始和完成时回调时长和文件路径
 */
public class AudioRecordButton extends com.alvino.tool.audioview.AudioRecordButton {
    private AudioFinishRecorderListener mListener;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed in the two-argument constructor, which the one-argument constructor chains to,
        // so every instance records through its own recorder.
        setAudioRecord(new AudioRecorder());
    }

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);

        void onStart();
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    protected void onRecordStart() {
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    protected void onRecordEnd() {
        if (mListener != null) {
            // The duration comes from the base class's getRecodeTime, and the path comes from the
            // recorder installed in the constructor.
            mListener.onFinished(getRecodeTime(), getAudioRecord().getPath());
        }
    }
}
