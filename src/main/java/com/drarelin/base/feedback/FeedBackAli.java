/*
 * Wraps the feedback SDK's FeedbackAPI for the plugin layer. initFeedBack registers error and
 * leave callbacks that only log, initializes the SDK with the app key and secret, then sets
 * extension info and display options. openFeedBack opens the feedback screen. Both methods share
 * two static flags: m_bInited must be set by a successful initFeedBack before any open happens,
 * and m_bCanOpen limits opens to one per two-second window through a Timer.
 */
package com.drarelin.base.feedback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.impl.IActivityCallback;
import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;
import com.drarelin.base.plugin.FeedBackAliBase;
import com.drarelin.lib.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackAli extends FeedBackAliBase{
	/**
	 * Static, so initialization runs once per process no matter how many instances are created.
	 */
	private static  Boolean m_bInited = false;
	/**
	 * Cleared when an open starts and restored by a timer two seconds later, so repeated calls
	 * inside that window are ignored.
	 */
	private static  Boolean m_bCanOpen = true;

    @Override
	public void initFeedBack(Application application,String appKey,String appSecret) {
		if (m_bInited) return ;
		// A null application or empty key returns before the flag is set, so a later call can
		// still initialize.
		if ((application == null)  || (appKey.length()<1)) {
			return;
		}
		// Set before any SDK call, so an exception thrown during init still counts as initialized.
		m_bInited = true;
		
		// 自定义错误处理
        FeedbackAPI
                .addErrorCallback(new FeedbackErrorCallback() {

                    @Override
                    public void onError(Context context, String errMsg, ErrorCode errorCode) {
                        Log.d("FeedBackAli", "ErrMsg is: " + errMsg);
                    }
                });
        // 自定义离开处理
        FeedbackAPI
                .addLeaveCallback(new Callable() {
                    @Override
                    public Object call() throws Exception {
                    	Log.d("FeedBackAli", "custom leave callback");
                        return null;
                    }

                });
        // 初始化
        FeedbackAPI.init(application, appKey,appSecret);

        // 设置Activity生命周期回调
        FeedbackAPI.setActivityCallback(new IActivityCallback() {

            @Override
            public void onCreate(Activity activity) {
            }
        });

        // 设置自定义扩展信息
        JSONObject extInfo = new JSONObject();
        try {
        	extInfo.put("loginTime", "登录时间");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FeedbackAPI.setAppExtInfo(extInfo);

        // 以下为UI自定义选项
        FeedbackAPI.setTranslucent(true); // 设置页面透明

        // 返回图标
        FeedbackAPI.setBackIcon(R.drawable.ali_feedback_common_back_btn_bg);

        // 设置反馈页面Header中文字的大小
        FeedbackAPI.setHistoryTextSize(20);

        // 设置反馈页面Header高度
        FeedbackAPI.setTitleBarHeight(100);
	}

	@Override
	public void openFeedBack(){
		Log.i("[---FeedBackAli----]","openFeedBack.1");
		// Calls made before initFeedBack has succeeded are silently dropped.
		if (m_bInited == false) return;
		if(m_bCanOpen == false) return;
		// Cleared before opening so that a second call arriving while the screen starts is
		// rejected.
		m_bCanOpen = false;
		Log.i("[---FeedBackAli----]","openFeedBack.2");
		FeedbackAPI.openFeedbackActivity();
		// The TimerTask runs on the Timer's own background thread, so m_bCanOpen is reset off the
		// caller's thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				m_bCanOpen = true;
			}
		}, 2000L);
	}
}
