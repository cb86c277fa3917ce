// Stand-in for the Ader (rrgame) SDK's RGManager: holds the score, shows the wall, answers query().
package com.rrgame;

import android.content.Context;

import standin.wall.PlainWallActivity;

public class RGManager {
	/** The account's score as the Ader server holds it. */
	public static long score;
	private static RGManager instance;
	private Context context;
	private RGListener listener;

	public static void init(Context context, String key, RGDevMode mode) {
		instance = new RGManager();
		instance.context = context;
	}

	public static RGManager getInstance() {
		return instance;
	}

	public void setListener(RGListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	public void query() {
		final RGListener callback = listener;
		final long balance = score;
		if (callback != null) {
			PlainWallActivity.post(new Runnable() {
				public void run() {
					callback.RGQueryCallback(true, balance, "");
				}
			});
		}
	}

	public void show() {
		PlainWallActivity.show(context, RGActivity.class, "Ader", (int) score);
	}
}
