/*
 * Plays the video named by the "path" extra in a VideoView, with a MediaController supplying play,
 * pause and seek controls. Playback is requested at once, and the VideoView prepares the source
 * before it actually starts.
 */
package com.alvino.ui.tool;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alvino.R;
import com.alvino.ui.base.BaseActivity;

/**
 * 播放视频："path"为本地文件路径或网址
 */
public class VideoPlayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(getIntent().getStringExtra("path"));
		videoView.start();
	}
}
