/*
 * Handles DownloadManager completion broadcasts for downloads recorded by FileDownloadUtils. For a
 * successful download, it logs a downloadend event on a background thread, then opens the package
 * installer on the file and broadcasts android.intent.action.INSTALL. The log is tagged banner
 * with a pvid or push with a pushid, depending on the stored prefix. Downloads that were not
 * recorded, or did not succeed, are ignored.
 */
package com.jalbedor.sdk;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FileDownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		// -1 is the default returned when the extra is absent.
		if (downloadId == -1) {
			return;
		}

		FileDownloadUtils.DownloadFileParams downloadFileParams = FileDownloadUtils.getFileRecord(downloadId);
		if (downloadFileParams == null || TextUtils.isEmpty(downloadFileParams.filePath)) {
			return;
		}
		Cursor cursor = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(downloadId));
		// A download counts as failed if the cursor is empty or its status is anything but
		// successful.
		boolean successful = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
		cursor.close();
		if (!successful) {
			return;
		}

		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		// filePath starts with "/", for example "/Download/<name>", and is appended to the
		// external storage root.
		String packagePath = Environment.getExternalStorageDirectory() + downloadFileParams.filePath;

		String pvidOrPushId = FileDownloadUtils.getPVPushId(downloadId);

		String action = "downloadend-";
		final List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Example: a stored "pvid_123" gives action "downloadend-banner" with pvid=123. With no
		// stored id, only action "downloadend-" is sent.
		if (pvidOrPushId != null && pvidOrPushId.startsWith("pvid_")) {
			action += "banner";
			String pvid = pvidOrPushId.replace("pvid_", "");
			list.add(new BasicNameValuePair("pvid", pvid));

		} else if (pvidOrPushId != null && pvidOrPushId.startsWith("pushid_")) {
			action += "push";
			String pushid = pvidOrPushId.replace("pushid_", "");
			list.add(new BasicNameValuePair("pushid", pushid));
		}
		list.add(new BasicNameValuePair("action", action));

		// Logging runs on its own thread, so the install step does not wait for it; a failure is
		// only printed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					LogUtils.sendLogWithoutDeviceInfo(context, list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		installIntent.setDataAndType(Uri.parse("file://" + packagePath), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the activity is started from a receiver's Context, not from
		// an Activity.
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(installIntent);

		sendBroadCast(context);
	}

	private void sendBroadCast(Context context) {
		Intent intent = new Intent("android.intent.action.INSTALL");
		context.sendBroadcast(intent);
	}

}
