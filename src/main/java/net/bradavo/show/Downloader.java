/*
 * Downloads one app's file over HTTP into a temporary file split into byte-range segments, and
 * saves each segment's progress through DownloadDao so a stopped download can resume. Callers
 * first call getDownloaderInfors, which resolves redirects and the content length in init, then
 * loads the saved segments or creates new ones; download then starts one DownloadThread per
 * segment. The threads share the outer state flag, fileSize, the resolved downloadURL and the
 * closedThreadNum count. They report progress, completion and failure to the given Handler, with
 * the app as the message object.
 */
package net.bradavo.show;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.L;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Downloader {
	private List<DownloadInfo> infos;
	private int fileSize;
	private int itemViewTag;
	private Apps app;
	private DownloadDao dao;
	private String urlstr;
	private String localfile;
	/**
	 * Number of byte-range segments, and so of threads; with 1 the whole file is a single segment.
	 */
	private int threadcount = 1;
	private Handler mHandler;
	/**
	 * Shared with the threads: download starts threads only when the state is not DOWNLOADING, and
	 * threads stop reading once it becomes PAUSE.
	 */
	private int state = INIT;
	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;
	/**
	 * Counts threads that ended with an exception; once it reaches threadcount the state returns
	 * to INIT and a failure message is sent.
	 */
	int closedThreadNum = 0;
	private String finalFileName;
	public String downloadURL;

	public void setApp(Apps app) {
		this.app = app;
	}

	public Downloader(Apps app, String filePath, Context context, Handler mHandler) {
		closedThreadNum = 0;
		L.e("lofile", "/"+filePath);
		this.app = app;
		this.urlstr = app.url;
		this.downloadURL = this.urlstr;
		this.finalFileName = filePath;
		// Data is written to filePath plus .tmp and is renamed to finalFileName only after a
		// thread reads its range to the end.
		this.localfile = filePath + ".tmp";
		this.mHandler = mHandler;
		dao = new DownloadDao(context);
	}

	private void init() {
		HttpURLConnection conn = null;
		try {
			URL url = null;
			boolean isFirst = true;
			boolean redirected = true;
			// follow 302 redirects by hand so the final address ends up in downloadURL
			while (true) {
				if (!redirected) {
					break;
				}
				if (isFirst) {
					isFirst = false;
					url = new URL(urlstr);
				} else {
					url = new URL(downloadURL);
				}
				conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(30000);
				conn.setConnectTimeout(30000);
				conn.setRequestMethod("GET");
				// Only a 302 sends the loop round again with the new Location; any other code,
				// including 301, ends the loop, and that response supplies the length.
				conn.setInstanceFollowRedirects(false);
				int code = conn.getResponseCode();
				L.v("offer", ">>>>>>>>>>" + code);
				if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
					redirected = true;
					String location = conn.getHeaderField("Location");
					downloadURL = location;
					L.v("offer", ">>>>>2url>" + urlstr);
					conn.disconnect();
					conn = null;
				} else {
					redirected = false;
				}
			}
			// Content length of the last response, which getContentLength gives as -1 when the
			// server sends none; an exception is printed and leaves fileSize unchanged.
			fileSize = conn.getContentLength();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isFirst(String urlstr) {
		// A download counts as new when the DAO holds no segment rows for the original address.
		return !dao.isHasInfors(urlstr);
	}

	public void createTempFile() {
		try {
			File file = new File(localfile);
			if (!file.exists()) {
				file.createNewFile();
			}
			RandomAccessFile tmpAccessFile = new RandomAccessFile(file, "rwd");
			// Preallocating the file to fileSize lets each thread seek straight to its own offset;
			// rwd mode writes content changes synchronously to the device.
			tmpAccessFile.setLength(fileSize);
			tmpAccessFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void delete(String urlstr) {
		L.e("delete", "."+urlstr);
		dao.delete(urlstr);
	}

	public void download() {
		// Does nothing until getDownloaderInfors has built infos.
		if (infos == null) {
			return;
		}
		L.e("start", "///" + state);
		if (state != DOWNLOADING) {
			state = DOWNLOADING;
			L.e("start", "///");
			for (int i = 0; i < infos.size(); i++) {
				DownloadInfo info = infos.get(i);
				// Each thread resumes at startPos plus the completed count held in its
				// DownloadInfo.
				new DownloadThread(info.getThreadId(), info.getStartPos(), info.getEndPos(),info.getCompeleteSize(), info.getUrl()).start();
			}
		}
	}

	public LoadInfo getDownloaderInfors() {
		init();
		if (isFirst(urlstr)) {
			return getFirstDownloaderInfors();
		} else {
			infos = dao.getInfos(urlstr);
			L.e("TAG", "not isFirst size=" + infos.size());
			int size = 0;
			int compeleteSize = 0;
			for (int i = 0; i < infos.size(); i++) {
				DownloadInfo info = infos.get(i);
				compeleteSize += info.getCompeleteSize();
				size += info.getEndPos() - info.getStartPos() + 1;
			}
			// Saved segments that cover no bytes, such as one with start 0 and end -1, are
			// discarded, and the segments are rebuilt as for a new download.
			if (size <= 0) {
				delete(urlstr);
				return getFirstDownloaderInfors();
			}
			return new LoadInfo(size, compeleteSize, urlstr);
		}
	}

	public LoadInfo getFirstDownloaderInfors() {
		createTempFile();
		// Example: fileSize 1000 and threadcount 3 give range 333 and segments 0-332, 333-665 and
		// 666-999, so the last segment takes the remainder of the integer division.
		int range = fileSize / threadcount;
		infos = new ArrayList<DownloadInfo>();
		for (int i = 0; i < threadcount - 1; i++) {
			DownloadInfo info = new DownloadInfo(i, i * range, (i + 1) * range - 1, 0, fileSize, urlstr);
			infos.add(info);
		}
		DownloadInfo info = new DownloadInfo(threadcount - 1, (threadcount - 1) * range, fileSize - 1, 0, fileSize,urlstr);
		infos.add(info);
		// Progress rows are keyed by the original urlstr, not by the redirected address.
		dao.saveInfos(infos);
		return new LoadInfo(fileSize, 0, urlstr);
	}

	public File getUpdateFile() {
		return new File(localfile);
	}

	public void setItemViewTag(int viewTag) {
		this.itemViewTag = viewTag;
	}

	public void pause() {
		state = PAUSE;
	}

	public void reset() {
		state = INIT;
	}
	
	public boolean isdownloading(){
		return state == DOWNLOADING;	
	}

	public class DownloadThread extends Thread {

		private int threadId;
		private int startPos;
		private int endPos;
		private int compeleteSize;
		/**
		 * Shadows the outer urlstr and is used only as the key for progress updates and in
		 * logging.
		 */
		private String urlstr;

		public DownloadThread(int threadId, int startPos, int endPos,
				int compeleteSize, String urlstr) {
			this.threadId = threadId;
			this.startPos = startPos;
			this.endPos = endPos;
			this.compeleteSize = compeleteSize;
			this.urlstr = urlstr;
		}

		@Override
		public void run() {
			HttpClient client = null;
			HttpResponse response = null;
			InputStream is = null;
			RandomAccessFile randOut = null;
			try {
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 30000);
				HttpConnectionParams.setSoTimeout(params, 30000);
				client = new DefaultHttpClient(params);
				// Requests the address resolved by init, while progress stays keyed by the
				// original one.
				HttpGet request = new HttpGet(downloadURL);
				// resume from where this thread stopped last time
				request.setHeader("Range", "bytes=" + (startPos + compeleteSize)+ "-" + endPos);
				response = client.execute(request);
				
				randOut = new RandomAccessFile(localfile, "rwd");
				randOut.seek(startPos + compeleteSize);
				L.e("response.getStatusLine().getStatusCode()", "/"+response.getStatusLine().getStatusCode());
				// Anything other than 206 Partial Content counts as failure, because a full
				// response would start at byte 0 while the file is positioned at the segment
				// offset; the tag goes in arg1 here but in arg2 for progress and completion.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT) {
					Message message = Message.obtain();
					message.what = -1;
					message.obj = app;
					message.arg1 = itemViewTag;
					mHandler.sendMessage(message);
					return;
				}
				is = response.getEntity().getContent();
				byte[] buffer = new byte[4096];
				int length = -1;
				int i = 0;
				boolean isPause = false;
				while ((length = is.read(buffer)) != -1) {
					// The buffer just read is dropped without being written or counted, so the
					// saved compeleteSize still points at the first unwritten byte when the
					// download resumes.
					if(state == PAUSE){
						isPause = true;
						break;
					}
					L.e("xxx", "/"+threadId+"/"+length+"/"+urlstr);
					randOut.write(buffer, 0, length);
					compeleteSize += length;
					// Saved after every buffer, so a pause or crash loses at most the read in
					// flight.
					dao.updataInfos(threadId, compeleteSize, urlstr);
					i++;
					// Progress is reported every tenth buffer, about 40 KB when reads fill the
					// 4096-byte buffer.
					if (i % 10 == 0) {
						i = 0;
						Message message = Message.obtain();
						message.what = 1;
						message.obj = app;
						message.arg2 = itemViewTag;
						mHandler.sendMessage(message);
					}
				}
				if(!isPause){
					File localFile = new File(localfile);
					// Reaching the end of the stream moves the temporary file to the final name;
					// the delete below removes it if it still exists.
					localFile.renameTo(new File(finalFileName));
					if(localFile != null && localFile.exists()){
						localFile.delete();
					}
					Message message = Message.obtain();
					message.what = 3;
					message.obj = app;
					message.arg2 = itemViewTag;
					mHandler.sendMessage(message);
				}
			} catch (Exception e) {
				closedThreadNum++;
				if(closedThreadNum >= threadcount){
					state = INIT;
					Message message = Message.obtain();
					message.what = -1;
					message.obj = app;
					message.arg1 = itemViewTag;
					mHandler.sendMessage(message);
				}
				e.printStackTrace();
			}finally{
				try {
					if (is != null) {
						is.close();
					}
					if (randOut != null) {
						randOut.close();
					}
					if (client != null) {
						// Shutting down the connection manager releases the client's connections.
						client.getConnectionManager().shutdown();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
