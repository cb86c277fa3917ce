/*
 * Downloads an APK from a URL into app storage on a worker thread, resuming a partial .tmp file
 * with an HTTP Range request, then asks the system to install it. onGotoDown starts the worker,
 * which names files by the MD5 hex of the URL, reports percentages to the activity through
 * noticeNativeDownloadPercent and posts progress, completion or failure messages to mHandler. The
 * handler updates a SipNotifications progress notification and, on completion, installs at once in
 * the foreground or waits for onGotoFront after onGotoBack. isDownloading stops a second
 * onGotoDown from starting another worker while one runs.
 */
package com.drarelin.base.down;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.drarelin.base.XXAndroidActivityBase;
import com.drarelin.base.XXAndroidDevice;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class DownloadBack {
	private XXAndroidActivityBase mContext;
	private String mUrl;
	private final static int MESSAGE_PROGRESS = 0x01;
	private final static int MESSAGE_DOWNLOAD_COMPLETE = 0x02;
	private final static int MESSAGE_DOWNLOAD_FAILED = -0x01;
	private boolean isDownloading = false;
	private File tempFile = null;
	private File baseDirectory = null;
	private long totalSize;
	private String m_name = null;
	private boolean m_isInBack = false;
	private boolean m_isFinished = false;
	private SipNotifications m_notification = null;
	/**
	 * Built without an explicit looper, so it binds to the constructing thread's looper and worker
	 * messages are handled there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_PROGRESS) {
				String title =  m_name;
				m_notification.showNotificationForCall(title, msg.arg1);
			}else if (msg.what == MESSAGE_DOWNLOAD_COMPLETE) {
				m_isFinished = true;
				isDownloading = false;
				String sCountryCode = XXAndroidDevice.getCountryCode(); 
				String title =  "";  
				// The country code only picks the title language, and the title is shown only in
				// the background case.
				if(sCountryCode.equalsIgnoreCase("cn")){
					title += "下载完成"; 
		        }else{
		        	title += " download finish"; 
		        }
				// In the foreground the install starts right away; in the background the finished
				// notification stays until onGotoFront.
				if(!m_isInBack){
					goInstallPackage();
					m_notification.cancelCalls();
				}else{
					m_notification.showNotificationForCall(title, msg.arg1);
				}

			}else if (msg.what == MESSAGE_DOWNLOAD_FAILED) {
				// Deleting the partial file makes the next attempt start from byte zero.
				if(tempFile != null)
					tempFile.delete();
				isDownloading = false;
				m_notification.cancelCalls();
				mContext.downAppByUrlFinish();
			}
		}
	};

	public DownloadBack(XXAndroidActivityBase mContext,String url,String pName) {
		this.mContext = mContext;
		this.mUrl = url;
		this.m_name = pName;
		isDownloading = false;
	}

	/**
	 * Below 1048576 bytes gives whole K, e.g. 5000 gives "4K"; above, the float MiB value is cut
	 * one digit after the dot, e.g. 1572864 gives "1.5" then "1.5M".
	 */
	private String getFileSizeString(long filesize) { // 将文件的大小由byte转换
														// 成K或M,M截取保留一位小数
		String fileSizeString = "";
		if (filesize < 1048576) {
			fileSizeString = Long.toString(filesize / 1024) + "K";
		} else {
			String longSizeInStringNoComa = Float
					.toString(filesize / 1048576.0f);
			StringBuilder stringInNoComa = new StringBuilder();
			boolean afterDot = false;
			int index = 0;
			while (index < longSizeInStringNoComa.length()) {
				stringInNoComa.append(longSizeInStringNoComa.charAt(index));
				if (afterDot) {
					break;
				}
				if (longSizeInStringNoComa.charAt(index) == '.') {
					afterDot = true;
				}
				index++;
			}
			fileSizeString = stringInNoComa.toString() + "M";
		}
		return fileSizeString;
	}

	// 获取文件的MD5校验值
	private String getMD5CheckString(File file) {
		try {
			if (!file.exists()) {
				// A missing file or any failure returns the fixed fallback "italk" instead of a
				// digest.
				return "italk";
			}
			MessageDigest digest = MessageDigest.getInstance("MD5");
			FileInputStream in = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = in.read(buffer)) != -1) {
				digest.update(buffer, 0, length);
			}
			StringBuffer hexString = new StringBuffer();
			byte[] md5Bytes = digest.digest();
			for (int i = 0; i < md5Bytes.length; i++) {
				// Turns each signed byte into two lowercase hex digits, e.g. -1 becomes 255 and
				// "ff", 10 becomes "0a".
				int bt = md5Bytes[i];
				if (bt < 0) {
					bt += 256;
				}
				if (bt < 16) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(bt));
			}
			return hexString.toString();
		} catch (Exception e) {
			LogUtil.e("util", e.getMessage());
			return "italk";
		}
	}

	// 转换文件名，使其不会包含文件名以外的其他意思
	public static String convertFilePath(String path) {

		// Hashes the path with MD5 into hex, so one URL always maps to the same .tmp and .apk
		// names; "italk" is returned if hashing throws.
		String string_convertName = "italk";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(path.getBytes());
			StringBuffer hexString = new StringBuffer();
			byte[] md5Bytes = digest.digest();
			for (int i = 0; i < md5Bytes.length; i++) {
				int bt = md5Bytes[i];
				if (bt < 0) {
					bt += 256;
				}
				if (bt < 16) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(bt));
			}
			string_convertName = hexString.toString();
		} catch (Exception e) {
			LogUtil.e("util", e.getMessage());
		}

		return string_convertName;
	}

	// 检测sd卡是否可用
	public static boolean isSDCardAvailable() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}
	private void goInstallPackage() {
		// Relies on baseDirectory having been set by the worker thread before completion was
		// posted.
		final File targetFile = new File(baseDirectory, convertFilePath(mUrl)+".apk");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + targetFile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
		mContext.downAppByUrlFinish();
	}

	public void onGotoBack() {
		m_isInBack = true;
	}

	public void onGotoFront() {
		m_isInBack = false;
		// Installs only when a download finished while the app was in the background.
		if(m_notification != null && m_isFinished){
			goInstallPackage();
			m_notification.cancelCalls();
		}
	}

	public void onGotoDown() {
		if(isDownloading){
			return;
		}
		// Reset so the handler won't install an earlier download on return to the front.
		m_isFinished = false;		
		m_notification= new SipNotifications(mContext);
		isDownloading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					baseDirectory = null;
					if (isSDCardAvailable()) {
						// 下载到sd卡上的是原名加tmp，最后完成后改回去
						// 提早检测一下是否已经有这个文件文件，没有才下载
						baseDirectory = mContext.getExternalFilesDir("xxdown");
						// External files dir may not exist yet; mkdir creates only the last level.
						if(!baseDirectory.exists()){
							baseDirectory.mkdir();
						}
					} else {
						// sd卡不可用就要考虑，因为不可用有可能是正在卸载等原因，所以需要主要可能导致的重复问题
						baseDirectory = mContext.getFilesDir();
					}
					final File targetFile = new File(baseDirectory, convertFilePath(mUrl)+".apk");
					// A finished APK from an earlier run skips the network and reports 100 and
					// completion directly.
					if (targetFile.exists()) {
						LogUtil.d("aa","targetFile exist");
						mContext.noticeNativeDownloadPercent(2, 100);
						mHandler.obtainMessage(MESSAGE_PROGRESS, 100, 0).sendToTarget();
						mHandler.obtainMessage(MESSAGE_DOWNLOAD_COMPLETE).sendToTarget();
						return;
					}
					tempFile = new File(baseDirectory, convertFilePath(mUrl)+".tmp");
					// 开始下载
					long downloadSize = 0;
					// The partial file's length is the byte offset to resume from.
					if (tempFile.exists()) {
						downloadSize = tempFile.length();
					}
					LogUtil.d("aa","targetFile exist mUrl="+mUrl);
					URL url = new URL(mUrl);

					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					connection.setRequestMethod("GET");
					connection.addRequestProperty("Range", "bytes="
							+ downloadSize + "-");
					connection.connect();
					if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						downloadSize = 0;// 服务器没有按Range续传，返回的是整个文件，从头写
					}

					InputStream inputStream = connection.getInputStream();
					BufferedInputStream in = new BufferedInputStream(inputStream);
					// 续传时以追加方式写入临时文件，否则从头写
					FileOutputStream fos = new FileOutputStream(tempFile, downloadSize > 0);
					//使用BufferedOutputStream对FileOutputStream包裹一下
					OutputStream out = new BufferedOutputStream(fos);
					// Length of this response body only, so the saved prefix is added below to get
					// the full size.
					totalSize = connection.getContentLength();
					if (totalSize == 0) { // 没有返回实体，说明该URL请求出错
						mContext.noticeNativeDownloadPercent(-1, -1);
						mHandler.obtainMessage(MESSAGE_DOWNLOAD_FAILED).sendToTarget();
						return;
					}
					totalSize += downloadSize;// 文件的总长度（这次没下载的+之前下载过的）
					byte[] buffer = new byte[2048];// 2kb的缓冲区
					// 开始下载
					int len = 0;
					// E.g. 400,000 bytes saved and a 600,000-byte response give total 1,000,000
					// and a start of 40.
					int presentPrecent = (int) ((downloadSize * 100) / totalSize);// 计算进度百分比数字
					mContext.noticeNativeDownloadPercent(1, presentPrecent);
					mHandler.obtainMessage(MESSAGE_PROGRESS, presentPrecent, 0)
							.sendToTarget();
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
						downloadSize += len;
						presentPrecent = (int) ((downloadSize * 100) / totalSize);// 下载进度精确到1%
						mHandler.obtainMessage(MESSAGE_PROGRESS, presentPrecent, 0).sendToTarget();
						// Copied to a final local so the UI-thread runnable reads the value of
						// this iteration.
						final int percent = presentPrecent;
						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mContext.noticeNativeDownloadPercent(1, percent);
							}
						});

					}
					out.flush();
					out.close();

					final File apkFile = new File(baseDirectory, convertFilePath(mUrl)+".apk");
					// Renaming to .apk lets the exists check at the start find it next time.
					tempFile.renameTo(apkFile);
					mContext.noticeNativeDownloadPercent(1, presentPrecent);
					mHandler.obtainMessage(MESSAGE_DOWNLOAD_COMPLETE).sendToTarget();
				} catch (Exception e) {
					LogUtil.e("down", e.getMessage());
					mContext.noticeNativeDownloadPercent(-1, -1);
					mHandler.obtainMessage(MESSAGE_DOWNLOAD_FAILED).sendToTarget();
				}
				isDownloading = false;
			}
		}).start();
	}

}
