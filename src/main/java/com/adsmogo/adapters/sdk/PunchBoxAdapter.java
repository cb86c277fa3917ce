/*
 * Connects the PunchBox SDK to the AdsMogo framework for fixed ad views (type 2) and full-screen
 * ads (type 128). handle() reads two IDs from the ration key JSON, initializes the PunchBox
 * singleton with them and the app version, then either loads a fixed view or, for full-screen,
 * reports readiness after a fixed delay. The adapter is its own AdListener: presentation reports
 * success, load failure reports failure and dismissal reports a close. showInterstitialAd()
 * displays the full-screen ad, and finish() destroys the view and releases the singleton.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.punchbox.PunchBox;
import com.punchbox.exception.PBException;
import com.punchbox.listener.AdListener;
import com.punchbox.request.FixedAdRequest;
import com.punchbox.view.FixedAdView;
import com.punchbox.view.FullScreenAdView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PunchBoxAdapter extends AdsMogoAdapter implements AdListener {
	private AdsMogoConfigInterface adsMogoConfigInterface;
	private Activity activity;
	private AdsMogoConfigCenter configCenter;
	private FixedAdView mFixedadView = null;
	private FullScreenAdView mFullAdView = null;
	/**
	 * Filled from the ration key JSON fields mAdMobiID and mPunchBoxID; empty until handle()
	 * parses them.
	 */
	private String mAdMobiID = "";
	private String mPunchBoxID = "";
	private String mPunchBoxVersion = "";
	private PunchBox mPB;

	/**
	 * 方法描述：构造方法
	 * 
	 * @param adsMogoConfigInterface
	 * @param ration
	 * @see PunchBoxAdapter
	 */
	public PunchBoxAdapter(AdsMogoConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	@Override
	public void handle() {
		adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
		if (adsMogoConfigInterface == null) {
			return;
		}
		WeakReference<Activity> ac = adsMogoConfigInterface
				.getActivityReference();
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
		// 获取后台key
		try {
			JSONObject json = new JSONObject(getRation().key);
			mAdMobiID = json.getString("mAdMobiID");
			mPunchBoxID = json.getString("mPunchBoxID");
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "PunchBoxAdapter get key err:" + e);
			sendResult(false, null);
			return;
		}
		// 获取版本号
		try {
			// Version name of the host app; if the lookup throws, "1.0" is passed instead so init
			// still runs.
			mPunchBoxVersion = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			mPunchBoxVersion = "1.0";
			e.printStackTrace();
		}

		mPB = PunchBox.getInstance();
		mPB.init(activity, mPunchBoxID, mAdMobiID, mPunchBoxVersion);

		// Types other than 128 and 2 start no timer and report nothing.
		if (configCenter.getAdType() == 128) {
			startFullTimer();
			isFull();
		} else if (configCenter.getAdType() == 2) {
			startTimer();
			mFixedadView = new FixedAdView(activity);
			FixedAdRequest mFixedRequest = new FixedAdRequest(activity);
			mFixedadView.setRequestInterval(601);
			mFixedadView.setAdListener(this);
			mFixedadView.loadAd(mFixedRequest);
		}
	}

	/**
	 * Full-screen readiness is not tied to an SDK load callback: a background thread waits 1500
	 * ms, then posts to handler, whose handleMessage calls sendReadyed(). An interrupt during the
	 * wait reports failure instead.
	 */
	public void isFull() {
		Thread timeOut = new Thread() {
			public void run() {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					sendResult(false, null);
					return;
				}
				Looper.prepare();
				handler.sendMessage(handler.obtainMessage());
			}
		};
		timeOut.start();
	}

	/**
	 * Built with the no-argument constructor when the adapter is constructed, so messages are
	 * handled on that thread's looper, not on the sleeping thread.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			sendReadyed();
		}
	};

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "PunchBoxAdapter time out");
		sendResult(false, mFixedadView);
	}

	@Override
	public Ration click() {
		return getRation();
	}

	public void finish() {
		if (mFixedadView != null) {
			mFixedadView.destroy();
		}
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener = null;
		}
		// Releases the shared PunchBox instance that handle() initialized.
		PunchBox.getInstance().release();
		Log.e("AdsMOGO SDK", "PunchBoxAdapter Finished");
	}

	@Override
	public void onReceiveAd() {

	}

	@Override
	public void onFailedToReceiveAd(PBException e) {
		Log.e("AdsMOGO SDK", "PunchBox 失败代码: " + e.getErrorCode());
		sendResult(false, mFixedadView);
	}

	@Override
	public void onPresentScreen() {
		Log.e("AdsMOGO SDK", "onPresentScreen 成功展示在屏幕上");
		sendResult(true, mFixedadView);
	}

	@Override
	public void onDismissScreen() {
		L.i("AdsMOGO SDK", "PunchBox onDismissScreen");
		sendCloseed();
	}

	/**
	 * 方法描述：向AdsMogoLayout回传请求广告结果
	 * 
	 * @param isSuccessed
	 *            成功返回true,失败返回false
	 */
	private void sendResult(boolean isSuccessed, ViewGroup adsogadView) {
		// Stops the timer and reports only the first result, then clears the listener. Success
		// passes code 79 with wrap-content sizes for type 2 and without sizes for type 128; for
		// any other type no success is sent, yet the listener is still cleared.
		shoutdownTimer();
		if (activity != null && !activity.isFinishing()) {
			if (null != adsMogoCoreListener) {
				if (!isSuccessed) {
					adsMogoCoreListener.requestAdFail(adsogadView);
				} else {
					if (configCenter.getAdType() == 2) {
						adsMogoCoreListener.requestAdSuccess(
								adsogadView,
								79,
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
					} else if (configCenter.getAdType() == 128) {
						adsMogoCoreListener.requestAdSuccess(
								adsogadView,
								79);
					}
				}
				adsMogoCoreListener = null;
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

	@Override
	public void showInterstitialAd() {
		super.showInterstitialAd();
		try {
			// The timer is restarted because sendReadyed() stopped it; it now bounds the wait for
			// onPresentScreen.
			startFullTimer();
		} catch (Exception e) {
			startTimer();
		}
		mFullAdView = new FullScreenAdView(activity);
		mFullAdView.setAdListener(this);
		int mPunchBoxOrientation = 1;
		// Configuration reports 1 for portrait; portrait passes 2 to showFullAd, any other
		// orientation passes 1.
		if (activity.getResources().getConfiguration().orientation == 1) {
			mPunchBoxOrientation = 2;
		}
		mPB.showFullAd(mPunchBoxOrientation, activity, this);
	}
}
