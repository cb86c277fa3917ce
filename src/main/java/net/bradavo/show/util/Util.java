/*
 * Static helpers that read device and network identifiers such as IMEI, IMSI, the wifi MAC, the
 * local IP, the network type and the screen size. They also check a download cache on external
 * storage, check installed packages and permissions, and parse numbers leniently. The cache checks
 * share one path pattern: the external root, then "Mogo/Offer/Cache//", the host package name, and
 * the app's package name. A ".apk" suffix marks a finished download and ".apk.tmp" one in
 * progress. getInstalledPackages builds a bar-delimited string that the three-argument
 * isAppInstalled searches. The density field caches the display density across calls to
 * getScreenPixels.
 */
package net.bradavo.show.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.List;

import net.bradavo.show.obj.Apps;

/**
 * 公共方法
 * 
 */
public class Util {

	public static String installedPks = "";
	/**
	 * -1 means the density has not been read yet. After the first read, or after a fallback to
	 * 1.0, the cached value is reused.
	 */
	public static double density = -1;

	/**
	 * 删除一个应用的下载缓存
	 * 
	 * @param ctx
	 * @param apps
	 */
	public static void deleteDownloadingApp(Context ctx, Apps apps) {
		try {
			String state = Environment.getExternalStorageState();
			// When external storage is not mounted there is no cache to clean, so nothing happens.
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				File rootDir = Environment.getExternalStorageDirectory();
				String dirStr = rootDir.getAbsolutePath() + "/" + "Mogo/Offer/Cache/" + "/" + ctx.getApplicationContext().getPackageName() + "/";
				File file = new File(dirStr + apps.pkName + ".apk.tmp");
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从AndroidManifest.xml取得ADMOGO_KEY
	 * 
	 * @param context
	 * @return String
	 */
	public static String getAdMogoKey(Context context) {
		String key = null;
		String packageName = context.getPackageName();
		String classname = context.getClass().getName();
		PackageManager pm = context.getPackageManager();
		try {
			// Looks up meta-data for the Activity class of the given context first. It falls back
			// to the application's meta-data only when the activity has no bundle at all; a bundle
			// without ADMOGO_KEY gives null. If the context is not a declared activity,
			// NameNotFoundException is swallowed and null comes back without trying the
			// application.
			Bundle metaData = pm.getActivityInfo(new ComponentName(packageName, classname),PackageManager.GET_META_DATA).metaData;
			if (metaData != null) {
				key = metaData.getString("ADMOGO_KEY");
			} else {
				metaData = pm.getApplicationInfo(packageName,PackageManager.GET_META_DATA).metaData;
				if (metaData != null) {
					key = metaData.getString("ADMOGO_KEY");
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return key;
	}

	/**
	 * 由IMEI与mac地址拼接, 补0至32位作为设备ID
	 * 
	 * @param ctx
	 * @return String
	 */
	public static String getDeviceID(Context ctx) {
		// Concatenates the padded 15-character IMEI with 12 MAC hex digits and pads with zeros to
		// 32. Example: IMEI 356938035643809 and MAC 00:11:22:33:44:55 give 27 characters, then
		// five zeros. A missing MAC becomes twelve zeros, and longer input is not truncated.
		StringBuffer imeiBuffer = new StringBuffer();
		try {
			imeiBuffer.append(getImei(ctx));
			String macAddress = getIDByMAC(ctx);
			imeiBuffer.append(TextUtils.isEmpty(macAddress) ? "000000000000"
					: macAddress.replace(":", ""));
			while (imeiBuffer.length() < 32) {
				imeiBuffer.append("0");
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.w(MainLoadCavasUtil.ADMOGO,
					"Failed to take mac as IMEI");
		}
		L.e(imeiBuffer);
		return imeiBuffer.toString();
	}

	/**
	 * 获取wifi的Mac地址
	 * 
	 * @param context
	 * @return String
	 */
	private static String getIDByMAC(Context context) {
		String ret = null;
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		boolean enabled = false;

		// When wifi is off and CHANGE_WIFI_STATE is granted, wifi is switched on just long enough
		// to read the MAC. The finally block switches it off again. A null MAC makes getDeviceID
		// use zeros.
		try {
			enabled = wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED
					|| wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLING;
			if (!enabled && isPermission(context, "android.permission.CHANGE_WIFI_STATE"))
				wifi.setWifiEnabled(true);

			WifiInfo info = wifi.getConnectionInfo();
			ret = info.getMacAddress();
		} catch (Exception e) {
			L.i(MainLoadCavasUtil.ADMOGO,
					"Could not read MAC, forget to include ACCESS_WIFI_STATE permission?",
					e);

		} finally {
			if (!enabled && isPermission(context, "android.permission.CHANGE_WIFI_STATE"))
				wifi.setWifiEnabled(false);
		}
		return ret;
	}

	/**
	 * 获取设备的唯一ID
	 * 
	 * @param context
	 * @return String
	 */
	public static String getImei(Context context) {
		TelephonyManager mTm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuffer imeiBuffer = new StringBuffer();
		try {
			// Without READ_PHONE_STATE, or with a null ID, the result is fifteen zeros. A real
			// IMEI is already 15 digits, so it is left as it is.
			if(isPermission(context,"android.permission.READ_PHONE_STATE")){
				String imei = mTm.getDeviceId();
				imeiBuffer.append(imei == null ? "" : imei);
			}
			while (imeiBuffer.length() < 15) {
				imeiBuffer.append("0");
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.w(MainLoadCavasUtil.ADMOGO, "Failed Get IMEI");
		}

		return imeiBuffer.toString();
	}

	public static String getImsi(Context context) {
		TelephonyManager mTm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuffer imsiBuffer = new StringBuffer();
		try {
			// Same scheme as getImei: a missing permission or a null subscriber ID yields fifteen
			// zeros.
			if(isPermission(context,"android.permission.READ_PHONE_STATE")){
				String imsi = mTm.getSubscriberId();
				imsiBuffer.append(imsi==null?"":imsi);
			}
			while (imsiBuffer.length() < 15) {
				imsiBuffer.append("0");
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.w(MainLoadCavasUtil.ADMOGO, "Failed Get IMSI");
		}

		return imsiBuffer.toString();
	}

	public static String getInstalledPackages(Context ctx) {
		StringBuilder str = new StringBuilder();
		List<PackageInfo> ls = ctx.getPackageManager()
				.getInstalledPackages(0);
		// The bars lead and trail, so every package name sits between two bars, as in
		// "|com.a|com.b|". That lets isAppInstalled match whole names only.
		str.append("|");
		for (int i = 0; i < ls.size(); i++) {
			str.append(ls.get(i).packageName).append("|");
		}
		return str.toString();
	}

	/**
	 * 取得第一个非回环地址的本机IP
	 * 
	 * @return String
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> nisEnum = NetworkInterface
					.getNetworkInterfaces();
			// Returns the first non-loopback address in interface order, which may be IPv6. It
			// returns null if there is none or if enumeration fails.
			while (nisEnum.hasMoreElements()) {
				NetworkInterface ni = nisEnum.nextElement();
				Enumeration<InetAddress> eis = ni.getInetAddresses();
				while (eis.hasMoreElements()) {
					InetAddress ia = eis.nextElement();
					if (!ia.isLoopbackAddress()) {
						return ia.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
			L.e("WifiPreference IpAddress", e.toString());
		}
		return null;
	}

	public static String getNT(Context context) {

		String netWorkName = "";
		ConnectivityManager connectionMManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetWorkInfo = connectionMManager
				.getActiveNetworkInfo();
		// Returns the lowercased type name of the active network, such as "wifi" or "mobile", or
		// an empty string when nothing is connected.
		if (activeNetWorkInfo != null) {
			String tmp = activeNetWorkInfo.getTypeName();
			netWorkName = tmp != null ? tmp.toLowerCase() : "";
		}
		return netWorkName;
	}

	public static String getNetType(Context context) {
		String netWorkName = "";
		ConnectivityManager connectionMManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetWorkInfo = connectionMManager
				.getActiveNetworkInfo();
		if (activeNetWorkInfo != null) {
			String tmp = activeNetWorkInfo.getTypeName();
			netWorkName = tmp != null ? tmp.toLowerCase() : "";
		}
		return netWorkName;
	}

	public static String getOR(Context ctx, String operator) {

		// Takes the first five characters, which for an IMSI are the country code plus a two-digit
		// network code. Anything shorter becomes "00000", and a null argument throws.
		return operator.length() >= 5 ? operator.substring(0, 5) : "00000";
	}

	public static String getOperator(Context context, String imsi) {
		return imsi.length() >= 5 ? imsi.substring(0, 5) : "00000";
	}

	/**
	 * 取得操作系统版本
	 * 
	 * @return String
	 */
	public static String getOS(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getOSInfo(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getResolution(Context context) {

		DisplayMetrics metric = new DisplayMetrics();
		metric = context.getResources().getDisplayMetrics();
		return metric.widthPixels + "x" + metric.heightPixels;
	}

	public static int getScreenPixels(Context context, int densityPixels) {
		try {
			int targetSdkVersion = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), 0)
					.targetSdkVersion;
			// Apps targeting an SDK below 4 are treated as density 1.0. Otherwise the display
			// density is read once and cached. Example: 50 at density 1.5 gives 75, truncated
			// toward zero.
			if (targetSdkVersion < 4) {
				density = 1.0;
			} else {
				if (density == -1) {
					DisplayMetrics dm = new DisplayMetrics();
					dm = context.getResources().getDisplayMetrics();
					density = dm.density;
				}
			}
		} catch (Exception e) {
			L.e("", "get density error", e);
			// Once an error sets 1.0 here, the cached value stays, because later calls only
			// re-read when density is -1.
			density = 1.0;
		}
		return (int) (density > 0 ? densityPixels * density : densityPixels);
	}

	public static String getScreenSize(Context context) {
		DisplayMetrics metric = new DisplayMetrics();
		metric = context.getResources().getDisplayMetrics();
		return metric.widthPixels + "x" + metric.heightPixels;
	}

	/**
	 * app 是否已下载
	 * 
	 * @param ctx
	 * @param pkName
	 * @return boolean
	 */
	public static boolean isAppDownloaded(Context ctx, String pkName) {
		boolean result = false;
		try {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				File rootDir = Environment.getExternalStorageDirectory();
				String dirStr = rootDir.getAbsolutePath() + "/" + "Mogo/Offer/Cache/" + "/" + ctx.getApplicationContext().getPackageName() + "/";
				// Only the finished ".apk" counts. A ".apk.tmp" still being downloaded returns
				// false here.
				File file = new File(dirStr + pkName + ".apk");
				if (file.exists()) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * app 是否已下载
	 * 
	 * @param ctx
	 * @param apps
	 * @return boolean
	 */
	public static boolean isAppDownloadeds(Context ctx, Apps apps) {
		boolean result = false;
		try {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				File rootDir = Environment.getExternalStorageDirectory();
				String dirStr = rootDir.getAbsolutePath() + "/" + "Mogo/Offer/Cache/" + "/" + ctx.getApplicationContext().getPackageName() + "/";
				File file = new File(dirStr + apps.pkName + ".apk");
				if (file.exists()) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * app 是否在下载中
	 * 
	 * @param ctx
	 * @param apps
	 * @return boolean
	 */
	public static boolean isAppDownloading(Context ctx, Apps apps) {
		boolean result = false;
		try {
			String state = Environment.getExternalStorageState();
			if (!state.equals(Environment.MEDIA_MOUNTED)) {
				return false;
			}
			File rootDir = Environment.getExternalStorageDirectory();
			String dirStr = rootDir.getAbsolutePath() + "/" + "Mogo/Offer/Cache/" + "/" + ctx.getApplicationContext().getPackageName() + "/";
			// A ".apk.tmp" file means a download in progress, the same file that
			// deleteDownloadingApp removes.
			File file = new File(dirStr + apps.pkName + ".apk.tmp");
			if (file.exists()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (apps.pkName.equals("com.oupeng.mini.android"))
			L.v("bol", "/" + result);

		return result;
	}

	/**
	 * 检测app是否已安装
	 * 
	 * @param ctx
	 * @param pkName
	 * @return true 已安装 false 未安装
	 */
	public static boolean isAppInstalled(Context ctx, String pkName) {
		boolean result = false;
		try {
			// Succeeds only if the package manager knows the package; the flag also includes apps
			// uninstalled with their data kept. NameNotFoundException, or any other exception,
			// gives false.
			ctx.getPackageManager().getApplicationInfo(pkName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			result = true;
		} catch (Exception e) {

		}
		return result;
	}

	public static boolean isAppInstalled(Context ctx, String pkName,
			String installedApkStr) {
		boolean result = false;
		try {
			// Case-insensitive and bounded by bars, so "com.a" does not match inside "|com.ab|". A
			// null string or package name throws inside the try and gives false.
			if (installedApkStr.toLowerCase().contains(
					"|" + pkName.toLowerCase() + "|")) {
				result = true;
			}
		} catch (Exception e) {

		}
		return result;
	}
	
	/**
	 * 检测是否有某项权限
	 * @param ctx
	 * @param permission
	 * @return boolean
	 */
	public static boolean isPermission(Context ctx, String permission) {
		// Checks the host app's own package, so it reports what the manifest was granted. It does
		// not check a calling app.
		return ctx.getPackageManager().checkPermission(permission, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	public static double parseDouble(Object str) {
		double result = 0;
		try {
			// A null, a non-numeric string or anything that fails to parse returns 0.
			result = Double.parseDouble(str.toString());
		} catch (Exception e) {

		}
		return result;
	}

	public static int parseInt(Object str) {
		int result = 0;
		try {
			// Also 0 on failure, including decimals: "12.5" gives 0, not 12.
			result = Integer.parseInt(str.toString());
		} catch (Exception e) {

		}
		return result;
	}

	public static String urlEncode(String str) {
		StringBuilder res = new StringBuilder();
		// Only characters from U+4E00 up to U+9EAE, the common CJK ideographs, are percent-encoded
		// with the platform's default charset. Everything else, including spaces and reserved URL
		// characters, is copied as is.
		for (int i = 0; i < str.length(); i++) {
			char tmp = str.charAt(i);
			// 只对汉字部分进行编码
			if (0x4E00 <= tmp && tmp < 0x9EAF)
				res.append(URLEncoder.encode("" + tmp));
			else
				res.append(tmp);
		}
		return res.toString();
	}

}
