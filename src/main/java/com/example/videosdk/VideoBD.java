/*
 * Wraps one video ad: building it creates a new random pvid, sends a request report, sets up the
 * ad object with a load listener and a playback event listener, and starts loading at once. Load
 * results and playback events are passed on to the two listeners given to the constructor. Show,
 * finish and click reports go out at most once per instance, only when mLid is non-empty, and all
 * of them carry the same pvid. The owner calls VideoShow after onReady.
 */
package com.example.videosdk;

import android.content.Context;
import android.text.TextUtils;

import com.jalbedor.sdk.URLUtils;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.video.VideoAd;
import com.youdao.sdk.video.YouDaoVideo;

import java.util.UUID;

public class VideoBD {
	private Context context;
	private String pvid;
	private boolean videorequest;
	private boolean isshowed;
	private boolean isClicked;
	private String lid;
	private String appid;
	private String mLid;
	private Videolistener videoListener;
	private YouDaoVideo youdao;
	private boolean isFailFlag = false;
	private boolean isFinished;
	private VideoEventListener videoEventListener;

	public VideoBD(final Context context, String lid,String mLid, String appid,
				   final Videolistener videoListener,VideoEventListener videoEventListener) {
		this.context = context;
		this.lid = lid;
		this.mLid=mLid;
		this.appid=appid;
		this.videoListener=videoListener;
		this.videoEventListener=videoEventListener;
		initView();
	}


	private void initView(){
		// One pvid per instance ties every report from this ad together.
		pvid = UUID.randomUUID().toString();


		// initView runs only from the constructor, so the request report is sent at most once per
		// instance.
		if(!videorequest){
			if (!TextUtils.isEmpty(mLid)) {
				URLUtils.reportAdV(context,"videorequest", "ad046",appid,mLid,pvid);
			}
			videorequest = true;
		}
		try {
			// Load success or failure goes straight to videoListener with no handling here.
			youdao = new YouDaoVideo(lid, "",context, new YouDaoVideo.YouDaoVideoListener() {
				@Override
				public void onSuccess(VideoAd videoAd) {
					videoListener.onSuccess(videoAd);
				}

				@Override
				public void onFail(NativeErrorCode nativeErrorCode) {
					videoListener.onFail(nativeErrorCode);
				}
			});
			youdao.setmYouDaoVideoEventListener(new YouDaoVideo.YouDaoVideoEventListener() {
				@Override
				public void onReady(VideoAd videoAd) {
					videoEventListener.onReady();
				}

				@Override
				public void onPlayStop(VideoAd videoAd) {
					videoEventListener.onPlayStop();
				}

				@Override
				public void onPlayStart(VideoAd videoAd) {
					videoEventListener.onPlayStart();
					// The flag is set even when mLid is empty, so later play starts never report.
					if (!isshowed) {
						if (!TextUtils.isEmpty(mLid)) {
							URLUtils.reportAdV(context, "videoshow", "ad046",appid,mLid,pvid);
						}
						isshowed = true;
					}

				}

				@Override
				public void onPlayEnd(VideoAd videoAd, String url) {
					// The finish report is sent before onPlayEnd is passed on, unlike show, where
					// the listener is told first.
					if (!isFinished) {
						if (!TextUtils.isEmpty(mLid)) {
							URLUtils.reportAdV(context, "videofinished", "ad046",appid,mLid,pvid);
						}
						isFinished = true;
					}
					videoEventListener.onPlayEnd();
				}

				@Override
				public void onImpression(VideoAd videoAd) {
					videoEventListener.onImpression();
				}

				@Override
				public void onError(VideoAd videoAd, NativeErrorCode nativeErrorCode) {
					// String.valueOf turns a null code into the text "null" rather than throwing.
					videoEventListener.onError(String.valueOf(nativeErrorCode));
				}

				@Override
				public void onClosed(VideoAd videoAd) {
					videoEventListener.onClosed();
				}

				@Override
				public void onClick(VideoAd videoAd) {
					videoEventListener.onClick();
					if (!isClicked) {
						if (!TextUtils.isEmpty(mLid)) {
							URLUtils.reportAdV(context, "videoclick", "ad046",appid,mLid,pvid);
						}
						isClicked = true;
					}
				}
			});
			// The request is built with a null location.
			RequestParameters requestParameters= new RequestParameters.Builder().location(null).build();
			youdao.loadAd(requestParameters);
		} catch (Exception e) {
			// Failures are only printed. youdao may stay null or unloaded, and
			// videoListener.onFail is not called.
			System.out.println(e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Plays the loaded video; the owner calls it once onReady has come.
	 */
	public void VideoShow() {
		// Skips playing if construction failed and left youdao null, or if the ad has not loaded
		// yet.
		if (youdao != null && youdao.isReady()) {
			youdao.play();
		}
	}

	/**
	 * Only returns the ad object and releases nothing here.
	 */
	public YouDaoVideo  onDestroy() {
		return youdao;
	}


}
