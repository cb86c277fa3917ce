// Stand-in for the Youmi SDK's PointsManager: answers the balance it holds.
package net.youmi.android.offers;

import android.content.Context;

public class PointsManager {
	/** The account's points as the Youmi server holds them. */
	public static int points;

	public static PointsManager getInstance(Context context) {
		return new PointsManager();
	}

	public int queryPoints() {
		return points;
	}
}
