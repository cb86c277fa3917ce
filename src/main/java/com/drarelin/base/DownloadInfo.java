package com.drarelin.base;

/**
 * A download the engine asked for: the url, the file name and the app id of the package.
 */
public class DownloadInfo {
	public String m_downUrl = "";
	public String m_filename = "";
	public String m_appid = "";
}
