// Stand-in for the Wanpu (waps) SDK's AppConnect: holds the balance, shows the wall, answers through the notifier.
package cn.waps;

import android.content.Context;

import standin.wall.PlainWallActivity;

public class AppConnect {
	/** The account's points as the Wanpu server holds them. */
	public static int points;
	private static AppConnect instance;

	/**
	 * In this stub appId and channel are ignored and only one instance is kept, unlike Wanpu's
	 * AppConnect, which connects using the app id.
	 */
	public static synchronized AppConnect getInstance(String appId, String channel, Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public static synchronized AppConnect getInstance(Context context) {
		return getInstance("", "", context);
	}

	public void finalize() {
		synchronized (AppConnect.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	public void showOffers(Context context) {
		PlainWallActivity.show(context, OffersWebView.class, "Wanpu", points);
	}

	private void answer(final UpdatePointsNotifier notifier, final boolean ok) {
		final int balance = points;
		PlainWallActivity.post(new Runnable() {
			public void run() {
				if (ok) {
					notifier.getUpdatePoints("积分", balance);
				} else {
					notifier.getUpdatePointsFailed("积分不足");
				}
			}
		});
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		answer(notifier, true);
	}

	public void awardPoints(int count, UpdatePointsNotifier notifier) {
		points += count;
		answer(notifier, true);
	}

	public void spendPoints(int count, UpdatePointsNotifier notifier) {
		boolean ok = count <= points;
		if (ok) {
			points -= count;
		}
		answer(notifier, ok);
	}
}
