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
	private static final String TAGNAME = "PluginCallManagerBase";

	public static boolean m_useSvPlugin = true;

	protected static String WECHAT_KEY = "";
	protected static String WECHAT_SECRET = "";
	protected static String WECHAT_PAY_KEY = "";

	protected static XXSocialSdkInterface m_wechat = null;
	protected static WechatPayBase m_wechatpay = null;

	private static Activity m_main_activity = null;
	private static Handler m_main_handler = null;

	public static void init(Activity activity) {
		m_main_activity = activity;
	}

	/**
	 * Returns the plugin class by its name from the class path, or null when it is not there. The
	 * asset name of a packed plugin is not opened.
	 */
	public static Class<?> getPlugin(Context context, String assetname, String classname, boolean b) {
		if (classname == null)
			return null;
		try {
			return Class.forName(classname);
		} catch (ClassNotFoundException e) {
			XXUtils.LogD(TAGNAME, "getPlugin " + classname + " 不存在");
		} catch (LinkageError e) {
			XXUtils.LogD(TAGNAME, "getPlugin " + classname + " error " + e);
		}
		return null;
	}

	private static synchronized Handler getMainHandler() {
		if (m_main_handler == null)
			m_main_handler = new Handler(Looper.getMainLooper());
		return m_main_handler;
	}

	/**
	 * Posts cb.callBackIntString(code, data) to the main thread after delay ms, also when delay is 0.
	 */
	public static void runInMain(Context context, final XXHandlerCallBack cb, final int code, final String data, long delay) {
		if (cb == null)
			return;
		getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				cb.callBackIntString(code, data);
			}
		}, delay < 0 ? 0 : delay);
	}

	/**
	 * Runs cb.callBackIntString(code, data) on a new worker thread.
	 */
	public static void runInThread(final XXHandlerCallBack cb, final int code, final String data) {
		if (cb == null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				cb.callBackIntString(code, data);
			}
		}).start();
	}
}
