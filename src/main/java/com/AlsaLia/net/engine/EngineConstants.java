package com.AlsaLia.net.engine;

/**
 * 下载引擎常量
 */
public class EngineConstants {
	public static final String LogTag = "DownloadEngine";
	public static final int LOG_DEBUG = 3;
}
