/*
 * Events a video ad player reports, from ready and play start or end to impression, click, close
 * and error.
 */
package com.example.videosdk;

public interface VideoEventListener {
	public void onReady();
	public void onPlayStop();
	public void onPlayStart();
	public void onPlayEnd();
	public void onImpression();
	public void onError(String error);
	public void onClosed();
	public void onClick();
}
