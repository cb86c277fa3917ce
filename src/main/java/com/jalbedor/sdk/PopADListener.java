/*
 * Callbacks for pop-ad events: impression, click, close, detail-page close, no fill, no network.
 */
package com.jalbedor.sdk;

public interface PopADListener {
	public void popADImpression();
	public void popADClicked();
	public void popADClosed();
	public void adpageClosed();
	public void noAdFound();
	public void networkNotAvailable();
}
