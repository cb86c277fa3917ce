/*
 * Pairs a download's total file size with the number of bytes completed, both fixed at
 * construction and read through getters.
 */
package net.bradavo.show;

/**
 * 下载进度: 文件大小与已完成的字节数
 */
public class LoadInfo {
	private int fileSize;
	private int complete;

	public LoadInfo(int fileSize, int complete, String url) {
		this.fileSize = fileSize;
		this.complete = complete;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getComplete() {
		return complete;
	}
}
