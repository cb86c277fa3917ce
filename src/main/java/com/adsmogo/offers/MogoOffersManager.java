/*
 * Fetches the offer-platform list for an app key and country from a set of config servers, parses
 * it into the static offersList, and then shows one platform directly or a chooser dialog when
 * there are several. getConfiguration looks first in the in-memory offertempConfig map, then tries
 * each server in turn. A config that parses is kept both in memory and in SharedPreferences, and a
 * failed fetch falls back to the stored copy. State is static and shared by all instances: every
 * constructor overwrites keyAdMogo, and later calls read listSize, offersList and the dialog
 * texts. Points are kept separately through PointManager.
 */
package com.adsmogo.offers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.adsmogo.offers.adapters.MogoOfferAdapter;
import com.adsmogo.offers.obj.Extra;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.bradavo.show.util.AdsMogoNetWorkHelper;
import net.bradavo.show.util.L;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分墙配置与显示: 从配置服务器取平台列表 (缓存于 SharedPreferences), 显示一个或选择列表
 */
public class MogoOffersManager {
	/** 配置服务器, 依次尝试 */
	public static final String[] CONFIG_URLS = { "http://config.mogo.offers.example:8082/offerconfig?appid=%s&country=%s",
			"http://config2.mogo.offers.example:8082/offerconfig?appid=%s&country=%s" };
	/** 展示计数 */
	public static final String IMPRESSION_URL = "http://config.mogo.offers.example:8082/offerimp?appid=%s&type=%d&country=%s";

	/**
	 * Static, so every call uses the key of the most recently constructed manager, including calls
	 * to the static methods.
	 */
	public static String keyAdMogo;
	/**
	 * Size of the last list that parsed; a failed parse leaves the old value, because parseConfig
	 * sets it only on success.
	 */
	public static int listSize = 0;
	/**
	 * Replaced as a whole on each successful parse rather than changed item by item.
	 */
	public static List<Offer> offersList = new ArrayList<Offer>();
	/** 当前使用的配置服务器序号 */
	public static int URL_INDEX = 0;
	/** 本次运行已取得的配置 (key|国家 → 配置串) */
	public static HashMap<String, String> offertempConfig = new HashMap<String, String>();

	static String offerEntranceMsg = "获取积分";
	static String offerListTitle = "免费获取积分";
	static MogoOfferListCallback mogoOfferListCallback;

	public Extra extra;
	private Context context;

	public MogoOffersManager(Context context, String key) {
		this.context = context;
		keyAdMogo = key;
	}

	/**
	 * 取配置 (阻塞, 在 MogoOffer 的线程上运行)
	 */
	public void getConfiguration() {
		// A null country is sent and cached as an empty string instead of the text "null" that
		// String.format would produce.
		String country = MogoOffer.countryCode == null ? "" : MogoOffer.countryCode;
		String config = offertempConfig.get(keyAdMogo + "|" + country);
		if (config == null) {
			// Tries each server once, starting at the last one that answered and wrapping around.
			// For example, with two servers and URL_INDEX 1 the order is index 1, then index 0.
			// The loop stops at the first non-null body.
			for (int i = 0; i < CONFIG_URLS.length && config == null; i++) {
				int index = (URL_INDEX + i) % CONFIG_URLS.length;
				try {
					String url = String.format(CONFIG_URLS[index], URLEncoder.encode(keyAdMogo, "UTF-8"), country);
					config = new AdsMogoNetWorkHelper().getContentByGetType(url);
				} catch (Exception e) {
					// Any exception, including one from encoding, counts as no answer and moves on
					// to the next server.
					config = null;
				}
				if (config != null) {
					// Set whenever a body comes back, even one that later fails to parse, so the
					// next fetch starts at this server.
					URL_INDEX = index;
				}
			}
		}
		// A body that does not parse is treated like no answer: neither cache is updated, and the
		// stored copy is parsed instead.
		if (config != null && parseConfig(config)) {
			offertempConfig.put(keyAdMogo + "|" + country, config);
			// Stored under the key alone, without the country, so the fallback copy is from
			// whichever country was fetched last.
			getShare().edit().putString(keyAdMogo, config).commit();
		} else {
			Log.w(MogoOffersUtil.ADSMOGO, "get configuration failed, use cache");
			// Passes false because the callback below is notified in both branches.
			loadCache(false);
		}
		if (mogoOfferListCallback != null) {
			mogoOfferListCallback.onOfferListLoaded(listSize);
		}
	}

	/**
	 * 国家变化后重新取配置
	 */
	public void fetchConfig() {
		getConfiguration();
	}

	/**
	 * 从缓存读取配置
	 */
	public void loadCache(boolean notify) {
		// When nothing is stored, the current list and listSize stay as they are.
		String config = getShare().getString(keyAdMogo, null);
		if (config != null) {
			parseConfig(config);
		}
		if (notify && mogoOfferListCallback != null) {
			mogoOfferListCallback.onOfferListLoaded(listSize);
		}
	}

	private SharedPreferences getShare() {
		return context.getSharedPreferences("mogo_offer_config", Context.MODE_PRIVATE);
	}

	/**
	 * {"offers":[{"type":270,"key":"","key2":"","name":""}],"extra":{"locationOn":0}}
	 */
	boolean parseConfig(String config) {
		// Builds the list in a local variable and assigns extra, offersList and listSize only
		// after the whole config has parsed, so a bad entry leaves the previous state untouched.
		try {
			JSONObject json = new JSONObject(config);
			JSONArray array = json.getJSONArray("offers");
			List<Offer> list = new ArrayList<Offer>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Offer offer = new Offer();
				// type is required, and getInt throws when it is missing; key and key2 default to
				// empty, and name defaults to the current entrance text.
				offer.type = item.getInt("type");
				offer.key = item.optString("key");
				offer.key2 = item.optString("key2");
				offer.name = item.optString("name", offerEntranceMsg);
				list.add(offer);
			}
			Extra e = new Extra();
			JSONObject ex = json.optJSONObject("extra");
			if (ex != null) {
				// Without an extra object, locationOn stays 0.
				e.locationOn = ex.optInt("locationOn");
			}
			extra = e;
			offersList = list;
			listSize = list.size();
			return true;
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "parse configuration failed", e);
			return false;
		}
	}

	/**
	 * 一个平台直接显示, 多个时显示选择列表
	 */
	public void showOffers() {
		// With an empty list nothing is shown; only a warning is logged.
		if (offersList == null || offersList.size() == 0) {
			Log.w(MogoOffersUtil.ADSMOGO, "积分墙列表为空");
			return;
		}
		if (offersList.size() == 1) {
			showOffer(context, offersList.get(0));
			return;
		}
		// The copy keeps the click index pointing into the same list the names came from, even if
		// a later parse replaces offersList.
		final List<Offer> list = new ArrayList<Offer>(offersList);
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).name;
		}
		new AlertDialog.Builder(context).setTitle(offerListTitle)
				.setAdapter(new MogoOfferChooserAdapter(context, names), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showOffer(context, list.get(which));
					}
				}).show();
	}

	private static void showOffer(Context context, Offer offer) {
		try {
			MogoOfferAdapter.handle(context, offer);
		} catch (Throwable e) {
			Log.w(MogoOffersUtil.ADSMOGO, "show offer failed, type " + offer.type);
		}
	}

	/**
	 * 展示计数
	 */
	public void countImpression(final Offer offer) {
		// Starts a new thread for each impression; the status code is not checked, and only
		// exceptions are logged.
		new Thread(new Runnable() {
			public void run() {
				try {
					String url = String.format(IMPRESSION_URL, URLEncoder.encode(keyAdMogo, "UTF-8"), offer.type,
							MogoOffer.countryCode == null ? "" : MogoOffer.countryCode);
					new AdsMogoNetWorkHelper().getStatusCodeByGetType(url);
				} catch (Exception e) {
					L.e(MogoOffersUtil.ADSMOGO, "count impression failed", e);
				}
			}
		}).start();
	}

	public int getPoints() {
		// Narrows the stored long score to int.
		return (int) new PointManager(context).getScore();
	}

	public void addPoints(int points) {
		new PointManager(context).plusScore(points);
	}

	public boolean spendPoints(int points) {
		PointManager manager = new PointManager(context);
		// Declines without changing anything when the balance is too low. For example, with a
		// score of 30, spending 50 returns false, while spending 30 leaves 0.
		if (manager.getScore() < points) {
			return false;
		}
		manager.minusScore(points);
		return true;
	}

	public static void showSingleOffer(Context context, int index) {
		// The index counts into the list from the last successful parse; an index out of range
		// only logs a warning.
		if (offersList == null || index < 0 || index >= offersList.size()) {
			Log.w(MogoOffersUtil.ADSMOGO, "no offer at " + index);
			return;
		}
		showOffer(context, offersList.get(index));
	}

	public static void clear(Context context) {
		if (offersList == null) {
			return;
		}
		for (Offer offer : offersList) {
			// Passes each kept offer to its platform adapter's clear.
			MogoOfferAdapter.clear(context, offer);
		}
	}

	public static void setOfferEntranceMsg(String msg) {
		offerEntranceMsg = msg;
	}

	public static void setOfferListTitle(String title) {
		offerListTitle = title;
	}

	public static void setMogoOfferListCallback(MogoOfferListCallback callback) {
		mogoOfferListCallback = callback;
	}
}
