/*
 * Shows an ad's web landing page inside the app and reports when it closes. open routes http and
 * https links into this activity with the extras that onCreate reads back, and sends Google Play
 * links to Play. onCreate builds a vertical layout of an optional close bar above a WebView that
 * fills the rest. Both .apk navigations and WebView downloads go to the download helper. The close
 * bar, and Back on the first history entry, both end in closePage, which broadcasts by origin and
 * finishes with RESULT_OK.
 */
package com.jalbedor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The in-app landing page of an ad: a WebView on REDIRECT_URI (with a head bar when has_head is 1); downloads go
 * through FileDownloadUtils; on close it broadcasts addetailclosedforpopad or addetailclosedforbanner (with the
 * pvid) and returns RESULT_OK.
 */
public class SMADPage extends Activity {
	private WebView webView;
	private String pvid;
	private String locationID;
	private String from;

	/** Opens an ad's link: http(s) in this page, Google Play links in Play. */
	public static void open(Context context, String url, String pvid, String locationID, String from) {
		// An empty or null link does nothing, and a link that is neither http(s) nor a Play link
		// is also dropped without notice.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			Intent intent = new Intent(context, SMADPage.class);
			intent.putExtra("pvid", pvid);
			intent.putExtra("has_head", 1);
			intent.putExtra("REDIRECT_URI", url);
			intent.putExtra("location_id_key", locationID);
			intent.putExtra("from", from);
			// Android requires NEW_TASK when an activity is started from a context that is not an
			// Activity, such as an application context.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} else if (Util.isGooglePlayLink(url)) {
			Util.launchGooglePlay(url, context);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		pvid = intent.getStringExtra("pvid");
		locationID = intent.getStringExtra("location_id_key");
		from = intent.getStringExtra("from");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The bar appears only when has_head is exactly 1. open always sets it, but a missing
		// extra defaults to 0, which shows no bar and leaves Back as the only way out.
		if (intent.getIntExtra("has_head", 0) == 1) {
			TextView head = new TextView(this);
			head.setText("关闭");
			head.setTextColor(Color.WHITE);
			head.setBackgroundColor(Color.DKGRAY);
			head.setGravity(Gravity.CENTER_VERTICAL);
			head.setPadding(24, 0, 24, 0);
			head.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					closePage();
				}
			});
			// The height is 48 dp scaled by display density, e.g. 48 × 2.0 = 96 px on a density-2
			// screen.
			layout.addView(head, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (48 * getResources().getDisplayMetrics().density)));
		}
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading an .apk link as a page, while
				// other links return false and load in place. The match is on the literal end of
				// the whole URL.
				if (url.endsWith(".apk")) {
					download(url);
					return true;
				}
				return false;
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				download(url);
			}
		});
		// Height 0 with weight 1 makes the WebView take all the space left below the bar.
		layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
		webView.loadUrl(intent.getStringExtra("REDIRECT_URI"));
	}

	private void download(String url) {
		// locationID and pvid are passed along with the URL so the helper gets this ad's
		// identifiers.
		FileDownloadUtils.downloadByDownloadManager(this, url, locationID, "", pvid);
	}

	private void closePage() {
		// Only a from value equal to "pop" picks the pop-ad action. Any other origin, including
		// "splash" or null, broadcasts the banner action.
		Intent intent = new Intent("pop".equals(from) ? Util.ADDETAILFROMPOPCLOSEDACTION : Util.ADDETAILFROMBANNERCLOSEDACTION);
		intent.putExtra("objectid", pvid);
		sendBroadcast(intent);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back walks the WebView history first and closes the page only when no history is
			// left. Returning true consumes the key, so the default finish never runs without the
			// broadcast.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				closePage();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
