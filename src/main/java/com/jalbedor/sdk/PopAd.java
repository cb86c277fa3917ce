/*
 * showPopAD opens PopADActivity with the ad kept for its type, then removes that ad from storage.
 * A receiver passes the screen's click, close and detail-page-close broadcasts to the listener.
 * destory removes that receiver.
 */
package com.jalbedor.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows the kept pop-up ad in PopADActivity and turns the screen's broadcasts into PopADListener calls, each once
 * per shown ad.
 */
public class PopAd {

	public enum PopAdType {
		FitSize, FullScreen
	}

	private Context mContext;
	private PopAdType mAdType;
	private PopADListener mListener;
	private String mPvid;
	private boolean mRegistered = false;
	/**
	 * Actions already passed on for the current ad; each show clears it, so a repeated close
	 * broadcast is ignored.
	 */
	private final Set<String> mReported = new HashSet<String>();

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String objectId = intent.getStringExtra("objectid");
			// A broadcast with no objectid passes; one naming another pvid is dropped.
			if (objectId != null && !objectId.equals(mPvid)) {
				return;
			}
			String action = intent.getAction();
			// add returns false for an action already seen.
			if (!mReported.add(action)) {
				return;
			}
			if (Util.POPADCLICKEDACTION.equals(action)) {
				mListener.popADClicked();
			} else if (Util.POPADCLOSEDACTION.equals(action)) {
				mListener.popADClosed();
			} else if (Util.ADDETAILFROMPOPCLOSEDACTION.equals(action)) {
				mListener.adpageClosed();
			}
		}
	};

	public PopAd(Context context, PopAdType adType, PopADListener listener) {
		mContext = context;
		mAdType = adType;
		mListener = listener;
	}

	public void showPopAD() {
		PopAdObject ad = Ad.getPopAd(mContext, mAdType);
		// With no ad, noAdFound is reported before the network is checked.
		if (!Util.isHaveAd(mContext, mAdType)) {
			mListener.noAdFound();
			return;
		}
		if (!Util.isNetworkAvailable(mContext)) {
			mListener.networkNotAvailable();
			return;
		}
		// Registered once per PopAd; later shows reuse it.
		if (!mRegistered) {
			IntentFilter filter = new IntentFilter(Util.POPADCLICKEDACTION);
			filter.addAction(Util.POPADCLOSEDACTION);
			filter.addAction(Util.ADDETAILFROMPOPCLOSEDACTION);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(mReceiver, filter);
			}
			mRegistered = true;
		}
		// pvid and reported actions are set before the screen starts, so its broadcasts match this
		// ad.
		mPvid = ad.pvid;
		mReported.clear();

		Intent intent = new Intent(mContext, PopADActivity.class);
		intent.putExtra("width", ad.width);
		intent.putExtra("height", ad.height);
		intent.putExtra("page", ad.page);
		intent.putExtra("objectid", ad.pvid);
		// getPopAd then returns null until prepareInterstitialAd, or requestPopAD with save, keeps
		// another ad.
		Ad.clearPopAd(mContext, mAdType);
		// A non-Activity context can start an activity only in a new task.
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
		// The impression is reported right after startActivity, not when the screen draws.
		mListener.popADImpression();
	}

	public void destory() {
		if (mRegistered) {
			// Failures while unregistering are swallowed, so destory throws nothing.
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch (Exception e) {
			}
			mRegistered = false;
		}
	}
}
