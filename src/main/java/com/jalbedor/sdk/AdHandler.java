/*
 * Delivers splash ad results to an AdCallBack on the thread whose Looper this handler was created
 * on, choosing the callback by message code.
 */
package com.jalbedor.sdk;

import android.os.Handler;
import android.os.Message;

public class AdHandler extends Handler {

	public AdHandler() {
		super();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Code 0 carries the AdCallBack itself in obj and reports failure. Code 1 carries an
		// AdCallBackBean whose callback receives the bean's splashAdInfo. Other codes do nothing.
		switch (msg.what) {
		case 0:// no ad
			AdCallBack callBack = (AdCallBack) msg.obj;
			if (callBack != null) {
				callBack.adFailed();
			}
			break;

		case 1:// ad available
			AdCallBackBean bean = (AdCallBackBean) msg.obj;
			if (bean != null) {
				AdCallBack adCallBack = bean.adCallBack;
				if (adCallBack != null) {
					adCallBack.adSuccess(bean.splashAdInfo);
				}
			}
			break;

		default:
			break;
		}
	}
}
