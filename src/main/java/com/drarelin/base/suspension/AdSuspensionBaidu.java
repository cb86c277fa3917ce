/*
 * Shows a Baidu floating ad for the host activity. openAd sets the app id from m_key1 and builds
 * the ad once, from m_key2, at position (0, 0.45). stopAd destroys the ad so that a later openAd
 * can build a new one.
 */
package com.drarelin.base.suspension;

import android.util.Log;

import com.baidu.mobads.AdView;
import com.baidu.mobads.DubaoAd;
import com.drarelin.base.plugin.XXADPluginBase;

public class AdSuspensionBaidu extends XXADPluginBase {

    private String TAGNAME = "AdSuspensionBaidu";
    private DubaoAd m_adView = null;

    @Override
    public void initAd() {
        Log.d(TAGNAME, "开始创建 baidu 悬浮 广告 " + m_adinfo.m_key1+",k2="+m_adinfo.m_key2);
    }

    @Override
    public boolean openAd() {
        super.openAd();

        // Only one ad is built while one exists. Without an activity nothing is built, yet openAd
        // still returns true.
        if (m_adView==null && m_activity != null)
        {
            AdView.setAppSid(m_activity,m_adinfo.m_key1);
            Log.d(TAGNAME,"打开 baidu 悬浮广告....");

            m_adView = new DubaoAd(m_activity,m_adinfo.m_key2,new DubaoAd.Position(0,0.45));
        }

        return true;
    }

    @Override
    public void stopAd(){
        if (m_adView!=null) {
            super.stopAd();
            Log.d(TAGNAME, "关闭 baidu 悬浮广告....");
            m_adView.destroy();
            m_adView = null;
        }
    }
}
