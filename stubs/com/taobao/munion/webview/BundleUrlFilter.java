// Stand-in for the Taobao munion wall framework's URL filter: adds the page's bundle values to wall URLs.
package com.taobao.munion.webview;

import android.net.Uri;
import android.os.Bundle;

public class BundleUrlFilter {
	private final Bundle bundle;

	public BundleUrlFilter(Bundle bundle) {
		this.bundle = bundle;
	}

	public String filter(String url) {
		if (url == null || bundle == null) {
			return url;
		}
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (value != null) {
				builder.appendQueryParameter(key, String.valueOf(value));
			}
		}
		return builder.build().toString();
	}
}
