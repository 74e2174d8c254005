package com.alvino.tool.zxing;

import android.hardware.Camera;

public interface OpenCameraInterface {

	/**
	 * Opens a camera.
	 * 
	 * @return handle to {@link Camera} that was opened
	 */
	Camera open();

}
