// Stand-in for the Adwo app-offer SDK's AdwoAppOffer: holds the balance and shows the wall.
package com.adwo.appoffer;

import android.content.Context;

import standin.wall.PlainWallActivity;

public class AdwoAppOffer {
	/** The account's points as the Adwo server holds them. */
	public static int points;

	public static AdwoAppOffer getInstance(Context context, String key) {
		return new AdwoAppOffer();
	}

	public int getOfferPoints() {
		return points;
	}

	public void showOffer(Context context) {
		PlainWallActivity.show(context, AdActivity.class, "Adwo", points);
	}
}
