/*
 * Records a video with the Camera and MediaRecorder APIs and hands it back to the caller. The
 * surface callbacks drive setup: surfaceCreated asks for camera and audio permission, and the
 * success callback opens the camera with preview on that surface. The first button tap starts
 * recording to a new .mp4 file in the cache directory and starts a once-per-second timer. The
 * second tap stops recording and finishes with RESULT_OK, carrying "path" and "time" in whole
 * seconds. surfaceDestroyed releases the recorder and the camera, so both live only while the
 * surface exists.
 */
package com.alvino.ui.tool;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionFail;
import com.gartelio.permissiongen.annotation.PermissionSuccess;
import com.gartelio.utils.FileUtil;

/**
 * 录制视频：点按开始，再点结束；返回"path"（缓存目录下的.mp4文件）和"time"（秒数）
 */
public class VideoRecorderActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

	private static final int REQUEST_RECORD = 300;
	private SurfaceHolder holder;
	/**
	 * Set while the preview surface exists. openCamera checks it because the permission result may
	 * arrive after the surface is gone.
	 */
	private boolean surfaceReady;
	private Camera camera;
	private MediaRecorder recorder;
	/**
	 * Output file of the current recording. It is set to null when stopping fails, which onClick
	 * treats as no usable video.
	 */
	private String path;
	private long startTime;
	private TextView timeText;
	private Button button;
	private final Handler handler = new Handler();
	/**
	 * Repaints the elapsed seconds and re-posts itself every 1000 ms until releaseRecorder removes
	 * it.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			timeText.setText(seconds() + "\"");
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_recorder);
		holder = ((SurfaceView) findViewById(R.id.video_preview)).getHolder();
		holder.addCallback(this);
		timeText = (TextView) findViewById(R.id.video_time);
		button = (Button) findViewById(R.id.video_record);
		button.setOnClickListener(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		PermissionGen.needPermission(this, REQUEST_RECORD, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		// The recorder goes first because releaseRecorder calls camera.lock(), which needs the
		// camera still open.
		releaseRecorder();
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@PermissionSuccess(requestCode = REQUEST_RECORD)
	private void openCamera() {
		// Guards against opening the camera twice and against a surface that was destroyed while
		// the permission dialog was showing.
		if (camera != null || !surfaceReady)
			return;
		// If Camera.open succeeds but a later step throws, the catch releases the opened camera
		// before clearing the field.
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview by 90 degrees; the recorded file gets its own
			// hint in startRecord.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			// 没有相机或相机被占用
			if (camera != null)
				camera.release();
			camera = null;
			ShowToast(getString(R.string.video_camera_error));
		}
	}

	@PermissionFail(requestCode = REQUEST_RECORD)
	private void permissionDenied() {
		ShowToast(getString(R.string.video_camera_error));
	}

	@Override
	public void onClick(View v) {
		// A non-null recorder means a recording is running, so the same button toggles between
		// start and stop.
		if (recorder == null) {
			startRecord();
		} else {
			// Elapsed time is read before releaseRecorder while startTime still marks this
			// recording. For example, 2499 ms rounds to 2 and 2500 ms rounds to 3.
			long time = seconds();
			releaseRecorder();
			// path is null when MediaRecorder.stop threw, meaning the file holds no valid data.
			if (path == null) {
				ShowToast(getString(R.string.video_camera_error));
				AppManager.getAppManager().finishActivity(this);
				return;
			}
			Intent data = new Intent();
			data.putExtra("path", path);
			// The duration goes back as a string, not a long.
			data.putExtra("time", String.valueOf(time));
			setResult(RESULT_OK, data);
			AppManager.getAppManager().finishActivity(this);
		}
	}

	private void startRecord() {
		if (camera == null) {
			ShowToast(getString(R.string.video_camera_error));
			return;
		}
		// The file name is the current time in milliseconds, so each recording gets a new file in
		// the cache directory.
		path = FileUtil.getCachePath() + "/" + System.currentTimeMillis() + ".mp4";
		try {
			// The camera must be unlocked before MediaRecorder.setCamera can use it;
			// releaseRecorder locks it again.
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			// MediaRecorder needs this order: sources, then the profile (which sets format and
			// encoders), then the output file, then prepare and start. Reordering these calls
			// throws IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
			recorder.setOutputFile(path);
			// Stores a 90-degree rotation in the file so players show it the same way as the
			// rotated preview.
			recorder.setOrientationHint(90);
			recorder.setPreviewDisplay(holder.getSurface());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			releaseRecorder();
			ShowToast(getString(R.string.video_camera_error));
			return;
		}
		// The clock and timer start only after start() succeeds. elapsedRealtime does not jump
		// when the wall clock is changed.
		startTime = SystemClock.elapsedRealtime();
		button.setText(R.string.video_stop);
		handler.post(tick);
	}

	/**
	 * Whole seconds since startTime, rounded half up by Math.round.
	 */
	private long seconds() {
		return Math.round((SystemClock.elapsedRealtime() - startTime) / 1000.0);
	}

	private void releaseRecorder() {
		// The timer is stopped first, so the label keeps the last value it showed.
		handler.removeCallbacks(tick);
		if (recorder != null) {
			try {
				// stop throws RuntimeException when called too soon after start. The recorder is
				// still released and the camera relocked afterwards.
				recorder.stop();
			} catch (RuntimeException e) {
				// 刚开始就停止时没有有效数据
				path = null;
			}
			recorder.release();
			recorder = null;
			// Undoes the unlock done in startRecord, giving camera access back to this activity's
			// Camera object.
			camera.lock();
		}
	}
}
