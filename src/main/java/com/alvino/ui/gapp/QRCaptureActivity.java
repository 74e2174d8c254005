/*
 * Scans codes from the camera preview. The camera opens only once the surface exists and the
 * camera permission is granted. Frames are requested one at a time with a one-shot preview
 * callback, decoded on a background HandlerThread, and sent back to the main thread, which either
 * handles the result or asks for the next frame. Text with the business-card marker opens a
 * contact card, text ending in the form suffix opens form details, and anything else is shown in a
 * dialog built by ResultHandlerFactory.
 */
package com.alvino.ui.gapp;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.tool.zxing.ResultHandler;
import com.alvino.tool.zxing.ResultHandlerFactory;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.content.ContactInfoActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.MyDialogTool;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionFail;
import com.gartelio.permissiongen.annotation.PermissionSuccess;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫一扫：相机预览帧交给 zxing 识别。表单二维码（did|gapp_id|ExampleCorp）打开表单详情，
 * 个人名片二维码（uid|ExampleCorp_PersonBusinessCard + vCard）打开名片，其他内容按结果类型处理
 */
public class QRCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Links the needPermission request to the methods annotated with the same code for success and
	 * failure.
	 */
	private static final int REQUEST_CAMERA = 200;
	private SurfaceHolder holder;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; openCamera checks it because the
	 * permission result may come after the surface has gone.
	 */
	private boolean surfaceReady;
	private Camera camera;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Created in a field initializer on the UI thread, so its posts run on the UI thread.
	 */
	private final Handler mainHandler = new Handler();
	/**
	 * Used only inside tasks on the decode thread, and reset after each attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_capture);
		((TextView) findViewById(R.id.textTitleName)).setText(R.string.qr_title);
		holder = ((SurfaceView) findViewById(R.id.qr_preview)).getHolder();
		holder.addCallback(this);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// Decode work goes to this handler so image analysis stays off the UI thread.
		decodeHandler = new Handler(decodeThread.getLooper());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the decode looper; pending decode tasks are dropped.
		decodeThread.quit();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		// The permission step runs each time the surface is created, for example after returning
		// to this screen.
		PermissionGen.needPermission(this, REQUEST_CAMERA, Manifest.permission.CAMERA);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		closeCamera();
	}

	@PermissionSuccess(requestCode = REQUEST_CAMERA)
	private void openCamera() {
		// Avoids opening a second camera and opening before there is a surface to draw on.
		if (camera != null || !surfaceReady)
			return;
		try {
			camera = Camera.open();
			// Turns the on-screen preview 90 degrees for portrait use; the frame bytes passed to
			// onPreviewFrame keep the sensor orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Starts the chain of frames; each later frame is requested only after the previous
			// one is handled.
			requestFrame();
		} catch (Exception e) {
			// 没有相机或相机被占用
			closeCamera();
			ShowToast(getString(R.string.qr_camera_error));
		}
	}

	@PermissionFail(requestCode = REQUEST_CAMERA)
	private void cameraDenied() {
		ShowToast(getString(R.string.qr_camera_error));
	}

	private void closeCamera() {
		if (camera != null) {
			// Clears the one-shot callback before stopping so no frame reaches this activity after
			// release.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Resetting to null lets openCamera open again and turns requestFrame into a no-op.
			camera = null;
		}
	}

	/** 取下一帧预览 */
	private void requestFrame() {
		// Quietly does nothing once the camera is closed, for example when a decode result arrives
		// after the surface was destroyed.
		if (camera != null)
			camera.setOneShotPreviewCallback(this);
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		// The preview size is read here, before posting, because the camera may already be
		// released when the decode task runs.
		final Camera.Size size = cam.getParameters().getPreviewSize();
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				try {
					// Uses the whole frame as a luminance source; the first width×height bytes are
					// the Y plane of the preview's default format.
					result = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
							data, size.width, size.height, 0, 0, size.width, size.height, false))));
				} catch (ReaderException e) {
					// 这一帧里没有二维码
				} finally {
					// Clears the reader's state whether or not decoding succeeded, ready for the
					// next frame.
					reader.reset();
				}
				final Result found = result;
				// Goes back to the UI thread because handling starts activities or shows a dialog
				// and requestFrame touches the camera.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (found != null)
							handleDecode(found);
						else
							requestFrame();
					}
				});
			}
		});
	}

	/** 处理识别结果 */
	public void handleDecode(Result rawResult) {
		String text = rawResult.getText();
		// Card text looks like uid|marker followed by vCard lines separated by CRLF; for example
		// 42|marker\r\nFN:Li gives uid 42 and name Li.
		if (text.contains("|ExampleCorp_PersonBusinessCard")) {
			String name = "";
			for (String line : text.split("\r\n")) {
				// A later FN: line overwrites an earlier one; with no FN: line the name stays
				// empty.
				if (line.startsWith("FN:"))
					name = line.substring(3);
			}
			startActivity(new Intent(this, ContactInfoActivity.class)
					.putExtra("uid", text.substring(0, text.indexOf("|")))
					.putExtra("name", name).putExtra("QRCapture", "1"));
			// The scan screen closes once the card is opened, so no further frames are requested.
			AppManager.getAppManager().finishActivity(this);
		} else if (text.endsWith("|ExampleCorp")) {
			// Form codes have the shape did|gapp_id|suffix; for example 7|3|suffix gives did 7 and
			// gapp_id 3.
			String[] parts = text.split("\\|");
			startActivity(new Intent(this, QRDetailActivity.class)
					.putExtra("did", parts[0]).putExtra("gapp_id", parts[1]));
			AppManager.getAppManager().finishActivity(this);
		} else {
			// No frame is requested while the dialog is open, so scanning pauses until the user
			// answers; both buttons request a frame again.
			final ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, rawResult);
			MyDialogTool.showCustomDialog(this,
					getString(resultHandler.getDisplayTitle()) + "\n" + resultHandler.getResult().getDisplayResult(),
					getString(resultHandler.getButtonText(0)), getString(R.string.text_cancel),
					new MyDialogTool.DialogCallBack() {
						@Override
						public void setOnConfrimListener() {
							// Runs the action for the result's first button, then goes back to
							// scanning.
							resultHandler.handleButtonPress(0);
							requestFrame();
						}

						@Override
						public void setOnCancelListener() {
							requestFrame();
						}
					});
		}
	}
}
