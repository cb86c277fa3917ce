/*
 * Starts downloads through the system DownloadManager and keeps in-memory maps from each download
 * id to its file path and ad parameters, and to a prefixed pvid or pushid. FileDownloadReceiver
 * reads these maps when a download completes. The maps are static and last only as long as the
 * process. If enqueue fails, an http or https URL is opened in an app that can view it instead.
 */
package com.jalbedor.sdk;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.util.HashMap;

public class FileDownloadUtils {
	/**
	 * Writers lock on the map object itself.
	 */
	public static HashMap<Long, DownloadFileParams> downloadFileMap = new HashMap<Long, DownloadFileParams>();

	public static HashMap<Long, String> downloadPVPUSHMap = new HashMap<Long, String>(); // store pvid or pushid

	/**
	 * A null params object drops the whole record, including the ids. If both pvid and pushid are
	 * non-empty, pushid is written second and replaces pvid.
	 */
	public static void addFileRecord(long downloadId, DownloadFileParams downloadFileParams, String pvid, String pushid) {
		if (downloadFileParams == null) {
			return;
		}

		synchronized (downloadFileMap) {
			downloadFileMap.put(downloadId, downloadFileParams);
		}

		synchronized (downloadPVPUSHMap) {

			if (!TextUtils.isEmpty(pvid)) {
				downloadPVPUSHMap.put(downloadId, "pvid_" + pvid);
			}

			if (!TextUtils.isEmpty(pushid)) {
				downloadPVPUSHMap.put(downloadId, "pushid_" + pushid);
			}
		}
	}

	public static void removeFileRecord(long downloadId) {
		synchronized (downloadFileMap) {
			downloadFileMap.remove(downloadId);
		}
	}

	/**
	 * Returns the prefixed value, for example "pvid_42", or null if none was stored.
	 */
	public static String getPVPushId(long downloadId) {
		return downloadPVPUSHMap.get(downloadId);
	}

	public static void removePVPushId(long downloadId) {
		synchronized (downloadPVPUSHMap) {
			downloadPVPUSHMap.remove(downloadId);
		}
	}

	public static DownloadFileParams getFileRecord(long downloadId) {
		synchronized (downloadFileMap) {
			return downloadFileMap.get(downloadId);
		}

	}

	public static void downloadByDownloadManager(final Context context, String url, String locationID, String ADPParm, String pvid) {
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		Util.createFileFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
		String fileName = Util.getFileNameBasedOnSystemTime();
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		// The value stays -100 only if enqueue threw.
		long downloadId = -100;

		try {
			downloadId = downloadManager.enqueue(request);// the download ID uniquely identifies the download task
		} catch (Exception e) {
		}

		if (downloadId != -100) {
			// This matches the request's destination and is relative to the external storage root,
			// which the receiver adds back.
			String filePath = "/" + Environment.DIRECTORY_DOWNLOADS + "/" + fileName;
			DownloadFileParams downloadFileParams = new DownloadFileParams();
			downloadFileParams.filePath = filePath;
			downloadFileParams.locationID = locationID;
			downloadFileParams.ADPParm = ADPParm;
			// The empty pushid means only the pvid, if given, is recorded.
			FileDownloadUtils.addFileRecord(downloadId, downloadFileParams, pvid, "");
		} else {
			try {
				// URLs with other schemes are dropped.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					Intent webDownloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					webDownloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(webDownloadIntent);
				}

			} catch (Exception e) {
			}
		}
	}

	public static class DownloadFileParams {
		public String filePath;
		public String locationID;
		public String ADPParm;
	}
}
