// Stand-in for the DianJin SDK's DianJinPlatform: holds the balance, shows the wall, answers getBalance.
package com.nd.dianjin;

import android.content.Context;

import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.webservice.WebServiceListener;

import standin.wall.PlainWallActivity;

public class DianJinPlatform {
	/** The account's balance as the DianJin server holds it. */
	public static float balance;
	static boolean initialized;

	public enum OfferWallStyle {
		ORANGE
	}

	public enum Oriention {
		SENSOR
	}

	public static void initialize(Context context, int appId, String appKey) {
		initialized = true;
	}

	public static void hideDianJinFloatView(Context context) {
	}

	public static void destroy() {
		initialized = false;
	}

	public static void getBalance(Context context, final WebServiceListener<Float> listener) {
		final boolean ok = initialized;
		final float reported = balance;
		PlainWallActivity.post(new Runnable() {
			public void run() {
				listener.onResponse(ok ? 0 : -1, reported);
			}
		});
	}

	public static void setFloatViewOfferWallStyle(OfferWallStyle style) {
	}

	public static void showOfferWall(Context context, Oriention oriention, OfferWallStyle style) {
		PlainWallActivity.show(context, OfferAppActivity.class, "DianJin", (int) balance);
	}
}
