package com.jalbedor.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.torrobex.sdk.InterstitialAd;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Fetches ads from the ad server and keeps them until shown.
 * <p>
 * Request: a POST of Util.getRequestBody to the URL list's popadurl (pop-up), hsburl (splash) or burl (banner).
 * Answer: one ad as a JSON object whose names are PopAdObject's fields (page, pvid, width, height, link,
 * picSrcOriginal, displayReportUrl, clickReportUrl; report URLs joined by "～"); an empty answer means no ad.
 * Pop-up ads are kept in the default prefs as "&lt;type&gt;_&lt;field&gt;_key" (fitsize_page_key ...), splash ads in
 * the prefs file "splash_ad" under their lid, with their picture downloaded.
 */
public class Ad {
	static final String[] FIELDS = {"page", "pvid"};
	static final String SPLASH_PREFS = "splash_ad";

	public static void prepareInterstitialAd(Context context, String appId, String lid) {
		requestPopAD(context, appId, lid, true, PopAd.PopAdType.FitSize, null);
	}

	/**
	 * Fetches a pop-up ad off the calling thread; keeps it when save is set; tells the listener (if any) on the
	 * calling thread's looper: AdVHandler 0 when an ad is there, 1 when not. A listener of a core ad (the video
	 * interstitial on WIFI) is told of an ad that is there by the core's load, tried again now: its answer (its
	 * "not ready" error at once when no core is loaded) finds the ad kept, so the listener falls back to it.
	 */
	public static void requestPopAD(Context context, final String appId, final String lid, final boolean save,
			final PopAd.PopAdType adType, final AdVListener listener) {
		final Context app = context.getApplicationContext();
		final AdVHandler handler = listener == null ? null : new AdVHandler();
		Util.updatePublisherID(app, appId);
		new Thread(new Runnable() {
			public void run() {
				PopAdObject ad = null;
				URLListContent urls = URLUtils.getURLList(app, System.currentTimeMillis());
				String answer = urls == null ? null : request(app, urls.popadurl, appId, lid, false, "popad");
				if (answer != null) {
					ad = new PopAdObject();
					ad.adType = adType;
					ad.page = "NULL";
					readInto(answer, ad);
					if (save) {
						savePopAd(app, ad);
					}
				}
				if (handler != null) {
					boolean have = ad != null && !TextUtils.isEmpty(ad.page) && !ad.page.equalsIgnoreCase("NULL");
					final InterstitialAd core = listener.getInterstitialAd();
					if (have && core != null) {
						handler.post(new Runnable() {
							public void run() {
								core.loadAd();
							}
						});
					} else {
						handler.sendMessage(handler.obtainMessage(have ? 0 : 1, listener));
					}
				}
			}
		}).start();
	}

	public static PopAdObject getPopAd(Context context, PopAd.PopAdType adType) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String prefix = adType.name().toLowerCase(Locale.US) + "_";
		if (!prefs.contains(prefix + "page_key")) {
			return null;
		}
		PopAdObject ad = new PopAdObject();
		ad.adType = adType;
		try {
			for (String field : FIELDS) {
				PopAdObject.class.getField(field).set(ad, prefs.getString(prefix + field.toLowerCase(Locale.US) + "_key", null));
			}
		} catch (Exception e) {
			return null;
		}
		ad.width = prefs.getInt(prefix + "width_key", 300);
		ad.height = prefs.getInt(prefix + "height_key", 300);
		return ad;
	}

	public static void clearPopAd(Context context, PopAd.PopAdType adType) {
		String prefix = adType.name().toLowerCase(Locale.US) + "_";
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		for (String field : FIELDS) {
			editor.remove(prefix + field.toLowerCase(Locale.US) + "_key");
		}
		editor.remove(prefix + "width_key").remove(prefix + "height_key").commit();
	}

	static void savePopAd(Context context, PopAdObject ad) {
		String prefix = ad.adType.name().toLowerCase(Locale.US) + "_";
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		try {
			for (String field : FIELDS) {
				editor.putString(prefix + field.toLowerCase(Locale.US) + "_key", (String) PopAdObject.class.getField(field).get(ad));
			}
		} catch (Exception e) {
			return;
		}
		editor.putInt(prefix + "width_key", ad.width).putInt(prefix + "height_key", ad.height).commit();
	}

	/**
	 * Fetches the next splash ad of the lid off the calling thread and downloads its picture; SplashFullScreenAD
	 * then finds it at once. A fetch that fails keeps the ad already kept.
	 */
	public static void prepareSplashAd(Context context, final String appId, final String lid) {
		final Context app = context.getApplicationContext();
		Util.updatePublisherID(app, appId);
		new Thread(new Runnable() {
			public void run() {
				URLListContent urls = URLUtils.getURLList(app, System.currentTimeMillis());
				String answer = urls == null ? null : request(app, urls.hsburl, appId, lid, true, "splash");
				if (answer == null) {
					return;
				}
				SharedPreferences prefs = app.getSharedPreferences(SPLASH_PREFS, Context.MODE_PRIVATE);
				SplashADInfo old = getSplashAd(app, lid);
				SplashADInfo info = new SplashADInfo();
				readInto(answer, info);
				if (TextUtils.isEmpty(info.picSrcOriginal)) {
					prefs.edit().remove(lid).commit();
					return;
				}
				if (old != null && info.picSrcOriginal.equals(old.picSrcOriginal)) {
					info.picLocalPath = old.picLocalPath;
				} else {
					info.picLocalPath = Util.downloadImageByUrlForAd(app, info.picSrcOriginal);
					if (info.picLocalPath == null) {
						return;
					}
				}
				info.lid = lid;
				prefs.edit().putString(lid, write(info)).commit();
			}
		}).start();
	}

	/** The kept splash ad of the lid, or null when there is none or its picture is gone. */
	static SplashADInfo getSplashAd(Context context, String lid) {
		String kept = context.getSharedPreferences(SPLASH_PREFS, Context.MODE_PRIVATE).getString(lid, null);
		if (kept == null) {
			return null;
		}
		SplashADInfo info = new SplashADInfo();
		readInto(kept, info);
		return info.picLocalPath != null && new File(info.picLocalPath).exists() ? info : null;
	}

	/** Posts an ad request; the answer's text ("" for none), or null when the server was not reached. */
	static String request(Context context, String url, String appId, String lid, boolean isHs, String taskType) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		try {
			String body = Util.getRequestBody(context, 0, 0, appId, lid, isHs, UUID.randomUUID().toString(), taskType);
			HttpPost post = new HttpPost(url);
			post.setEntity(new StringEntity(body == null ? "" : body, "utf-8"));
			return LogUtils.execute(context, post);
		} catch (Exception e) {
			LogUtils.i(Log.TAG, "ad request failed " + url + " " + e.getMessage());
			return null;
		}
	}

	/** Sets the ad's String/int fields from the answer's values of the same names. */
	static void readInto(String answer, Object ad) {
		try {
			JSONObject json = new JSONObject(answer);
			for (java.lang.reflect.Field field : ad.getClass().getFields()) {
				if (json.has(field.getName()) && field.getType() == String.class) {
					field.set(ad, json.getString(field.getName()));
				} else if (json.has(field.getName()) && field.getType() == int.class) {
					field.setInt(ad, json.getInt(field.getName()));
				}
			}
		} catch (Exception e) {
			// an empty or unreadable answer carries no ad
		}
	}

	static String write(Object ad) {
		JSONObject json = new JSONObject();
		try {
			for (java.lang.reflect.Field field : ad.getClass().getFields()) {
				json.put(field.getName(), field.get(ad));
			}
		} catch (Exception e) {
		}
		return json.toString();
	}
}
