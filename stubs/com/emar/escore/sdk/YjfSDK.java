// Stand-in for the Yijifen (emar) SDK's YjfSDK (init and app close).
package com.emar.escore.sdk;

import android.content.Context;

import com.emar.escore.sdk.widget.UpdateScordNotifier;

public class YjfSDK {
	public static YjfSDK getInstance(Context context, UpdateScordNotifier notifier) {
		return new YjfSDK();
	}

	public void initInstance(String appId, String appKey, String devId, String channel) {
	}

	public void recordAppClose() {
	}
}
