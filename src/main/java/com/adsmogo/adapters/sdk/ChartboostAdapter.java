/*
 * Wraps the Chartboost SDK as a full-screen interstitial source for the AdsMogo framework.
 * handle() resolves the activity and config, checks the ad type, reads AppID and AppSignature from
 * the ration key JSON, then starts a Chartboost session and caches an interstitial. The anonymous
 * delegate turns SDK callbacks into framework reports: caching reports readiness, and showing,
 * failing, clicking and dismissing map to success, failure, click counting and a close notice.
 * showInterstitialAd() later displays the cached ad. A timer runs between these steps,
 * requestTimeOut() reports failure if it fires first, and each report path stops the timer.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.interstitial.AdsMogoInterstitialCore;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ChartboostAdapter extends AdsMogoAdapter {
	/**
	 * Shared Chartboost instance, set only once session setup begins; showInterstitialAd() does
	 * nothing while it is null.
	 */
	private Chartboost cb;
	private AdsMogoConfigInterface adsMogoConfigInterface;
	private AdsMogoConfigCenter configCenter;
	private Activity activity;
	/**
	 * Answers yes to every request and display query and forwards only interstitial events to the
	 * framework; more-apps events are only logged.
	 */
	private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {

		@Override
		public boolean shouldRequestInterstitial(String location) {
			Log.i("AdsMOGO SDK", "SHOULD REQUEST INSTERSTITIAL '" + location + "'?");
			return true;
		}

		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			return true;
		}

		@Override
		public boolean shouldRequestMoreApps() {
			return true;
		}

		@Override
		public boolean shouldDisplayInterstitial(String location) {
			Log.i("AdsMOGO SDK", "SHOULD DISPLAY INTERSTITIAL '" + location + "'?");
			return true;
		}

		@Override
		public boolean shouldDisplayMoreApps() {
			Log.i("AdsMOGO SDK", "SHOULD DISPLAY MORE APPS?");
			return true;
		}

		@Override
		public void didShowInterstitial(String location) {
			Log.i("AdsMOGO SDK", "INTERSTITIAL '" + location + "' SHOWN");
			// Being displayed is what counts as a successful request; caching only marks the
			// adapter ready.
			sendResult(true, null);
		}

		@Override
		public void didCloseInterstitial(String location) {
			Log.i("AdsMOGO SDK", "INSTERSTITIAL '" + location + "' CLOSED");
		}

		@Override
		public void didClickInterstitial(String location) {
			Log.i("AdsMOGO SDK", "DID CLICK INTERSTITIAL '" + location + "'");
			sendCountClick();
		}

		@Override
		public void didDismissInterstitial(String location) {
			Log.i("AdsMOGO SDK", "INTERSTITIAL '" + location + "' DISMISSED");
			sendCloseed();
		}

		@Override
		public void didCloseMoreApps() {
			Log.i("AdsMOGO SDK", "MORE APPS CLOSED");
		}

		@Override
		public void didClickMoreApps() {
			Log.i("AdsMOGO SDK", "MORE APPS CLICKED");
		}

		@Override
		public void didDismissMoreApps() {
			Log.i("AdsMOGO SDK", "MORE APPS DISMISSED");
		}

		@Override
		public void didCacheInterstitial(String location) {
			Log.i("AdsMOGO SDK", "INTERSTITIAL '" + location + "' CACHED");
			sendReadyed();
		}

		@Override
		public void didFailToLoadInterstitial(String location) {
			Log.i("AdsMOGO SDK", "INTERSTITIAL '" + location + "' REQUEST FAILED");
			sendResult(false, null);
		}

		@Override
		public void didCacheMoreApps() {
			Log.i("AdsMOGO SDK", "MORE APPS CACHED");
		}

		@Override
		public void didShowMoreApps() {
			Log.i("AdsMOGO SDK", "MORE APPS SHOWED");
		}

		@Override
		public void didFailToLoadMoreApps() {
			Log.i("AdsMOGO SDK", "MORE APPS REQUEST FAILED");
		}

		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() {
			return true;
		}
	};

	public ChartboostAdapter(AdsMogoConfigInterface adsMogoLayout, Ration ration) {
		super(adsMogoLayout, ration);
	}

	@Override
	public void handle() {
		// Each weak reference may have been cleared; any missing piece ends the request here,
		// before a timer starts, so nothing is reported.
		adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
		if (adsMogoConfigInterface == null) {
			return;
		}
		WeakReference<Activity> ac = adsMogoConfigInterface.getActivityReference();
		if (ac == null) {
			return;
		}
		activity = ac.get();
		if (activity == null) {
			return;
		}
		configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
		if (configCenter == null) {
			return;
		}

		// only full-screen (type 128) is supported
		if (configCenter.getAdType() == 128) {
			try {
				// The full-screen timer is preferred; if starting it throws, the ordinary timer is
				// used so a timeout can still fire.
				startFullTimer();
			} catch (Exception e) {
				startTimer();
			}
		} else {
			L.e("AdsMOGO SDK", "nonsupport type");
			sendResult(false, null);
			return;
		}

		String appId = "";
		String appSignature = "";
		try {
			// getString throws when a field is absent, so a key lacking AppID or AppSignature
			// lands in the catch and reports failure; a present but empty value is caught by the
			// check below.
			JSONObject json = new JSONObject(getRation().key);
			appId = json.getString("AppID");
			appSignature = json.getString("AppSignature");
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "getkey err:" + e);
			sendResult(false, null);
			return;
		}

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)) {
			L.e("AdsMOGO SDK", "getkey is null");
			sendResult(false, null);
			return;
		}

		try {
			// onCreate must come before startSession and cacheInterstitial; the delegate passed
			// here receives didCacheInterstitial or didFailToLoadInterstitial for the cache
			// request.
			cb = Chartboost.sharedChartboost();
			cb.onCreate(activity, appId, appSignature, chartBoostDelegate);
			cb.startSession();
			cb.cacheInterstitial();
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "charboost err:" + e);
			sendResult(false, null);
			return;
		}

	}

	@Override
	public void finish() {
	}

	@Override
	public Ration click() {
		return null;
	}

	@Override
	public void showInterstitialAd() {
		super.showInterstitialAd();
		try {
			// The timer is restarted because sendReadyed() stopped it; it now bounds the wait for
			// didShowInterstitial.
			startFullTimer();
		} catch (Exception e) {
			startTimer();
		}
		if (cb != null) {
			cb.onStart(activity);
			cb.showInterstitial();
		}
	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "charboost time out");
		sendResult(false, null);
	}

	/**
	 * Stops the timer, then reports to the core listener and clears it, so only the first result
	 * is delivered: a timeout after a shown ad, or a failure after success, is dropped. Nothing is
	 * reported while the activity is finishing. Success passes the fixed code 74 with the view.
	 */
	private void sendResult(boolean isSuccessed, ViewGroup adsogadView) {
		shoutdownTimer();
		if (activity != null && !activity.isFinishing()) {
			if (null != adsMogoCoreListener) {
				if (!isSuccessed) {
					adsMogoCoreListener.requestAdFail(adsogadView);
				} else {
					adsMogoCoreListener.requestAdSuccess(adsogadView, 74);
				}
				adsMogoCoreListener = null;
			}
		}
	}

	public void sendCountClick() {
		// Clicks go to the interstitial core for type 128 and to the general core for types 2 and
		// 16; any other type counts nothing.
		if(configCenter.getAdType()==128){
			AdsMogoInterstitialCore core = adsMogoInterstitialCoreReference.get();
			if (core != null) {
				core.countClick(getRation());
			}
		}
		else if(configCenter.getAdType()==2||configCenter.getAdType()==16){
			AdsMogoCore core = adsMogoCoreReference.get();
			if (core != null) {
				core.countClick(getRation());
				
			}
		}
	}
	
	
	private void sendCloseed() {
		shoutdownTimer();
		if (activity != null && !activity.isFinishing()) {
			if (adsMogoInterstitialCloseedListener != null) {
				adsMogoInterstitialCloseedListener.onInterstitialCloseed();
			}
			adsMogoInterstitialCloseedListener = null;
		}

	}

	/**
	 * Marks the adapter ready and reports the ration name to the ready listener, or a fixed
	 * fallback label when the name is empty; the listener is then cleared so readiness is
	 * announced once.
	 */
	private void sendReadyed() {
		shoutdownTimer();
		if (activity != null && !activity.isFinishing()) {
			setReadyed(true);
			if (adsMogoReadyCoreListener != null) {
				String belongKey = getRation().name;
				adsMogoReadyCoreListener.onReadyed((TextUtils.isEmpty(belongKey) ? "补余"
						: belongKey));
			}
			adsMogoReadyCoreListener = null;
		}

	}

}
