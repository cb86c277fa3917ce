/*
 * Starts one file download through the system DownloadManager as soon as an instance is built,
 * then follows that download by broadcast and by polling. The constructor runs onInit to get the
 * service, builds and enqueues the request, and only then calls onResume, which needs the id that
 * enqueue returned. onResume registers a receiver for completion and one for notification clicks,
 * and starts a poll that queries the download's row every step milliseconds. The handler, runnable
 * and step are shared by startQuery, QueryRunnable and stopQuery: the runnable reposts itself, so
 * polling goes on until onpause removes it.
 */
package com.drarelin.base;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class UseDownloadMessage {
	private Context context=null;
	/**
	 * Stays -1 until the constructor stores the id from enqueue; startQuery and queryState use it
	 * to filter the download's row.
	 */
	long mDownloadId = -1;//这是保存下载的ID

	DownloadManager downloadManager=null;
	/**
	 * <p>描述： 构造 </p>
	 * @param con
	 */
	UseDownloadMessage(Context con){
		context=con;
		// Must run before enqueue, because downloadManager is null until onInit assigns it.
		onInit();

		String downpkg = "http://file.liqucn.com/upload/2013/yizhi/com.kamitu.drawsth.standalone.free.android_2.98_liqucn.com.apk";
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downpkg));
		// Lets the download use Wi-Fi or mobile data but not roaming, and saves it under the
		// public Downloads directory with the given file name.
		request.setAllowedNetworkTypes( DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
		  .setAllowedOverRoaming(false)
		  .setTitle("更新")
		  .setDescription("下载apk") .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "com.kamitu.drawsth.standalone.free.android_2.98_liqucn.com.apk");
		mDownloadId = downloadManager.enqueue(request);

		// Called after enqueue so that startQuery receives the real id rather than -1.
		onResume();
	}

	protected void onInit() {
		// This is the only place downloadManager is set; removeDownload and queryState both depend
		// on it.
		downloadManager = (DownloadManager) context.getSystemService( Context.DOWNLOAD_SERVICE);
	}

	/**
	 * Cancels the pending poll and unregisters the completion receiver; the lowercase name is used
	 * as it stands.
	 */
	protected void onpause() {
		stopQuery();
		context.unregisterReceiver( receiver );
	}

	protected void onResume() {
		//注册广播
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		context.registerReceiver( receiver , intentFilter);

		IntentFilter intentFilter2 = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		context.registerReceiver( receiver2 , intentFilter2);

		// The first poll runs one step (1000 ms) after registration, not at once.
		startQuery(mDownloadId);

	}

	/**
	 * <p>描述： 是否下载完成 </p>
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		// The id comes from the broadcast, defaulting to 0, and is not compared with mDownloadId,
		// so the row of whichever download finished is read. The status is checked against
		// STATUS_SUCCESSFUL before the local URI column is read.
		public void onReceive(Context context, Intent intent) {
			DownloadManager mDownloadManager = (DownloadManager) context.getSystemService( Context.DOWNLOAD_SERVICE);
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
				long downID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downID);
				Cursor c = mDownloadManager.query(query);
				// moveToFirst is false when no row matches the id, and the branch is then skipped.
				if (c.moveToFirst()) {
					int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
					if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
						// 下载完成。。。
						String downloadFileLocalUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					}
				}
			}
		}
	};
	BroadcastReceiver receiver2 = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// receiver2 is registered only for ACTION_NOTIFICATION_CLICKED, and it checks the
			// action again before opening the downloads list.
			long downID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
				lookDownload();
			}

		}

	};
	/**
	 * <p>描述：点击notification后，进入正在下载列表</p>
	 */
	public void lookDownload(){
		Intent intent1 = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
		context.startActivity(intent1);
	}
	/**
	 * <p>描述：downloadid 为下载队列中的下载项的唯一标识，当调用完后，下载项将会被删除。</p>
	 * @param downloadid
	 * @return
	 */
	private int removeDownload(long downloadid){
		// DownloadManager.remove returns the number of downloads it removed, so this gives 1 when
		// the id existed and 0 when it did not.
		return downloadManager.remove(downloadid);
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
		}
	};
	/**
	 * Delay in milliseconds between polls, passed to postDelayed both in startQuery and in each
	 * run.
	 */
	int step = 1000;
	QueryRunnable runnable = new QueryRunnable();

	private void startQuery(long DownID){
		// An id of 0 starts no poll; a positive id from enqueue, or the initial -1, does.
		if (DownID != 0) {
			 runnable.DownID = DownID;
			handler.postDelayed(  runnable, step);
		}
	}
	private void stopQuery(){
		// Removes every pending post of the shared runnable, which ends the self-reposting loop.
		handler.removeCallbacks( runnable );
	}

	class QueryRunnable implements Runnable {
		public long DownID;
		@Override
		public void run() {
			queryState( DownID );
			// Reposts itself after each query, so the poll repeats every step ms until stopQuery
			// is called.
			handler.postDelayed( runnable, step);
		}
	}
	private void queryState(long DownId){
		Cursor c = downloadManager.query( new DownloadManager.Query().setFilterById(DownId));
		if (c == null) {
		} else {
			// An empty result closes the cursor and returns without logging.
			if (!c.moveToFirst()) {
				c.close();
				return;
			}
			// Logs the id, bytes so far, last-modified time, local URI, status and reason of the
			// matched row under TAG.
			Log.d(TAG, "Column_id : " + c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
			Log.d(TAG, "Column_bytes_downloaded so far : " + c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
			Log.d(TAG, "Column last modified timestamp : " + c.getLong(c.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP)));
			Log.d(TAG, "Column local uri : " + c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
			Log.d(TAG, "Column statue : " + c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)));
			Log.d(TAG, "Column reason : " + c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)));

			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			// 处理 status / reason 省略...
			c.close();
		}
	}
	/**
	 * Being static, TAG can be used by queryState even though it is declared after it.
	 */
	private static final String TAG = "PDWY";


	/**
	 * Maps each DownloadManager status code to English text; any other value gives "Unknown
	 * Information".
	 */
	private String statusMessage(int status) {

		switch (status) {
			case DownloadManager.STATUS_FAILED:
				return "Download failed";

			case DownloadManager.STATUS_PAUSED:
				return "Download paused";

			case DownloadManager.STATUS_PENDING:
				return "Download pending";

			case DownloadManager.STATUS_RUNNING:
				return "Download in progress!";

			case DownloadManager.STATUS_SUCCESSFUL:
				return  "Download finished";

			default:
				return "Unknown Information";
		}
	}
	

}
