// Stand-in for the Taobao munion wall framework's ObservableWebView: a WebView that passes loaded URLs
// through its URL filter.
package com.taobao.munion.ewall2;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.taobao.munion.webview.BundleUrlFilter;

public class ObservableWebView extends WebView {
	private BundleUrlFilter urlFilter;

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUrlFilter(BundleUrlFilter filter) {
		urlFilter = filter;
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(urlFilter != null ? urlFilter.filter(url) : url);
	}
}
