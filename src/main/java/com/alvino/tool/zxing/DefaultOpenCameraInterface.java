/*
 * Opens the camera through Camera.open, which picks the first back-facing camera.
 */
package com.alvino.tool.zxing;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {

	public Camera open() {
		return Camera.open();
	}

}
