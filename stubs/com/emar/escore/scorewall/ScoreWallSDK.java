// Stand-in for the Yijifen (emar) SDK's ScoreWallSDK: holds the score, shows the wall, answers getScore.
package com.emar.escore.scorewall;

import android.content.Context;

import com.emar.escore.sdk.widget.UpdateScordNotifier;

import standin.wall.PlainWallActivity;

public class ScoreWallSDK {
	/** The account's score as the Yijifen server holds it. */
	public static int score;
	private Context context;
	private UpdateScordNotifier notifier;

	public static ScoreWallSDK getInstance(Context context, UpdateScordNotifier notifier) {
		ScoreWallSDK sdk = new ScoreWallSDK();
		sdk.context = context;
		sdk.notifier = notifier;
		return sdk;
	}

	public void getScore() {
		final int balance = score;
		PlainWallActivity.post(new Runnable() {
			public void run() {
				notifier.updateScoreSuccess(0, balance, 0, "");
			}
		});
	}

	public void showAdlist() {
		PlainWallActivity.show(context, ShowWallActivity.class, "Yijifen", score);
	}
}
