/*
 * Manages video ad plugins, one per ad type, created on demand and cached in a SparseArray keyed
 * by type. Calls are expected in order: initVideo creates and initializes a plugin, canPlayVideo
 * checks readiness and remembers the type, and openAd plays the plugin of the last checked type on
 * the UI thread. onPause and onResume go to every cached plugin, while onAppCreate and onExit
 * reach only the YOUMI-type plugin. Plugin callbacks are forwarded to AndroidAdManager.m_manager
 * and to event logging.
 */
package com.drarelin.base.ad;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.drarelin.base.AndroidAdManager;
import com.drarelin.base.XXAndroidDevice;
import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.plugin.BaseADInfo;
import com.drarelin.base.plugin.XXVedioCallBackInterface;
import com.drarelin.base.plugin.XXVideoPluginBase;

public class ADVideoManager implements XXVedioCallBackInterface {

    private SparseArray<XXVideoPluginBase> m_ads_map = new SparseArray<XXVideoPluginBase>();
    private Activity m_main_activity = null;
    private RelativeLayout m_parentLayput = null;
    /**
     * Set by canPlayVideo and read by openAd; it stays 0 until the first check, so an earlier
     * openAd looks up type 0.
     */
    private int m_last_check_type = 0;

    String TAGNAME = "ADVideoManager";

    public void init(Activity activity, RelativeLayout parentLayout)
    {
        m_main_activity = activity;
        m_parentLayput = parentLayout;
    }

    public void onPause()
    {
        // Forwards the pause to each cached plugin; null entries are only logged.
        int num = this.m_ads_map.size();
        for(int i=0; i<num; i++)
        {
            int key = this.m_ads_map.keyAt(i);
            XXVideoPluginBase ad = this.m_ads_map.get(key);
            if(ad == null)
            {
                Log.d(TAGNAME, "close ad can't find id=" + key);
            }else {
                ad.onPause();
            }
        }
    }
    public void onResume()
    {
        int num = this.m_ads_map.size();
        for(int i=0; i<num; i++)
        {
            int key = this.m_ads_map.keyAt(i);
            XXVideoPluginBase ad = this.m_ads_map.get(key);
            if(ad == null)
            {
                Log.d(TAGNAME, "close ad can't find id=" + key);
            }else {
                ad.onResume();
            }
        }
    }
    public void onAppCreate()
    {
        // Only the YOUMI-type plugin receives this, and only if it is already cached.
        XXVideoPluginBase ad = this.m_ads_map.get(BaseADInfo.AD_SHOW_TYPE_YOUMI);
        if (ad != null)
        {
            ad.onAppCreate();
        }
    }
    public void onExit()
    {
        XXVideoPluginBase ad = this.m_ads_map.get(BaseADInfo.AD_SHOW_TYPE_YOUMI);
        if (ad != null)
        {
            ad.DestoryAll();
        }
    }


    /**
     * Returns null when getPlugin yields no class or when reflection fails; the second argument is
     * passed to getPlugin as its apk list.
     */
    private XXVideoPluginBase createVideoByName(String adclass, String apklist)
    {
        Class<?> pluginClass= null;
        XXVideoPluginBase base = null;
        try {
            pluginClass = PluginCallManagerBase.getPlugin(m_main_activity, apklist, adclass, true);
            if (pluginClass == null) {
                Log.i(TAGNAME, "name=" + adclass + " 不存在");
                return null;
            }
            Log.i(TAGNAME, "name=" + adclass + " 存在");
            base = (XXVideoPluginBase) pluginClass.newInstance();
        } catch (java.lang.IllegalAccessException e) {
            return null;
        } catch (java.lang.InstantiationException e) {
            return null;
        }catch (java.lang.NoClassDefFoundError e) {
            return null;
        }
        return base;
    }

    /**
     创建一个广告对象
     */
    public XXVideoPluginBase getAndCreateVideoAd(int atype, String ak1, String ak2) {
        // A cached plugin is returned without calling init again, so ak1 and ak2 are ignored for a
        // type created earlier.
        XXVideoPluginBase base = this.m_ads_map.get(atype);
        if (base != null)
        {
            // 已经存在了,直接返回
            return base;
        }
        switch (atype)
        {
            case BaseADInfo.AD_SHOW_TYPE_YOUMI:
                base = createVideoByName("com.drarelin.base.video.AdVideoYoumi", null);
                break;
            case BaseADInfo.AD_SHOW_TYPE_BIDU:
                base = createVideoByName("com.drarelin.base.video.AdVideoBaidu", null);
                break;
            case BaseADInfo.AD_SHOW_TYPE_GDTONG:
                base = createVideoByName("com.drarelin.base.video.AdVideoGdt", "nrgdt.png");
                break;
            case BaseADInfo.AD_SHOW_TYPE_VUNGLE:
                base = createVideoByName("com.drarelin.base.video.AdVideoVungle", null);
                break;
            case BaseADInfo.AD_SHOW_TYPE_APPCOACH:
                base = createVideoByName("com.drarelin.base.video.AdVideoAppcoach", null);
                break;
            case BaseADInfo.AD_SHOW_TYPE_ONEWAY:
                base = createVideoByName("com.drarelin.base.video.AdVideoOneway", null);
                break;
            case BaseADInfo.AD_SHOW_TYPE_ADVIEW:
                base = createVideoByName("com.drarelin.base.video.AdVideoAdView", null);
                break;
            case BaseADInfo.AD_SHOW_TYPE_SNMI_V:
                base = createVideoByName("com.drarelin.base.video.AdVideoSnmi", "nrsnmi.png");
                break;
            case BaseADInfo.AD_SHOW_TYPE_VISTA:
                base = createVideoByName("com.drarelin.base.video.AdVideoVista", null);
                break;
            case BaseADInfo.AD_SHOW_TYPE_TOUTIAO:
                base = createVideoByName("com.drarelin.base.video.AdVideoToutiao", "nrtt.png");
                break;
            case BaseADInfo.AD_SHOW_TYPE_SNMI:
                base = createVideoByName("com.drarelin.base.video.AdVideoVPopSnmi", "nrsnmi.png");
                break;
            case BaseADInfo.AD_SHOW_TYPE_SNMI_VFULL:
                base = createVideoByName("com.drarelin.base.video.AdVideoVSnmi", "nrsnmi.png");
                break;
            case BaseADInfo.AD_SHOW_TYPE_SNMI_SPFULL:
                base = createVideoByName("com.drarelin.base.video.AdVideoSpSnmi", "nrsnmi.png");
                break;
            default:
                break;
        }
        if (base == null)
        {
            Log.i(TAGNAME, "getAndCreateVideoAd faile 不认识的视频广告类型 ntype="+atype);
            return null;
        }
        // Initialized with this manager as its callback before caching; unknown types return null
        // above and are never cached.
        base.init(m_main_activity, atype, ak1, ak2, this, m_parentLayput);
        m_ads_map.put(atype, base);
        return base;
    }

    /**
     初始化一个广告
     @param atype 广告的类型
     @param appid 应用key,不同的广告此字段意义不同
     @param key 应用key，不同的广告此字段意义不同
     @return 返回false表示失败
     */
    public boolean initVideo(int atype, String appid, String key) {
        // 1. 先创建一下广告对象
        XXVideoPluginBase base = getAndCreateVideoAd(atype, appid, key);
        if (base == null) {
            return false;
        }
        return true;
    }

    public int canPlayVideo(int atype) {
        // Recorded even when no plugin exists for the type, so a later openAd for that type does
        // nothing.
        m_last_check_type = atype;
        XXVideoPluginBase base = m_ads_map.get(atype);
        if (base == null)
        {
            Log.i(TAGNAME, "canPlayVideo fail " + atype);
            return 0;
        }
        // Maps IsReady to 1 or 0 for the caller.
        int result = base.IsReady() ? 1 : 0;
        Log.i(TAGNAME, "canPlayVideo succ type="+atype+",result="+result);
        return result;
    }

    public void  openAd()
    {
        // Runs asynchronously on the UI thread, and the type is read when the runnable runs, so a
        // canPlayVideo call in between changes which ad opens.
        m_main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XXVideoPluginBase base = m_ads_map.get(m_last_check_type);
                if (base == null)
                {
                    return;
                }
                base.openAd();
                // 记录广告
                XXAndroidDevice.onEventSingleMap("vad", "show", base.getName());
            }
        });
    }

    @Override
    public void onVideoAdStart(XXVideoPluginBase xxVideoPluginBase) {
        // Every video plugin reports through these Vungle-named callbacks, whatever its type.
        AndroidAdManager.m_manager.GonativeonVungleAdStart();
    }

    @Override
    public void onVideoAdEnd(XXVideoPluginBase xxVideoPluginBase) {
        AndroidAdManager.m_manager.GonativeonVungleAdEnd();
    }

    @Override
    public void onVideoView(XXVideoPluginBase xxVideoPluginBase, double pct, double count) {
        AndroidAdManager.m_manager.GonativeonVungleView(pct, count);
        // Logs a "finish" event with the plugin's name on every onVideoView call.
        XXAndroidDevice.onEventSingleMap("vad", "finish", xxVideoPluginBase.getName());
    }

}
