package com.drarelin.base.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers of the plugins: logging, resources by name, density, location, app data, class
 * loading by name and plain HTTP GETs.
 */
public class XXUtils {
	private static final String TAGNAME = "XXUtils";

	private static final List<String> m_safe_urls = new ArrayList<String>();
	private static boolean m_safe_sending = false;

	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static int GetResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	private static float getDensity() {
		if (PluginAction.m_activity != null)
			return PluginAction.m_activity.getResources().getDisplayMetrics().density;
		return Resources.getSystem().getDisplayMetrics().density;
	}

	public static int dip2px(double dpValue) {
		return (int) (dpValue * getDensity() + 0.5f);
	}

	public static int px2dip(double pxValue) {
		return (int) (pxValue / getDensity() + 0.5f);
	}

	/**
	 * The newest last known location of any provider, or null when there is none or no permission.
	 */
	public static Location getLocation() {
		if (PluginAction.m_activity == null)
			return null;
		try {
			LocationManager lm = (LocationManager) PluginAction.m_activity.getSystemService(Context.LOCATION_SERVICE);
			if (lm == null)
				return null;
			Location best = null;
			for (String provider : lm.getProviders(true)) {
				Location loc = lm.getLastKnownLocation(provider);
				if (loc != null && (best == null || loc.getTime() > best.getTime()))
					best = loc;
			}
			return best;
		} catch (SecurityException e) {
			LogD(TAGNAME, "getLocation no permission");
			return null;
		}
	}

	public static String getAppName(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
			CharSequence label = pm.getApplicationLabel(ai);
			if (label != null)
				return label.toString();
		} catch (Exception e) {
			LogD(TAGNAME, "getAppName " + e);
		}
		return "";
	}

	public static Drawable getAppIcon(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			return pm.getApplicationIcon(context.getPackageName());
		} catch (Exception e) {
			LogD(TAGNAME, "getAppIcon " + e);
		}
		return null;
	}

	public static String getUmengChannel() {
		return PluginAction.getDrarelinColonConf("UMENG_CHANNEL");
	}

	public static String getAppid() {
		return PluginAction.getAppid();
	}

	/**
	 * The class of that name from the class path, or null when it is not there.
	 */
	public static Class<?> createClassByName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			LogD(TAGNAME, "createClassByName " + name + " 不存在");
		} catch (LinkageError e) {
			LogD(TAGNAME, "createClassByName " + name + " error " + e);
		}
		return null;
	}

	/**
	 * The body of a GET of url, or null when the request fails or the answer is not 2xx.
	 */
	public static byte[] httpGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				LogD(TAGNAME, "httpGet " + url + " code=" + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			LogD(TAGNAME, "httpGet " + url + " error " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Sends a GET of url on a worker thread. A url that fails is kept and sent again with the next
	 * call.
	 */
	public static void addSafeUrl(String url) {
		synchronized (m_safe_urls) {
			m_safe_urls.add(url);
			if (m_safe_sending)
				return;
			m_safe_sending = true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> failed = new ArrayList<String>();
				while (true) {
					String u;
					synchronized (m_safe_urls) {
						if (m_safe_urls.isEmpty()) {
							m_safe_urls.addAll(failed);
							m_safe_sending = false;
							return;
						}
						u = m_safe_urls.remove(0);
					}
					if (httpGet(u) == null)
						failed.add(u);
				}
			}
		}).start();
	}
}
