// Stand-in for the old Tapjoy SDK's TapjoyConnect: holds the balance, shows the wall, answers getTapPoints.
package com.tapjoy;

import android.content.Context;

import standin.wall.PlainWallActivity;

public class TapjoyConnect {
	/** The account's points as the Tapjoy server holds them. */
	public static int points;
	private static TapjoyConnect instance;
	private Context context;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect();
		instance.context = context;
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void sendShutDownEvent() {
		instance = null;
	}

	public void showOffers() {
		PlainWallActivity.show(context, TJCOffersWebView.class, "Tapjoy", points);
	}

	public void showOffersWithCurrencyID(String currencyId, boolean selector) {
		showOffers();
	}

	public void getTapPoints(final TapjoyNotifier notifier) {
		final int balance = points;
		PlainWallActivity.post(new Runnable() {
			public void run() {
				notifier.getUpdatePoints("points", balance);
			}
		});
	}
}
