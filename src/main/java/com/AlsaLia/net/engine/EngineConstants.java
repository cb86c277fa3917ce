/*
 * Holds the log tag and the debug log level that the download engine's logging shares.
 */
package com.AlsaLia.net.engine;

import android.util.Log;

/**
 * 下载引擎常量
 */
public class EngineConstants {
	public static final String LogTag = "DownloadEngine";
	public static final int LOG_DEBUG = Log.DEBUG;
}
