package com.drarelin.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.drarelin.base.plugin.PluginAction;
import com.drarelin.base.plugin.SocialCallBackInterface;
import com.drarelin.base.plugin.XXUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The device facade of the game screen: screen metrics, app data, analytics events, capability
 * queries and the share calls of the engine.
 */
public class XXAndroidDevice {
	private static final String TAGNAME = "XXAndroidDevice";

	private static Activity m_activity = null;
	private static int m_screen_width = 0;
	private static int m_screen_height = 0;
	private static float m_density = 1.0f;
	private static int m_init_gold = 0;

	public static void init(Activity activity) {
		m_activity = activity;
		initOtherData();
	}

	/**
	 * Reads the screen metrics of the kept activity again.
	 */
	public static void initOtherData() {
		if (m_activity == null)
			return;
		DisplayMetrics dm = m_activity.getResources().getDisplayMetrics();
		m_screen_width = dm.widthPixels;
		m_screen_height = dm.heightPixels;
		m_density = dm.density;
		XXUtils.LogD(TAGNAME, "initOtherData w=" + m_screen_width + ",h=" + m_screen_height + ",density=" + m_density);
	}

	public static String getAppid() {
		return PluginAction.getAppid();
	}

	/**
	 * The lower-case country of the SIM, else of the locale; "" when neither is known.
	 */
	public static String getCountryCode() {
		String code = null;
		if (m_activity != null) {
			try {
				TelephonyManager tm = (TelephonyManager) m_activity.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null)
					code = tm.getSimCountryIso();
			} catch (Exception e) {
				XXUtils.LogD(TAGNAME, "getCountryCode " + e);
			}
		}
		if (code == null || code.isEmpty())
			code = Locale.getDefault().getCountry();
		return code.toLowerCase(Locale.US);
	}

	public static void onEvent(String id) {
		MobclickAgent.onEvent(m_activity, id, "");
	}

	public static void onEvent(String id, String label) {
		MobclickAgent.onEvent(m_activity, id, label);
	}

	public static void onEvent(String id, String label, int value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("label", label);
		MobclickAgent.onEventValue(m_activity, id, map, value);
	}

	public static void onEventSingleMap(String id, String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		MobclickAgent.onEvent(m_activity, id, map);
	}

	/**
	 * 1 when the pay method of the code is there, else 0: 5 alipay, 9 wechat, 21 huawei, 24 vivo.
	 */
	public static int isSupposeFun(int fun) {
		boolean ret = false;
		switch (fun) {
			case 5:
				ret = PluginAction.isSupposeAli();
				break;
			case 9:
				ret = PluginAction.isSupposeWechatPay();
				break;
			case 21:
				ret = PluginAction.isSupposeHuaweiPay();
				break;
			case 24:
				ret = PluginAction.isSupposeVivoPay();
				break;
			default:
				break;
		}
		XXUtils.LogD(TAGNAME, "isSupposeFun " + fun + " = " + ret);
		return ret ? 1 : 0;
	}

	/**
	 * No MM pay plugin is shipped.
	 */
	public static boolean isSupposeMMPay() {
		return false;
	}

	public static int getScreenWidth() {
		return m_screen_width;
	}

	public static int getScreenHeight() {
		return m_screen_height;
	}

	public static int dip2px(int dpValue) {
		return (int) (dpValue * m_density + 0.5f);
	}

	public static int px2dip(int pxValue) {
		return (int) (pxValue / m_density + 0.5f);
	}

	/**
	 * The engine gives no ad height: -1, as m_ad_y's unset -1, so that the default bottom placement
	 * (XXAdCreater: bottomMargin = m_ad_y - getAdHeight) puts the ad on the window's bottom edge.
	 */
	public static double getAdHeight(int showType) {
		return -1;
	}

	public static String getDrarelinColonConf(String key) {
		return PluginAction.getDrarelinColonConf(key);
	}

	/**
	 * The meta-data value of key as text, whole; "" when it is not there.
	 */
	public static String getDrarelinConfData(String key) {
		if (m_activity == null)
			return "";
		try {
			ApplicationInfo ai = m_activity.getPackageManager().getApplicationInfo(m_activity.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object value = ai.metaData.get(key);
				if (value != null)
					return value.toString();
			}
		} catch (Exception e) {
			XXUtils.LogD(TAGNAME, "getDrarelinConfData " + key + " " + e);
		}
		return "";
	}

	private static SocialCallBackInterface createShareCallBack() {
		return new SocialCallBackInterface() {
			@Override
			public void ShareComplete(int result) {
				XXUtils.LogD(TAGNAME, "ShareComplete " + result);
				AndroidAdManager.m_manager.goNotify(AndroidAdManager.NATIVIE_MSG_SHARE, "" + result, "");
			}
		};
	}

	public static void shareTextData(String data, int type) {
		PluginAction.shareTextData(m_activity, type, data, createShareCallBack());
	}

	public static void sendMusicData(String purl, String surl, String pKey, String suid, String sMusicid, int type) {
		PluginAction.sendMusicData(m_activity, type, pKey, suid, sMusicid, surl, purl, createShareCallBack());
	}

	public static void sendWebDataReq(String purl, String surl, String pKey, String suid, int type) {
		PluginAction.sendWebDataReq(m_activity, type, pKey, suid, purl, surl, createShareCallBack());
	}

	public static void sendSpecialWebDataReq(String purl, String surl, String pKey, String suid, int type) {
		PluginAction.sendSpecialWebDataReq(m_activity, type, pKey, suid, purl, surl, createShareCallBack());
	}

	/**
	 * Keeps the gold of a gift until the engine reads it with getInitGold.
	 */
	public static void setInitGold(int gold) {
		m_init_gold = gold;
	}

	/**
	 * Read by the engine once it is up: the kept gold, which is cleared.
	 */
	public static int getInitGold() {
		int gold = m_init_gold;
		m_init_gold = 0;
		return gold;
	}

	public static void onSavedInstanceState(Intent intent) {
		XXUtils.LogD(TAGNAME, "onSavedInstanceState " + intent);
	}

	public static void onNewIntent(Intent intent) {
		XXUtils.LogD(TAGNAME, "onNewIntent " + intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		XXUtils.LogD(TAGNAME, "onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode);
	}
}
