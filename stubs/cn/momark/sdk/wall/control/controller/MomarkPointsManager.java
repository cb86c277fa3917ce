// Stand-in for the Momark SDK's MomarkPointsManager: answers the balance it holds.
package cn.momark.sdk.wall.control.controller;

import android.content.Context;

public class MomarkPointsManager {
	/** The account's points as the Momark server holds them. */
	public static int points;

	public static int queryPoints(Context context) {
		return points;
	}
}
