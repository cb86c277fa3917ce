// Stand-in for the Lmmob (immob) SDK's AdUtility: holds the score per ad unit and answers getScore.
package cn.immob.sdk;

import android.content.Context;

import java.util.HashMap;

import cn.immob.sdk.listener.AdUtilityListener;
import standin.wall.PlainWallActivity;

public class AdUtility {
	/** The score per ad unit as the Lmmob server holds it. */
	public static final HashMap<String, Integer> scores = new HashMap<String, Integer>();

	public static void getScore(final String adUnitId, Context context, final AdUtilityListener listener, Object ref) {
		final Integer score = scores.get(adUnitId);
		PlainWallActivity.post(new Runnable() {
			public void run() {
				if (score == null) {
					listener.onReceiveScoreFailed(1, 404);
				} else {
					listener.onReceiveScore(1, score);
				}
			}
		});
	}
}
