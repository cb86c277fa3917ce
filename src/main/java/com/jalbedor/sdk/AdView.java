/*
 * Each loadNextAd runs the request on a new thread and posts the answer to the main thread. There
 * showAd fills the WebView, sends the display report, tells the listener and, with reloading on,
 * schedules a ReloadTask. Navigation in the page becomes bannerClicked, a click report and
 * SMADPage.open. The receiver for detail-page closes is registered on attach and removed on
 * detach.
 */
package com.jalbedor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Timer;

/**
 * The banner: a WebView showing the ad page fetched from the URL list's burl, an optional close button, and, when
 * reloading is on, the next ad fetched by a ReloadTask every RELOAD_INTERVAL ms while the view is attached.
 */
public class AdView extends RelativeLayout {
	/**
	 * Delay in ms, 30 s, from each answer shown (ad or none) to the next ReloadTask.
	 */
	static final long RELOAD_INTERVAL = 30000;

	private String mLid;
	private String mAppId;
	/**
	 * pvid of the ad on screen, matched against close broadcasts and passed on when the clicked
	 * page opens.
	 */
	private String mPvid;
	private String mClickReportUrl;
	private BannerListener mListener;
	private WebView mWebView;
	private Timer mTimer;
	/**
	 * Set once on detach, so showAd ignores answers still in flight.
	 */
	private boolean mDetached = false;
	/**
	 * Main-looper handler, so showAd touches the WebView on the UI thread whichever thread
	 * fetched.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private BroadcastReceiver mPageClosed = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the close of a page opened from this banner's current ad reaches the listener.
			if (mPvid != null && mPvid.equals(intent.getStringExtra("objectid"))) {
				mListener.adpageClosed();
			}
		}
	};

	public AdView(String lid, Context context, String appId, boolean showCloseButton, boolean autoReload, BannerListener listener) {
		super(context);
		mLid = lid;
		mAppId = appId;
		mListener = listener;
		mWebView = new WebView(context);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				onAdClicked(url);
				return true;
			}
		});
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (showCloseButton) {
			// Util.getRawSize sizes the button from 20 dip. It sits top-right and is added after
			// the WebView, so it draws above it.
			int size = (int) Util.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, 20);
			LayoutParams closeParams = new LayoutParams(size, size);
			closeParams.addRule(ALIGN_PARENT_RIGHT);
			closeParams.addRule(ALIGN_PARENT_TOP);
			ImageView close = new ImageView(context);
			close.setImageBitmap(ResUtils.stringtoBitmap(ResUtils.popADCloseString));
			close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The view does not remove itself; it only calls bannerClosed.
					mListener.bannerClosed();
				}
			});
			addView(close, closeParams);
		}
		if (autoReload) {
			// A daemon timer, so it does not hold the process; when null, no reload happens.
			mTimer = new Timer(true);
		}
		Util.updatePublisherID(context, appId);
		// The first request starts in the constructor, before the view is attached.
		loadNextAd();
	}

	/**
	 * Pixels for the WebView only; its layout params exist because addView gave them.
	 */
	public void setAdspaceWidth(int width) {
		mWebView.getLayoutParams().width = width;
		mWebView.requestLayout();
	}

	public void setAdspaceHeight(int height) {
		mWebView.getLayoutParams().height = height;
		mWebView.requestLayout();
	}

	void loadNextAd() {
		final Context app = getContext().getApplicationContext();
		new Thread(new Runnable() {
			public void run() {
				URLListContent urls = URLUtils.getURLList(app, System.currentTimeMillis());
				// A null answer (no URL list or server not reached) still posts an empty ad, so
				// the listener hears noAdFound.
				String answer = urls == null ? null : Ad.request(app, urls.burl, mAppId, mLid, false, "banner");
				final PopAdObject ad = new PopAdObject();
				if (answer != null) {
					Ad.readInto(answer, ad);
				}
				mHandler.post(new Runnable() {
					public void run() {
						showAd(ad);
					}
				});
			}
		}).start();
	}

	private void showAd(PopAdObject ad) {
		if (mDetached) {
			return;
		}
		// An empty page or the text NULL means the server had no ad.
		if (!TextUtils.isEmpty(ad.page) && !ad.page.equalsIgnoreCase("NULL")) {
			mPvid = ad.pvid;
			mClickReportUrl = ad.clickReportUrl;
			mWebView.loadDataWithBaseURL(null, ad.page, "text/html", "utf-8", null);
			report(getContext(), ad.displayReportUrl);
			mListener.bannerShown(ad.pvid);
		} else {
			mListener.noAdFound();
		}
		// Scheduled after every answer, ad or not, so a reloading banner keeps asking until
		// detached.
		if (mTimer != null) {
			mTimer.schedule(new ReloadTask(this), RELOAD_INTERVAL);
		}
	}

	private void onAdClicked(String url) {
		mListener.bannerClicked();
		report(getContext(), mClickReportUrl);
		SMADPage.open(getContext(), url, mPvid, mLid, "banner");
	}

	/**
	 * Two URLs joined by ～ give two GET requests on one new thread; empty input sends none.
	 */
	static void report(final Context context, final String reportUrls) {
		if (TextUtils.isEmpty(reportUrls)) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				for (String url : reportUrls.split("～")) {
					LogUtils.sendReportHttpRequest(context, url);
				}
			}
		}).start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter(Util.ADDETAILFROMBANNERCLOSEDACTION);
		// From Android 13 the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getContext().registerReceiver(mPageClosed, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(mPageClosed, filter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mDetached = true;
		getContext().unregisterReceiver(mPageClosed);
		if (mTimer != null) {
			// Cancelling drops any pending ReloadTask.
			mTimer.cancel();
			mTimer = null;
		}
	}
}
