/*
 * Static entry point the host app calls: it sets the app key, platform key and serverID in static
 * fields first, then calls openOffer. openOffer copies serverID into DataLoader.serverID and
 * starts MainLoadCavasActivity with the app key as the extra "key". The score methods each build a
 * new ScoreManager and pass the call on, so points are kept by ScoreManager and not here.
 */
package net.bradavo.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 积分墙入口: 保存 key 与当前服务器, 打开积分墙列表
 */
public class MainLoadCavasManager {
	/** Mogo 的 app key */
	public static String ADMOGO_KEY = "";
	/** 平台 key (易积分通用积分墙) */
	public static String platformKey = "";
	/** 积分墙服务器 0 Mogo, 1 易积分, 2 aduu, 3 赚利方, 4 易积分通用 */
	public static int serverID = 0;
	public static boolean scoreVisibile = true;

	public static void setScoreVisibile(boolean visible) {
		scoreVisibile = visible;
	}

	public static void setAdMogoKey(String key) {
		ADMOGO_KEY = key;
	}

	public static void setPlatformKey(String key) {
		platformKey = key;
	}

	public static void openOffer(Context context) {
		// 列表页与加载器读取 DataLoader.serverID
		DataLoader.serverID = serverID;
		Intent intent = new Intent(context, MainLoadCavasActivity.class);
		intent.putExtra("key", ADMOGO_KEY);
		// An Activity can start the wall inside its own task. Any other context needs NEW_TASK, or
		// startActivity refuses the intent.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static int getScore(Context context) {
		return new ScoreManager(context).getScore();
	}

	public static void plusScore(Context context, int score) {
		new ScoreManager(context).plusScore(score);
	}

	public static void minusScore(Context context, int score) {
		new ScoreManager(context).minusScore(score);
	}
}
