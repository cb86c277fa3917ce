package com.drarelin.base.adcall;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drarelin.base.callback.XXHandlerCallBack;
import com.drarelin.base.plugin.WechatPayBase;
import com.drarelin.base.plugin.XXSocialSdkInterface;
import com.drarelin.base.plugin.XXUtils;

/**
 * Holds the WeChat keys and plugins, loads plugin classes by name and runs callbacks on the main
 * thread or on a worker thread.
 */
public class PluginCallManagerBase {
	public static boolean m_useSvPlugin = true;

	protected static String WECHAT_KEY = "";
	protected static String WECHAT_SECRET = "";
	protected static String WECHAT_PAY_KEY = "";

	protected static XXSocialSdkInterface m_wechat = null;
	protected static WechatPayBase m_wechatpay = null;

	private static final Handler m_main_handler = new Handler(Looper.getMainLooper());

	public static void init(Activity activity) {
	}

	/**
	 * Returns the plugin class by its name from the class path, or null when it is not there. The
	 * asset name of a packed plugin is not opened.
	 */
	public static Class<?> getPlugin(Context context, String assetname, String classname, boolean b) {
		return XXUtils.createClassByName(classname);
	}

	/**
	 * Posts cb.callBackIntString(code, data) to the main thread after delay ms, also when delay is 0.
	 */
	public static void runInMain(Context context, final XXHandlerCallBack cb, final int code, final String data, long delay) {
		m_main_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				cb.callBackIntString(code, data);
			}
		}, delay);
	}

	/**
	 * Runs cb.callBackIntString(code, data) on a new worker thread.
	 */
	public static void runInThread(final XXHandlerCallBack cb, final int code, final String data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				cb.callBackIntString(code, data);
			}
		}).start();
	}
}
