/*
 * Static entry point to the offer wall. init builds the shared MogoOffersManager and runs
 * InitRunnable on a one-thread scheduler. That runnable picks a country code from the SIM or the
 * locale, loads the configuration, may refine the country from the last known location, and then
 * refreshes points. RefreshPoints posts each offer's adapter getPoints call to the handler, and
 * adapters report raw per-type totals back through pointChange, which credits increases to
 * PointManager against a baseline kept in the platform_tmp_score preferences. addPoints and
 * spendPoints delegate to the manager and then post the PointManager total to the single
 * registered callback.
 */
package com.adsmogo.offers;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.adsmogo.offers.adapters.MogoOfferAdapter;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.bradavo.show.MainLoadCavasManager;
import net.bradavo.show.util.L;

/**
 * 积分墙类
 */
public class MogoOffer {
	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class, and
	 * every posted adapter call and callback runs on that thread.
	 */
	private static final Handler handler = new Handler();

	/**
	 * Null until init; getPoints, addPoints, spendPoints, showOffer and InitRunnable check it and
	 * log or fall back to a default when it is null.
	 */
	public static MogoOffersManager mogoOffersManager;
	public static boolean isRefreshing = false;
	/**
	 * One worker thread, so InitRunnable runs off the caller's thread and the tasks of repeated
	 * init calls run one after another.
	 */
	public static final ScheduledExecutorService scheduler = Executors
			.newScheduledThreadPool(1);

	public static HashMap<String, MogoOfferAdapter> adapterMap = new HashMap<String, MogoOfferAdapter>();

	/**
	 * 积分墙积分改变回调
	 */
	static MogoOfferPointCallBack pointCallBack;

	/**
	 * Lowercase country code shared by InitRunnable and clear; while it is null or empty,
	 * getSimLocation derives it again.
	 */
	public static String countryCode;

	/**
	 * Startup work run on the scheduler, in this order: country detection, configuration fetch, an
	 * optional location refinement, then a first point refresh.
	 */
	private static class InitRunnable implements Runnable {

		private Context context;
		private String key;

		public InitRunnable(Context context, String key) {
			this.context = context;
			this.key = key;
		}

		/**
		 * Refines countryCode from the last known fix, trying GPS first and then network, and
		 * refetches the configuration only when the geocoded country differs. Any exception, such
		 * as a missing permission, a geocoder failure or a null country code, is logged and
		 * countryCode keeps its old value.
		 */
		private void getGPSLocation() {
			/**
			 * 获取信息
			 */
			try {

				// 获取系统的定位服务
				LocationManager locationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				// 根据条件获取当前的位置信息Location
				Location location = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				
				if (location == null) {
					location = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				
				if(location != null){
					Geocoder geocoder = new Geocoder(context);
					// Up to five addresses are requested, but only the first one is read.
					List<Address> addressList = geocoder.getFromLocation(
							location.getLatitude(), location.getLongitude(), 5);
					if (addressList != null && addressList.size() > 0) {
						// 当前所设置的国家
						String country = addressList.get(0).getCountryCode()
								.toLowerCase();
						// 用户设置的国家有变化时，才重新请求config加载list
						if (!country.equals(countryCode)) {
							countryCode = country;							
							mogoOffersManager.fetchConfig();
						}
					} else {
						Log.e(MogoOffersUtil.ADSMOGO,
								"addressList is null or addressList.size() is 0");
					}
				} else {
					Log.w(MogoOffersUtil.ADSMOGO,
							"location is null");
				}

			} catch (Exception e) {
				Log.w(MogoOffersUtil.ADSMOGO,
						"get countryCode failed");

			}
		}

		/**
		 * Fills countryCode only while it is empty, so a code found earlier, including one from
		 * the location, is kept. An emulator, judged by the device id, uses the default locale's
		 * country. A real device uses the network country and falls back to the locale when that
		 * is empty: for example, no network ISO with locale zh_CN gives cn.
		 */
		private void getSimLocation() {

			// 根据IMEI判断是否在模拟器上运行
			if (TextUtils.isEmpty(countryCode)) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				String imeiSTR = null;
				try {
					imeiSTR = tm.getDeviceId();
				} catch (SecurityException e) {
					// no phone-state permission, or a platform that keeps the device id from apps
				}

				// A null or unreadable device id, or the fixed id compared here, counts as an emulator.
				boolean isEmulator = (imeiSTR == null)
						|| imeiSTR.equals("000000000000000");

				if (isEmulator) {
					countryCode = Locale.getDefault().getCountry()
							.toLowerCase();
				} else {
					countryCode = tm.getNetworkCountryIso().toLowerCase();
					if (TextUtils.isEmpty(countryCode)) {
						countryCode = Locale.getDefault().getCountry()
								.toLowerCase();
					}
				}
			}
		}

		@Override
		public void run() {
			// The country code is set before getConfiguration, and both the location lookup and
			// the point refresh depend on listSize being above zero after that call.
			if (mogoOffersManager != null) {
				// 获取国家/或定位信息
				getSimLocation();

				// 请求设置

				mogoOffersManager.getConfiguration();
				if (MogoOffersManager.listSize > 0) {
					// A null extra after getConfiguration is logged as a network error, and the
					// location step is skipped.
					if (mogoOffersManager.extra != null) {
						if (mogoOffersManager.extra.locationOn == 1) {
							/**
							 * 获取gps信息
							 */
							getGPSLocation();
						}
					} else {
						Log.v(MogoOffersUtil.ADSMOGO, "网络异常");
					}

				} else {
					Log.d(MogoOffersUtil.ADSMOGO, "积分墙列表为null");
				}

				// Points are refreshed only when the offer list is non-empty.
				if (MogoOffersManager.listSize > 0) {
					L.e("init over, refresh");
					RefreshPoints(context);
				}
			}
		}

	}

	/**
	 * iteratorSize records how many entries the opened_offer preference split into.
	 */
	static int iteratorSize = 0;
	static int iteratorIndex = 0;

	/**
	 * Posts the current PointManager total to the callback, then posts one getPoints(context, 1)
	 * call per loaded offer to the handler; each adapter reports its platform total back through
	 * pointChange. offersList must be non-null, because its size is read before the try.
	 */
	public static void RefreshPoints(Context context) {
		updatePoints(context);

		L.i("refresh", "/refresh");
		final SharedPreferences share = context.getSharedPreferences(
				"opened_offer", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();

		String opened_offer = share.getString("offers", "");
		L.i("offers", "/" + opened_offer + "/"
				+ MogoOffersManager.offersList.size());
		// The pipe is bracketed because split takes a regex; an empty stored string still yields
		// one element, so iteratorSize is at least 1.
		final String[] openedOffers = opened_offer.split("[|]");
		iteratorSize = openedOffers.length;
		L.i("size", "." + iteratorSize);

		try {

			for (int i = 0; i < MogoOffersManager.offersList.size(); i++) {
				// Each offer is held in a final local so the posted Runnable uses the offer of its
				// own iteration.
				final Offer offer = MogoOffersManager.offersList.get(i);
				handler.post(new Runnable() {
					public void run() {
						MogoOfferAdapter adapter = MogoOfferAdapter.getAdapter(
								context, offer);
						// When no adapter is returned, that offer is skipped.
						if (adapter != null) {
							adapter.getPoints(context, 1);
						}
					}
				});

			}
		} catch (Error e) {
		}

		if (false) {
			edit.clear();
			edit.commit();
		}
	}

	/**
	 * 初始化积分墙所需要的参数以及资源
	 * 
	 * @param context
	 *            Activity
	 * @param key
	 *            在AdsMOGO管理页面申请的APPID
	 */
	public static void init(final Context context, final String key) {
		// The manager is assigned before scheduling because InitRunnable does nothing while it is
		// null.
		mogoOffersManager = new MogoOffersManager(context, key);
		scheduler.schedule(new InitRunnable(context, key), 0,
				TimeUnit.SECONDS);
		// pointChange reads and writes these preferences, so it must not run before init.
		share = context.getSharedPreferences("platform_tmp_score", Context.MODE_PRIVATE);
		edit = share.edit();
	}

	/**
	 * 获取AdsMOGO积分墙积分
	 * 
	 * @return
	 */
	public static int getPoints(Context context) {
		// Stays 0 when init has not run.
		int tempPoints = 0;
		if (mogoOffersManager != null) {
			tempPoints = mogoOffersManager.getPoints();
		} else {
			Log.w(MogoOffersUtil.ADSMOGO, "操作积分失败");
		}
		return tempPoints;
	}

	/**
	 * 加分方法
	 * 
	 * @param points
	 *            奖励给用户的积分数量
	 */
	public static void addPoints(Context context, int points) {

		// After the manager changes the points, the PointManager total is posted to the callback.
		if (mogoOffersManager != null) {
			mogoOffersManager.addPoints(points);
			updatePoints(context);
		} else {
			Log.w(MogoOffersUtil.ADSMOGO, "操作积分失败");
		}

	}

	/**
	 * 扣分方法
	 * 
	 * @param points
	 *            扣除用户的积分
	 * @return 扣分结果；mogoOffersManager 为 null 时返回 false
	 */
	public static boolean spendPoints(Context context, int points) {
		boolean returnFlag = false;

		if (mogoOffersManager != null) {
			returnFlag = mogoOffersManager.spendPoints(points);
			updatePoints(context);
		} else {
			Log.w(MogoOffersUtil.ADSMOGO, "操作积分失败");
		}

		return returnFlag;
	}

	/**
	 * 设置是否显示积分墙自带的积分
	 * 
	 */
	public static void setMogoOfferScoreVisible(boolean flag) {
		MainLoadCavasManager.setScoreVisibile(flag);
	}

	/**
	 * 显示积分墙列表
	 */
	public static void showOffer(final Context context) {
		// Debounce: a call within 500 ms of the last accepted one is ignored, and a delayed post
		// on the handler clears the flag again.
		if (offerShowed) {
			System.out.println("please don't operate too fast");
			return;
		}
		offerShowed = true;
		handler.postDelayed(new Runnable() {
			public void run() {
				offerShowed = false;
			}
		}, 500);

		if (mogoOffersManager != null) {

			// A missing or empty list is reloaded from the cache before showing.
			if (MogoOffersManager.offersList == null
					|| MogoOffersManager.offersList.size() <= 0) {
				mogoOffersManager.loadCache(true);
			}

			mogoOffersManager.showOffers();

		} else {
			Log.w(MogoOffersUtil.ADSMOGO, "显示积分墙失败");

		}

	}

	/**
	 * 直接打开指定序号的积分墙
	 */
	public static void showSingleOffer(final Context context, final int index) {

		MogoOffersManager.showSingleOffer(context, index);
	}

	/**
	 * 设置积分获取的callback函数
	 * 
	 */
	public static void addPointCallBack(MogoOfferPointCallBack callBack) {
		// Only one callback is kept: a new one replaces the old one, and null stops notifications.
		pointCallBack = callBack;
	}

	/**
	 * 清理数据，释放所使用的资源
	 */
	public static void clear(Context context) {
		// Resets static state so a later init starts fresh; the empty countryCode makes
		// getSimLocation detect the country again. Any exception is swallowed.
		Log.v(MogoOffersUtil.ADSMOGO, "clear data");
		try {
			MogoOffersManager.clear(context);
			if (MogoOffersManager.offersList != null) {
				MogoOffersManager.offersList.clear();
				MogoOffersManager.offersList = null;
			}

			countryCode = "";
			MogoOffersManager.URL_INDEX = 0;
			MogoOffersManager.offertempConfig.clear();
		} catch (Exception e) {
		}
	}

	/**
	 * 设置获取积分占位文案
	 */
	public static void setOfferEntranceMsg(String msg) {
		MogoOffersManager.setOfferEntranceMsg(msg);
	}

	/**
	 * 设置积分墙列表title占位文案
	 */
	public static void setOfferListTitle(String title) {
		MogoOffersManager.setOfferListTitle(title);
	}

	/**
	 * 设置积分墙列表回调值
	 */
	public static void setMogoOfferListCallback(
			MogoOfferListCallback mogoOfferListCallback) {
		MogoOffersManager.setMogoOfferListCallback(mogoOfferListCallback);
	}

	static SharedPreferences share = null;
	static SharedPreferences.Editor edit = null;

	/**
	 * Keeps each platform's raw total per type under the key type, with a separate Init plus type
	 * flag, and credits only increases to PointManager. Synchronized so concurrent reports do not
	 * interleave their reads and writes of the baseline.
	 */
	public synchronized static void pointChange(Context context,
			MogoOfferAdapter adapter, int type, int point) {
		L.d("type/point", "/" + type + "/" + point);
		// 从share读取原始的积分
		int oriPoint = share.getInt("" + type, -1);
		L.d("type/oripoint", "/" + oriPoint);
		// The first report for a type only sets the baseline, if none is stored, and the flag,
		// with no credit and no callback. Example for type 3: a first report of 100 stores 100. A
		// later 130 credits 30 and stores 130. A later 120 only logs, leaving the baseline at 130,
		// and still notifies the callback.
		if (share.getBoolean("Init" + type, false) == false) {
			if (oriPoint == -1) {
				edit.putInt("" + type, point);
			}
			edit.putBoolean("Init" + type, true);
			edit.commit();
		}
		// 第一次不刷新
		else if (oriPoint == -1) {
			// The flag is set but no baseline is stored, so this value becomes the baseline
			// without any credit.
			edit.putInt("" + type, point);
			edit.commit();
		} else if (oriPoint != point) {
			int diff = point - oriPoint;
			if (diff == 0) {
			} else {
				PointManager manager = new PointManager(context);
				// 加分
				if (diff > 0) {
					L.d("add", "add/" + diff);
					manager.plusScore(Math.abs(diff));
					edit.putInt("" + type, point);// 保存为原始积分
					edit.commit();
				}
				// 减分
				else {
					L.d("minus", "minus/" + diff);
				}

			}

			// Any change, up or down, posts the fresh PointManager total to the callback.
			handler.post(new Runnable() {
				@Override
				public void run() {
					long score = new PointManager(context).getScore();
					if (pointCallBack != null) {
						pointCallBack.updatePoint(score);
					}
				}
			});

		}

	}

	/**
	 * 读取当前积分并通知回调
	 */
	private static void updatePoints(Context context) {
		// The score is read on the calling thread; only the callback runs on the handler.
		final long score = new PointManager(context).getScore();
		L.e("oriPoint", "/" + score);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (pointCallBack != null) {
					pointCallBack.updatePoint(score);
				}
			}
		});
	}

	/**
	 * showOffer sets this for 500 ms to drop rapid repeat calls.
	 */
	public static boolean offerShowed = false;

}
