/*
 * Sends fire-and-forget tracking requests and caches a browser user-agent string. Each hit method
 * builds a TrackingRequest callback that logs success only for HTTP 200 with a non-null parse
 * result. It then posts a Runnable to the main Looper that creates the URL and hands it to
 * HttpExecutor. The parameterised variants URL-encode extParams inside that Runnable, and one of
 * them also clears the BrandTrackerMgr impression cache on success.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.youdao.sdk.nativeads.BrandTrackerMgr;

import java.net.URL;
import java.util.Arrays;
import java.util.Map;

/**
 * tracking请求辅助类，用于请求tracking url，根据需要执行一些动作
 */
public class TrackingHelper {
	/**
	 * Null until initUserAgent runs; both accessors synchronise on the class.
	 */
	private static String userAgent;

	/**
	 * Does nothing when either argument is null. Each URL is tried in turn; a malformed one, such
	 * as a null entry, is logged and the loop moves on.
	 */
	private static void hitTrackingUrls(Iterable<String> pingUrls,
			Context context) {
		if (pingUrls != null && context != null) {
			final Iterable<String> finalTrackingUrls = pingUrls;

			TrackingRequest.TrackingCallback callback = new TrackingRequest.TrackingCallback() {
				@Override
				public void onResponse(final String url,
						final HttpResponse response) {
					// Success needs status 200 and a non-null ResponseParser result; any other
					// outcome is only logged as a failure.
					if (response != null && response.getStatusCode() == 200) {
						if (ResponseParser.parse(response) != null) {
							Logger.log("Successfully hit tracking endpoint: " + url);
						} else {
							Logger.log("Failed to hit tracking endpoint: " + url);
						}
					} else {
						Logger.log("Failed to hit tracking endpoint: " + url);
					}
				}
			};

			Context appContext = context.getApplicationContext();

			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					for (String str : finalTrackingUrls) {
						final String url = str;
						try {
							HttpExecutor.execute(new TrackingRequest(callback),
									new URL(url));
						} catch (Exception e) {
							Logger.log("Failed to hit tracking endpoint: " + url);
						}
					}
				}

			};
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(runnable);
		}
	}

	public static void hitTrackingUrl(final String url,
			Context context) {
		// A null url becomes a one-element list holding null, which fails in new URL and is only
		// logged.
		hitTrackingUrls(Arrays.asList(url), context);
	}

	public static void hitTrackingUrlWithParams(
			final String url, final Context context,
			final Map<String, String> extParams) {
		if (url != null && context != null) {
			TrackingRequest.TrackingCallback callback = new TrackingRequest.TrackingCallback() {
				@Override
				public void onResponse(final String url,
						final HttpResponse response) {
					if (response != null && response.getStatusCode() == 200) {
						if (ResponseParser.parse(response) != null) {
							Logger.log("Successfully hit tracking endpoint: " + url);
						} else {
							Logger.log("Failed to hit tracking endpoint: " + url);
						}
					} else {
						Logger.log("Failed to hit tracking endpoint: " + url);
					}
				}
			};

			Context appContext = context.getApplicationContext();

			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						// Encoding happens inside the try, so an encoding failure is logged the
						// same way as a request failure.
						String params = UrlEncoder.encode(extParams);
						HttpExecutor.execute(new TrackingRequest(callback),
								new URL(url), params);
					} catch (Exception e) {
						Logger.log("Failed to hit tracking endpoint: " + url);
					}
				}

			};
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(runnable);
		}
	}

	public static void hitTrackingUrlAndClearImpressions(
			final String url, final Context context,
			final Map<String, String> extParams) {
		if (url != null && context != null) {
			TrackingRequest.TrackingCallback callback = new TrackingRequest.TrackingCallback() {
				@Override
				public void onResponse(final String url,
						final HttpResponse response) {
					if (response != null && response.getStatusCode() == 200) {
						if (ResponseParser.parse(response) != null) {
							// The cache is cleared only after a confirmed success, using the
							// caller's context.
							BrandTrackerMgr.getInstance().clearImpressionCache(
									context);
							Logger.log("Successfully hit tracking endpoint: " + url);
						} else {
							Logger.log("Failed to hit tracking endpoint: " + url);
						}
					} else {
						Logger.log("Failed to hit tracking endpoint: " + url);
					}
				}
			};

			Context appContext = context.getApplicationContext();

			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						String params = UrlEncoder.encode(extParams);
						HttpExecutor.execute(new TrackingRequest(callback),
								new URL(url), params);
					} catch (Exception e) {
						Logger.log("Failed to hit tracking endpoint: " + url);
					}
				}

			};
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(runnable);
		}
	}

	public synchronized static String getUserAgent() {
		return userAgent;
	}

	public synchronized static void initUserAgent(Context context) {
		// Runs only while userAgent is null or empty, so after one success no further WebView is
		// created. Any exception, for example from WebView construction, stores "Mozilla/4.0"
		// instead.
		if (TextUtils.isEmpty(userAgent)) {
			try {
				WebView webView = new WebView(context);
				userAgent = webView.getSettings().getUserAgentString();
			} catch (Exception e) {
				userAgent = "Mozilla/4.0";
			}
		}
	}
}
