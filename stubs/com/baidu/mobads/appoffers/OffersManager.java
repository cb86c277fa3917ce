// Stand-in for the Baidu app-offers SDK (com.baidu.mobads.appoffers.OffersManager, also the probe class).
package com.baidu.mobads.appoffers;

import android.content.Context;

import standin.wall.PlainWallActivity;

public class OffersManager {
	/** The account's points as the Baidu server holds them. */
	public static int points;

	public static void setAppSid(String sid) {
	}

	public static void setAppSec(String sec) {
	}

	public static int getPoints(Context context) {
		return points;
	}

	public static void showOffers(Context context) {
		PlainWallActivity.show(context, PlainWallActivity.class, "Baidu", points);
	}
}
