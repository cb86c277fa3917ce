/*
 * Every method here is an empty no-op. It is a base type for image, web and music sharing, friend
 * lists and user info, all reporting through SocialCallBackInterface. The callback is never
 * invoked unless a subclass overrides the method.
 */
package com.drarelin.base.plugin;

import android.content.Context;

public class ShareSdkBase {
    public void sendImgData(Context context, String imgpath, String type, SocialCallBackInterface callBack) {

    }

    public void sendWebDataReq(Context context, String tag, String url, String title, String describle, String type, SocialCallBackInterface callBack) {

    }

    public void sendMusicData(Context context, String tag, String url, String title, String describle, String type, SocialCallBackInterface callBack) {

    }

    public void get_frinends(Context context, SocialCallBackInterface callBack) {

    }

    public void getWeiboUserInfo(Context context, int n, SocialCallBackInterface callBack) {
    }

    public void init(Context context) {

    }

    public void onStop(Context context) {

    }
}
