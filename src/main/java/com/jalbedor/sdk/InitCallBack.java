/*
 * Result of SDK start-up, such as the credential check in LogUtils.sendHttpForVerify.
 */
package com.jalbedor.sdk;

public interface InitCallBack {
	public void success();
	public void fail();
}
