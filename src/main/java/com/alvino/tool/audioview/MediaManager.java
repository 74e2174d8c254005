/*
 * Plays one audio source at a time through a single shared MediaPlayer held in static fields.
 * playSound reuses the player after reset, so starting a new clip ends the current one. Playback
 * begins once asynchronous preparation finishes. pause and resume track isPause, and release frees
 * the player so that the next playSound creates a new one.
 */
package com.alvino.tool.audioview;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 类描述：播放语音（本地路径或网址），同一时间只播放一段
 */
public class MediaManager {
    private static MediaPlayer mPlayer;
    /**
     * True only after pause has stopped a playing clip, so resume never starts a player that was
     * not paused.
     */
    private static boolean isPause;

    public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            // reset returns the player to idle, which setDataSource needs before it can take a new
            // source.
            mPlayer.reset();
        }
        try {
            mPlayer.setOnCompletionListener(onCompletionListener);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
            isPause = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        if (mPlayer != null && isPause) {
            mPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
