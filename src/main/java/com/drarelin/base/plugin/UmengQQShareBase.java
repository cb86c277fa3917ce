/*
 * Only init does anything: it stores the activity. isInstall always returns false, and every other
 * method is an empty stub, so working sharing, login and result handling need a subclass.
 */
package com.drarelin.base.plugin;

import android.app.Activity;
import android.content.Intent;

public class UmengQQShareBase {

    /**
     * Public and null until init is called. Subclasses can read it to reach the activity.
     */
    public Activity m_context=null;

    public void initUmengShareData(int type, String weixin_appid, String weixin_secret) {

    }

    public void onStop() {


    }

    public void doShareCallBack() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void shareImageContent(int type, String url,String filepath, SocialCallBackInterface callback, String data) {

    }

    public void shareWebContent(int type, String url, String filepath, String thumb, String title, SocialCallBackInterface callback) {

    }

    public void init(Activity context){
        m_context=context;
    }

    public boolean isInstall(int n) {
        return false;
    }

    public void login(int n, SocialCallBackInterface listener) {
    }
}
