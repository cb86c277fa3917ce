/*
 * Passes interstitial load results to an AdVListener on this handler's thread: code 0 calls
 * onAdVLoaded, code 1 calls onNoAdFound.
 */
package com.jalbedor.sdk;

import android.os.Handler;
import android.os.Message;

public class AdVHandler extends Handler {

	public AdVHandler() {
		super();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:// loaded
			// A failed cast or a throwing listener is swallowed, so the handler's thread keeps
			// running.
			try {
				AdVListener listener = (AdVListener) msg.obj;
				if (listener != null) {
					listener.onAdVLoaded();
				}
			} catch (Exception e) {
			}

			break;

		case 1:// no ad found
			try {
				AdVListener listener = (AdVListener) msg.obj;
				if (listener != null) {
					listener.onNoAdFound();
				}
			} catch (Exception e) {
			}

			break;

		default:
			break;
		}
	}
}
