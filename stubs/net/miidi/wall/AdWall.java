// Stand-in for the MiDi SDK's AdWall: holds the balance, shows the wall and answers through the notifiers.
package net.miidi.wall;

import standin.wall.PlainWallActivity;

public class AdWall {
	/** The account's points as the MiDi server holds them. */
	public static int points;

	public static void awardPoints(final int count, final IAdWallAwardPointsNotifier notifier) {
		points += count;
		final int balance = points;
		PlainWallActivity.post(new Runnable() {
			public void run() {
				notifier.onAwardPoints(AdWallManager.productId, balance);
			}
		});
	}

	public static void getPoints(final IAdWallGetPointsNotifier notifier) {
		final int balance = points;
		PlainWallActivity.post(new Runnable() {
			public void run() {
				notifier.onReceivePoints(AdWallManager.productId, balance);
			}
		});
	}

	public static void showAppOffers(IAdWallShowAppsNotifier notifier) {
		PlainWallActivity.show(AdWallManager.context, AdWallActivity.class, "MiDi", points);
		notifier.onShowApps();
	}

	public static void spendPoints(final int count, final IAdWallSpendPointsNotifier notifier) {
		final boolean ok = count <= points;
		if (ok) {
			points -= count;
		}
		final int balance = points;
		PlainWallActivity.post(new Runnable() {
			public void run() {
				if (ok) {
					notifier.onSpendPoints(AdWallManager.productId, balance);
				} else {
					notifier.onFailSpendPoints();
				}
			}
		});
	}
}
