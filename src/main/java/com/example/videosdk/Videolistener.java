/*
 * Result of a video ad load: the VideoAd on success, the SDK's NativeErrorCode on failure.
 */
package com.example.videosdk;

import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.video.VideoAd;

public interface Videolistener {
	public void onSuccess(VideoAd videoAd);
	public void onFail(NativeErrorCode nativeErrorCode);
}
