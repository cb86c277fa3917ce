/*
 * Wraps android.util.Log so that each method writes only when the static debug flag is true. The
 * flag is false by default, so nothing is logged unless the host turns it on. The overloads
 * without a tag use MainLoadCavasUtil.ADMOGO. Messages passed as Object go through String.valueOf,
 * so a null message prints as "null".
 */
package net.bradavo.show.util;

import android.util.Log;

/**
 * 日志
 */
public class L {
	/**
	 * Public and not final: any code can switch logging at run time, and every call reads the
	 * current value.
	 */
	public static boolean debug = false;
	private static final String TAG = MainLoadCavasUtil.ADMOGO;

	public static void v(Object msg) {
		if (debug) Log.v(TAG, String.valueOf(msg));
	}

	public static void v(String tag, Object msg) {
		if (debug) Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (debug) Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (debug) Log.i(tag, msg);
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (debug) Log.i(tag, msg, tr);
	}

	public static void w(String tag, String msg) {
		if (debug) Log.w(tag, msg);
	}

	public static void e(Object msg) {
		if (debug) Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (debug) Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (debug) Log.e(tag, msg, tr);
	}
}
