package com.example.videosdk;

import android.content.Context;

/**
 * The video SDK's one instance; init keeps nothing.
 */
public class VideoSdk {
	private static VideoSdk instance;

	public static synchronized VideoSdk getInstance() {
		if (instance == null) {
			instance = new VideoSdk();
		}
		return instance;
	}

	public void init(Context context) {
	}
}
