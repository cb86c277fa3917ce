/*
 * Holds one download segment as a download_info row stores it: thread number, start and end byte
 * positions, bytes completed, total size and URL. The constructor takes its arguments in the same
 * order as the columns DownloadDao reads. There are no setters, so progress changes go to the
 * table through DownloadDao.updataInfos, not through this object.
 */
package net.bradavo.show;

/**
 * 一个下载线程的区段 (download_info 表的一行)
 */
public class DownloadInfo {
	private int threadId;
	private int startPos;
	private int endPos;
	private int compeleteSize;
	private int maxSize;
	private String url;

	public DownloadInfo(int threadId, int startPos, int endPos, int compeleteSize, int maxSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.maxSize = maxSize;
		this.url = url;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public String getUrl() {
		return url;
	}
}
