// Stand-in for the Youmi SDK's AdManager: records the app id it is initialised with.
package net.youmi.android;

import android.content.Context;

public class AdManager {
	private static AdManager instance;
	public String appId;

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
		this.appId = appId;
	}
}
