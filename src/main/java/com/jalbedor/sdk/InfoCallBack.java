/*
 * Result of a feed ad request: the item on success, nothing on failure.
 */
package com.jalbedor.sdk;

public interface InfoCallBack {
	public void success(InfoAd.InfoItem infoItem);
	public void fail();
}
