/*
 * Shows and cancels one download progress notification under the fixed id CALL_NOTIF_ID. The
 * Notification object is static, so every instance updates the same one; each
 * showNotificationForCall rebuilds its custom RemoteViews with title and progress and posts it
 * again. The first instance built in the process cancels any leftover notification with that id.
 */
package com.drarelin.base.down;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.drarelin.base.XXAndroidActivityBase;
import com.drarelin.lib.R;

public class SipNotifications {
	public final static int CALL_NOTIF_ID = 12235;

	private final Context context;
	private final NotificationManager notificationManager;

	private static Notification notificationInCall;
	private static boolean isInit;

	public SipNotifications(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// reset the download notification once
		if (!isInit) {
			cancelCalls();
			isInit = true;
		}
	}

	public Notification getInCallNotification() {
		return notificationInCall;
	}

	public final void cancelCalls() {
		notificationManager.cancel(CALL_NOTIF_ID);
	}

	public void showNotificationForCall(String title,int process) {
		if (notificationInCall == null) {
			notificationInCall = new Notification();
			  notificationInCall.icon = android.R.drawable.stat_sys_download;
		}

		RemoteViews rv= new RemoteViews(context.getPackageName(), R.layout.call_notification);
		rv.setTextViewText(R.id.tv_name,title);
		rv.setProgressBar(R.id.pb, 100, process, false);
		  // At 100 the icon switches to the done image and the bar is hidden.
		  if(process==100){
		        notificationInCall.icon = android.R.drawable.stat_sys_download_done;
		        rv.setViewVisibility(R.id.pb, View.INVISIBLE);
		    }

		notificationInCall.contentView=rv;
		// Marks the notification as ongoing.
		notificationInCall.flags=Notification.FLAG_ONGOING_EVENT;

		Intent intent = new Intent(context, XXAndroidActivityBase.class);
		// Tapping opens XXAndroidActivityBase; FLAG_CANCEL_CURRENT replaces any earlier pending
		// intent with this one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		  notificationInCall.contentIntent = contentIntent;

		notificationManager.notify(CALL_NOTIF_ID, notificationInCall);
	}

	public int getInCallNotificationId() {
		return CALL_NOTIF_ID;
	}
}
