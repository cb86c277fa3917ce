/*
 * Events AdView reports: an ad shown with its pvid, a click, a close, a page close, or no ad.
 */
package com.jalbedor.sdk;

public interface BannerListener {
	public void bannerShown(String pvid);
	public void bannerClicked();
	public void bannerClosed();
	public void adpageClosed();
	public void noAdFound();
}
