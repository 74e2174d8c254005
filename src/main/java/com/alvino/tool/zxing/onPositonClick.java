/*
 * Callback that receives a clicked view together with its position.
 */
package com.alvino.tool.zxing;

import android.view.View;

public interface onPositonClick {

	void Onclick(View arg0, int position);
}
