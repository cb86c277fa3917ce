/*
 * Timer task that makes the given AdView load its next ad each time it runs.
 */
package com.jalbedor.sdk;

import java.util.TimerTask;

class ReloadTask extends TimerTask {
	private final AdView mAdView;
	
	public ReloadTask(AdView adView){
		mAdView = adView;
	}
	
	@Override
	public void run() {
		mAdView.loadNextAd();
	}
}
