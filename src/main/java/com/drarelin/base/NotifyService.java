/*
 * Handles each start on its own. An intent without the click flag posts a notification, and the
 * notification's tap intent is a copy of the same extras plus that flag, so the tap brings those
 * extras back to this service. Every start ends with stopSelf(startId) and is not restarted by the
 * system.
 */
package com.drarelin.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.drarelin.base.plugin.XXUtils;

/**
 * Receives the alarms that createNotify schedules ("android.intent.<kind>.<appid>") and shows the
 * notification with their title and body. A tap comes back here and opens the game screen: a
 * running screen reads prefs "notify" on resume, a new one reads the extras gold, key and type.
 * Type 100 is a gold gift (toolkey "gold"), 101 any other notification.
 */
public class NotifyService extends Service {
	private static final String TAGNAME = "NotifyService";
	private static final String CHANNEL_ID = "notify";
	private static final String EXTRA_CLICK = "click";
	// The id that initDelay cancels on start.
	private static final int NOTIFY_ID = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start without extras does nothing except stop.
		if (intent != null && intent.getExtras() != null) {
			Bundle bd = intent.getExtras();
			if (bd.getBoolean(EXTRA_CLICK, false)) {
				openGame(bd);
			} else {
				showNotify(intent.getAction(), bd);
			}
		}
		// stopSelf(startId) stops the service only if this was the latest start, so a start that
		// arrives in the meantime is not cut off.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void showNotify(String action, Bundle bd) {
		String title = bd.getString("title", "");
		String body = bd.getString("body", "");
		XXUtils.LogD(TAGNAME, "showNotify action=" + action + ",title=" + title + ",body=" + body);

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null)
			return;
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating an existing channel again does no harm, so it is done for every
			// notification.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		// Falls back to the library logo when the app has no icon, because a notification needs a
		// small icon.
		int icon = getApplicationInfo().icon;
		if (icon == 0)
			icon = com.drarelin.lib.R.drawable.loading_logo;

		Intent click = new Intent(this, NotifyService.class);
		click.putExtras(bd);
		click.putExtra(EXTRA_CLICK, true);
		// Request code 1 with FLAG_UPDATE_CURRENT makes all notifications share one PendingIntent,
		// so tapping an older one carries the newest extras.
		PendingIntent pi = PendingIntent.getService(this, 1, click,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		builder.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(body)
				.setAutoCancel(true)
				.setContentIntent(pi);
		// Uses a fixed id, so a new notification replaces the one already shown.
		nm.notify(NOTIFY_ID, builder.build());
	}

	private void openGame(Bundle bd) {
		String skey = bd.getString("skey", "");
		int gold = 0;
		int notifytype = 101;
		// Gold is given only when toolkey is gold and toolnum is positive; for example, a toolnum
		// of 0 gives type 101 with gold 0.
		if ("gold".equals(bd.getString("toolkey")) && bd.getInt("toolnum", 0) > 0) {
			gold = bd.getInt("toolnum", 0);
			notifytype = 100;
		}
		XXUtils.LogD(TAGNAME, "openGame skey=" + skey + ",gold=" + gold + ",type=" + notifytype);

		Intent it = new Intent(this, XXAndroidActivityBase.class);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		XXAndroidActivityBase running = AndroidAdManager.m_manager.m_main_activity;
		if (running != null && !running.isFinishing() && !running.isDestroyed()) {
			SharedPreferences.Editor edit = getSharedPreferences("notify", Context.MODE_PRIVATE).edit();
			edit.putBoolean("isValid", true);
			edit.putInt("gold", gold);
			edit.putString("key", skey);
			edit.putInt("notifytype", notifytype);
			// Committed synchronously before startActivity, so the values are written by the time
			// the running screen resumes.
			edit.commit();
		} else {
			it.putExtra("gold", gold);
			it.putExtra("key", skey);
			it.putExtra("type", notifytype);
		}
		startActivity(it);
	}
}
