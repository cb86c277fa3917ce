package com.jalbedor.sdk;

/**
 * A splash (full-screen image) ad as Ad.prepareSplashAd keeps it.
 */
public class SplashADInfo {
	public String pvid;
	public String lid;
	public String link;
	public String picSrcOriginal;
	public String picLocalPath;
	public String displayReportUrl;
	public String clickReportUrl;
}
