/*
 * Thin wrappers over android.util.Log.
 */
package com.jalbedor.sdk;

/**
 * The SDK's own log, over android.util.Log.
 */
public class Log {
	/**
	 * The same tag is used by LogUtils and by the one-argument e.
	 */
	public static final String TAG = "AD_LOG_TAG";

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}
}
