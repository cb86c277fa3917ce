/*
 * Keeps at most one hover-style ad plugin per ad type, created on demand from a class name and
 * cached in a map keyed by m_ad_type. initSuspensionAd and openAd both go through
 * getAndCreateSuspension, so the first call for a type creates, configures and initializes the
 * plugin and later calls reuse it; openAd then opens it. closeAd stops and destroys every cached
 * plugin, while hideAll only stops them. init must run first to supply the activity and layout
 * used for new plugins.
 */
package com.drarelin.base.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.drarelin.base.plugin.BaseADInfo;
import com.drarelin.base.plugin.XXADPluginBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 所有悬停类广告的管理器
 */
public class ADSuspensionManager {

    private Activity m_main_activity = null;
    private RelativeLayout m_parentLayput = null;
    String TAGNAME = "ADSuspensionManager";

    /**
     * Keyed by ad type, so a second ad of the same type reuses the first plugin.
     */
    @SuppressLint("UseSparseArrays")
    Map<Integer, XXADPluginBase> m_suspension_ads_map = new HashMap<Integer, XXADPluginBase>();

    public void init(Activity activity, RelativeLayout parentLayout)
    {
        m_main_activity = activity;
        m_parentLayput = parentLayout;
    }

    /**
     * 初始化一个suspension
     * @param
     */
    public Boolean initSuspensionAd(BaseADInfo adinfo)
    {
        XXADPluginBase suspension = this.getAndCreateSuspension(m_main_activity, adinfo, m_parentLayput);
        if (suspension != null) {
            return true;
        }
        return false;
    }

    /**
     * 根据广告类型创建suspension广告
     * @param activity
     * @param info
     * @param parentLayout
     * @return
     */
    public  XXADPluginBase getAndCreateSuspension(Activity activity, BaseADInfo info, RelativeLayout parentLayout ) {
        Log.i(TAGNAME, " 创建悬浮  baseinfo=" + info.m_ad_type);
        // A cached plugin is returned as it is, even when this info carries different keys.
        XXADPluginBase suspension = this.m_suspension_ads_map.get(info.m_ad_type);
        if (suspension != null) {
            return suspension;
        }
        switch (info.m_ad_type)
        {
            // Only the Baidu type has a plugin here; any other type returns null and nothing is
            // cached.
            case BaseADInfo.AD_SHOW_TYPE_BIDU:{
                suspension = this.createSuspensionByName("com.drarelin.base.suspension.AdSuspensionBaidu");
                break;
            }
            default:{break;}
        }
        if (suspension != null) {
            // The plugin is laid out to fill the whole parent layout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            suspension.setDelegateAndKey(activity, parentLayout, info, null, layoutParams);
            suspension.initAd();
            // Cached only after setDelegateAndKey and initAd have run, so later lookups get a
            // ready plugin.
            m_suspension_ads_map.put(info.m_ad_type, suspension);
        }
        return suspension;
    }

    public XXADPluginBase createSuspensionByName(String adname)
    {
        Class<?> pluginClass= null;
        try {
            // Loads the class with Class.forName from the app's own class loader, rather than
            // through PluginCallManagerBase as the splash and video managers do.
            pluginClass = Class.forName(adname);
            if (pluginClass == null) {
                Log.i("XXADPluginManager", "name=" + adname + " 不存在");
                return null;
            }
            Log.i("XXADPluginManager", "name=" + adname + " 存在");
            return (XXADPluginBase) pluginClass.newInstance();
        } catch (java.lang.IllegalAccessException e) {
            return null;
        } catch (java.lang.InstantiationException e) {
            return null;
        } catch (java.lang.ClassNotFoundException e) {
            return null;
        }catch (java.lang.NoClassDefFoundError e) {
            return null;
        }
    }


    /**
     * 打开一个广告
     * @param selfinfo
     */
    public void openAd( BaseADInfo selfinfo) {
        XXADPluginBase suspensionBase = this.getAndCreateSuspension(m_main_activity, selfinfo, m_parentLayput);
        if (suspensionBase != null) {
            // 3. 打开一个广告
            suspensionBase.openAd();
        }
    }

    /**
     * 关闭广告
     */
    public boolean closeAd()
    {
        Log.i(TAGNAME, "closeAd");
        // Stops and destroys every cached plugin and always returns true.
        Iterator<Map.Entry<Integer, XXADPluginBase>>iter=m_suspension_ads_map.entrySet().iterator();

        XXADPluginBase suspensionBase;
        Map.Entry<Integer, XXADPluginBase> entry;
        while (iter.hasNext()){
            entry = iter.next();
            suspensionBase = entry.getValue();
            if (suspensionBase != null){
                Log.i(TAGNAME, "closeAd by id:"+suspensionBase.m_adinfo.m_ad_type);
                suspensionBase.stopAd();
                suspensionBase.Destory();
            }
        }
        return true;
    }

    /**
     * 隐藏所有广告
     */
    public void hideAll(){
        // Calls only stopAd, without Destory, so the plugins stay cached and usable.
        Iterator<Map.Entry<Integer, XXADPluginBase>>iter=m_suspension_ads_map.entrySet().iterator();
        XXADPluginBase suspensionBase;
        Map.Entry<Integer, XXADPluginBase> entry;
        while (iter.hasNext()){
            entry = iter.next();
            suspensionBase = entry.getValue();
            if (suspensionBase != null){
                Log.i(TAGNAME, "hideAd by id:"+suspensionBase.m_adinfo.m_ad_type);
                suspensionBase.stopAd();
            }
        }
    }

}
