/*
 * Records microphone audio to a new AMR narrow-band file in the cache folder, using one
 * MediaRecorder per recording. ready must run before start. stop releases the recorder, so each
 * recording needs a new ready call. The path and name stay readable after stop until the next
 * ready.
 */
package com.alvino.tool.audioview;

import android.media.MediaRecorder;

import com.gartelio.utils.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 类描述：用MediaRecorder录制amr语音，文件放在缓存目录
 */
public class AudioRecorder implements AudioRecordImp {
    private MediaRecorder mRecorder;
    private String mName;
    private String mPath;

    @Override
    public void ready() {
        // The name is a millisecond timestamp, so each ready call gives a new file.
        mName = System.currentTimeMillis() + ".amr";
        mPath = new File(FileUtil.getCachePath(), mName).getAbsolutePath();
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(mPath);
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public void start() {
        if (mRecorder == null) {
            return;
        }
        mRecorder.start();
    }

    @Override
    public void stop() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录音时间太短时stop会失败，文件不可用
            deleteOldFile();
        }
        // Released whether or not stop succeeded.
        mRecorder.release();
        mRecorder = null;
    }

    @Override
    public double getAmplitude() {
        // Returns 0 when no recorder is active.
        return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void deleteOldFile() {
        // mPath is null only before the first ready.
        if (mPath != null) {
            new File(mPath).delete();
        }
    }
}
