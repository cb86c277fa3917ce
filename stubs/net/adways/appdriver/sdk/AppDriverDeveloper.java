// Stand-in for the AppDriver SDK's AppDriverDeveloper: holds the balance per media id.
package net.adways.appdriver.sdk;

import android.content.Context;

import java.util.HashMap;

public class AppDriverDeveloper {
	/** The points per media id as the AppDriver server holds them. */
	public static final HashMap<Integer, Integer> points = new HashMap<Integer, Integer>();

	public static void requestAppDriver(Context context, int siteId, String siteKey) {
	}

	public static int queryPoint(String identifier, int mediaId) {
		Integer balance = points.get(mediaId);
		return balance == null ? 0 : balance;
	}
}
