/*
 * Plain data holder for one fetched pop ad: image paths, size, HTML, report URLs, ids, link, type.
 */
package com.jalbedor.sdk;

public class PopAdObject {
	public String picSrcOriginal;
	public int width = 0;
	public int height = 0;
	public String picLocalPath;
	public String page;
	public String displayReportUrl;
	public String clickReportUrl;
	public String pvid;
	public String link;
	public String publisherId;
	public PopAd.PopAdType adType;
}
