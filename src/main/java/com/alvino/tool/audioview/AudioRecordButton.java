/*
 * Turns a press on the button into a recording. Pressing down readies and starts the recorder set
 * through setAudioRecord; lifting or cancelling stops it and measures the elapsed time. A
 * recording released after at least one second reaches onRecordEnd and the RecordListener. A
 * cancelled recording, or a shorter one, has its file deleted, and the shorter one also shows a
 * toast. Subclasses can hook onRecordStart and onRecordEnd and read getRecodeTime from the end
 * callback.
 */
package com.alvino.tool.audioview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

/**
 * 类描述：按住录音、松开结束的按钮，录音由setAudioRecord设置的录音器完成
 */
public class AudioRecordButton extends Button {
    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";
    /**
     * Must be set before the first touch, because onTouchEvent uses it without a null check.
     */
    private AudioRecordImp mAudioRecord;
    private RecordListener mRecordListener;
    private long mStartTime;
    /**
     * Duration of the last stopped recording in seconds; it is set for cancelled and too-short
     * recordings too.
     */
    private float mTime;
    /**
     * Guards the stop branch so that an up or cancel without a preceding down does nothing.
     */
    private boolean mRecording;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT_NORMAL);
    }

    /**
     * 录音完成的回调
     */
    public interface RecordListener {
        void recordEnd();
    }

    public void setRecordListener(RecordListener listener) {
        mRecordListener = listener;
    }

    public void setAudioRecord(AudioRecordImp audioRecord) {
        mAudioRecord = audioRecord;
    }

    protected AudioRecordImp getAudioRecord() {
        return mAudioRecord;
    }

    /**
     * 上一次录音的时长（秒）
     */
    public float getRecodeTime() {
        return mTime;
    }

    /**
     * 开始录音时调用
     */
    protected void onRecordStart() {
    }

    /**
     * 录音完成时调用
     */
    protected void onRecordEnd() {
        if (mRecordListener != null) {
            mRecordListener.recordEnd();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super still runs pressed-state and click handling, but its result is ignored and true is
        // always returned, so the button receives the whole gesture.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mAudioRecord.ready();
                mAudioRecord.start();
                mStartTime = SystemClock.elapsedRealtime();
                mRecording = true;
                setText(TEXT_RECORDING);
                onRecordStart();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mRecording) {
                    break;
                }
                mRecording = false;
                mAudioRecord.stop();
                // Elapsed-realtime difference in seconds; for example, 2350 ms gives 2.35.
                mTime = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
                setText(TEXT_NORMAL);
                // A cancel, for example when a parent takes over the gesture, discards the file
                // whatever its length.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mAudioRecord.deleteOldFile();
                } else if (mTime < 1f) {
                    mAudioRecord.deleteOldFile();
                    Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                } else {
                    onRecordEnd();
                }
                break;
        }
        return true;
    }
}
