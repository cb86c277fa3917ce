// Stand-in for the WiYun offer SDK (com.wiyun.offer.WiOffer): keeps the coin balance and calls its clients back.
package com.wiyun.offer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.wall.PlainWallActivity;

public class WiOffer {
	/** The account's coins as the WiYun server holds them. */
	public static int coins;
	private static Context context;
	private static final List<WiOfferClient> clients = new ArrayList<WiOfferClient>();

	public static void init(Context ctx, String appKey, String secretKey) {
		context = ctx;
	}

	public static void addWiOfferClient(WiOfferClient client) {
		clients.add(client);
	}

	public static void clearExtraInfos() {
		clients.clear();
	}

	public static void getCoins() {
		final int balance = coins;
		for (final WiOfferClient client : new ArrayList<WiOfferClient>(clients)) {
			PlainWallActivity.post(new Runnable() {
				public void run() {
					client.wyCoinsGot(balance);
				}
			});
		}
	}

	public static void addCoins(int count) {
		coins += count;
		for (WiOfferClient client : clients) {
			client.wyCoinsAdded(count);
		}
	}

	public static void showOffers() {
		PlainWallActivity.show(context, OfferList.class, "WiYun", coins);
	}
}
