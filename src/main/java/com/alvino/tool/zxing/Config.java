/*
 * Holds fixed on/off switches for the QR scanning code.
 */
package com.alvino.tool.zxing;

/**
 * 二维码的相关属性
 * 
 *
 */
public class Config {

	public static final boolean KEY_DISABLE_CONTINUOUS_FOCUS = true;

	public static final boolean KEY_PLAY_BEEP = false;

	public static final boolean KEY_VIBRATE = true;

	public static final boolean KEY_DECODE_1D = false;

	public static final boolean KEY_DECODE_QR = false;

	public static final boolean KEY_DECODE_DATA_MATRIX = false;
	
	/**
	 * This is the only non-final flag here, so it is shared mutable state that code can change at
	 * runtime.
	 */
	public static boolean KEY_FRONT_LIGHT = false;
	
	public static final boolean AOTO_FOCUS = true;

}
