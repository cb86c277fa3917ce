/*
 * Base for a social SDK wrapper that holds app keys, login tokens and share settings. Its login,
 * logout, payment request and share operations do nothing here. The query methods isWcInstalled,
 * isSupportWcPay and checkInstall return false, so callers see no support unless a subclass
 * overrides them. setAppPayKey keeps only the third field of a '|'-separated string.
 */
package com.drarelin.base.plugin;

import android.app.Activity;
import android.content.Intent;

public class XXSocialSdkInterface {
    /**
     * Not assigned in this class; login, logout and the share methods take their own callback
     * parameter.
     */
    public SocialCallBackInterface m_callback = null;

    public String m_app_key = "";
    public String m_app_secret = "";
    public String m_app_new_key = "";

    public Activity m_context = null;
    public String openId = "";
    public String accessToken = "";
    public int m_share_type = 0;

    public void setAppKey(String tmpkey)
    {
        m_app_key = tmpkey;
    }

    public void setAppSecret(String tmpkey)
    {
        m_app_secret = tmpkey;
    }

    public void setAppPayKey(String tmppayKey)
    {
        // An empty string leaves m_app_new_key unchanged; the argument must not be null, since
        // length() is called on it.
        if(tmppayKey.length() > 0){
            // split takes a regex, so the bar is escaped: "a|b|c" yields three fields and
            // m_app_new_key becomes "c".
            String[] slist = tmppayKey.split("\\|");
            // With fewer than three fields, as in "a|b", the earlier key stays in place.
            if(slist.length >= 3){
                m_app_new_key = slist[2];
            }
        }
    }

    public void init(Activity context)
    {

    }

    public void login(SocialCallBackInterface callback)
    {

    }

    public void logout(SocialCallBackInterface callback)
    {

    }

    public void wxsendReq(XXPay pay)
    {

    }

    public boolean isWcInstalled()
    {
        return false;
    }

    public boolean isSupportWcPay()
    {
        return false;
    }

    // 分享文本信息.
    public void shareTextContent(int dstType, String description,
                                 final SocialCallBackInterface callback){
    }

    public void shareImageContent(int dstType, String title,
                                  String imgpath,
                                  final SocialCallBackInterface callback){
    }

    public void shareWebContent(final int dstType, final String title,
                                String description, String imgurl, String url,
                                final SocialCallBackInterface callback){
    }

    public void shareMusicContent(final int dstType, final String title,
                                  String description, String imgurl, String url,
                                  String weburl,
                                  final SocialCallBackInterface callback){
    }


    public boolean checkInstall(){
        return false;
    }

    public void handleIntent(Intent intent, Object objlistener){
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    }

    public void shareSpecialWebContent(final int dstType, final String title,
                                       String description, String imgurl, String url,
                                       final SocialCallBackInterface callback){

    }
}
