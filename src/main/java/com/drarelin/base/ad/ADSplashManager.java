/*
 * Runs a start-up splash-ad sequence: goShowSplashs reads up to ten ad slots from the "splash"
 * shared preferences into a queue, then opens slots one at a time until a plugin opens. Each
 * opened ad is kept in a map keyed by its ad id. A handler drives two delayed messages. One is a
 * next-ad check 1.2 s after an open, which tries the next queued slot unless SplashShow has
 * recorded a show time. The other is a one-second poll that asks every ad in the map to check a
 * 5-second timeout until the sequence is finished. Plugin callbacks arrive through the
 * SplashCaInterface methods: a failure moves on to the next slot and a close destroys that ad.
 * init must be called before goShowSplashs, since loading and plugin creation use the activity.
 */
package com.drarelin.base.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.drarelin.base.XXAndroidDevice;
import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.plugin.BaseADInfo;
import com.drarelin.base.plugin.SplashCaInterface;
import com.drarelin.base.plugin.XXSplashADBase;
import com.drarelin.base.plugin.XXUtils;

import java.util.ArrayList;

public class ADSplashManager implements SplashCaInterface {

    /**
     * Each manager has its own list. loadSplashs appends to it and ShowSplashs consumes it from
     * the front, one entry per attempt.
     */
    private ArrayList<BaseADInfo> m_adinfo_list = new ArrayList<BaseADInfo>();
    /**
     * Ads that were created and opened, keyed by m_ad_id (909 plus the slot index), so a
     * callback's info can find its ad; checkAdTimeout, haveSplashAds and closeAllAd all walk this
     * map.
     */
    private SparseArray<XXSplashADBase> m_ads_map = new SparseArray<XXSplashADBase>();
    /**
     * Message what-value of the next-slot check, posted 1.2 s after each successful open.
     */
    private static final int MSGID_SPLASH_NEXTAD = 1995;
    /**
     * Message what-value of the one-second poll that runs timeout checks until isSplashFinished is
     * true.
     */
    private static final int MSGID_SPLASH_TICK = 1996;
    private Activity m_main_activity = null;
    private RelativeLayout m_parentLayput = null;
    String TAGNAME = "ADSplashManager";
    // 首次开屏时间
    private long m_first_splash_time = 0;
    /**
     * Seconds since the epoch, set by SplashShow; once nonzero, checkSplashs stops opening further
     * slots.
     */
    private long m_show_splash_time = 0;
    /**
     * Set, in seconds, when goShowSplashs gives up; any nonzero value makes isSplashFinished
     * return true.
     */
    private long m_close_splash_time = 0;


    /**
     * Must run before goShowSplashs, because loadSplashs and plugin creation read m_main_activity.
     */
    public void init(Activity activity, RelativeLayout  relativeLayout)
    {
        m_main_activity = activity;
        m_parentLayput = relativeLayout;
    }

    /**
     * Returns whether an ad was opened; on false m_close_splash_time is set, so isSplashFinished
     * also reports true and the caller can go straight to the next step.
     */
    public boolean goShowSplashs()
    {
        // Recorded before loading, so isSplashTimeout measures from the start even when loading or
        // opening fails.
        m_first_splash_time = System.currentTimeMillis() / 1000;
        if (this.loadSplashs() <= 0)
        {
            XXUtils.LogD(TAGNAME, "goShowSplashs splash fail,can't load adinfo ");
            m_close_splash_time = System.currentTimeMillis() / 1000;
            // 直接进入下一个流程
            return false;
        }
        if (this.ShowSplashs() == false)
        {
            XXUtils.LogD(TAGNAME, "goShowSplashs splash fail,so skip it");
            m_close_splash_time = System.currentTimeMillis() / 1000;
            return false;
        }
        // The poll starts only after a successful open, with its first tick one second later.
        Message msgTick = new Message();
        msgTick.what = MSGID_SPLASH_TICK;
        m_handler.sendMessageDelayed(msgTick, 1000);
        return true;
    }

    /**
     * 判断 splash 是否超时了
     * @param timeout 超时秒数
     * @return
     */
    public boolean isSplashTimeout(int timeout)
    {
        // Works in whole seconds: started at 100 and now 106 with timeout 5 gives dt 6 > 5, so
        // true; at exactly 105 dt is 5 and the result is false. The m_first_splash_time > 0 check
        // keeps it false before goShowSplashs has run.
        long dt = System.currentTimeMillis() / 1000 - m_first_splash_time;
        if (dt > timeout && m_first_splash_time > 0)
        {
            return true;
        }
        return false;
    }

    public boolean isSplashFinished()
    {
        // True when goShowSplashs gave up, or when no ad in the map is still unfinished, which
        // also covers an empty map once every ad has closed.
        if (m_close_splash_time > 0)
        {
            return true;
        }
        if (this.haveSplashAds() == false)
        {
            XXUtils.LogD(TAGNAME, "splash all ad have closed");
            return true;
        }
        return false;
    }

    /**
     * Removes the pending poll and next-slot check so no further timeout checks run and no further
     * slot opens. It then stops and destroys every ad and empties the map.
     */
    public void  clearAllSplash()
    {
        XXUtils.LogD(TAGNAME, "splash clearAllSplash");
        m_handler.removeMessages(MSGID_SPLASH_TICK);
        m_handler.removeMessages(MSGID_SPLASH_NEXTAD);
        // Null means no ad is kept.
        this.closeAllAd(null);
    }


    /**
     * Run on each poll tick; it passes 5 to every ad's checkTimeout, and what an ad does on
     * timeout is decided inside its plugin.
     */
    private void checkAdTimeout()
    {
        int num = this.m_ads_map.size();
        for(int i=0; i<num; i++)
        {
            int key = this.m_ads_map.keyAt(i);
            XXSplashADBase ad = this.m_ads_map.get(key);
            if(ad == null)
            {
                XXUtils.LogD(TAGNAME, "splash close ad can't find id=" + key);
            }else {
                ad.checkTimeout(5);
            }
        }
    }


    /**
     * 显示一个开屏口
     * @return
     */
    private boolean ShowSplashs()
    {
        if (m_adinfo_list.size() == 0)
        {
            XXUtils.LogD(TAGNAME, "ShowSplashs splash fail");
            return false;
        }
        // The head is removed before opening, so each slot is tried at most once. On failure the
        // method recurses to the next slot, and after n failures it returns false on the empty
        // queue.
        BaseADInfo ainfo = m_adinfo_list.get(0);
        m_adinfo_list.remove(0);
        XXSplashADBase ad = this.openSplashAd(ainfo);
        if (ad != null)
        {
            // If SplashShow has not fired 1.2 s later, checkSplashs opens the next slot while this
            // ad stays in the map.
            Message msg = new Message();
            msg.what = MSGID_SPLASH_NEXTAD;
            m_handler.sendMessageDelayed(msg, 1200);
            // 成功,返回
            return true;
        }
        // 获取下一个
        return ShowSplashs();
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the manager, and its messages are handled on that thread.
     */
    private Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any exception is reported to analytics with the "r3" prefix and swallowed; if it
            // happens during a tick, no further tick is posted.
            try {
                if (msg.what == MSGID_SPLASH_NEXTAD) {
                    XXUtils.LogD(TAGNAME, "splash tick,check splashs");
                    // 超时还没有显示，则获取下一个
                    checkSplashs();
                } else if (msg.what == MSGID_SPLASH_TICK) {
                    // Returning here ends the poll, since no new tick is queued.
                    if (isSplashFinished() == true) {
                        // 开屏已结束，则直接返回
                        return;
                    }
                    // 检查splash的超时情况
                    checkAdTimeout();
                    // Dropping any pending tick before posting leaves exactly one tick queued.
                    m_handler.removeMessages(MSGID_SPLASH_TICK);
                    Message msgSplash = new Message();
                    msgSplash.what = MSGID_SPLASH_TICK;
                    m_handler.sendMessageDelayed(msgSplash, 1000);
                }
            } catch (Exception e) {
                MobclickAgent.reportError(m_main_activity, "r3" + e.toString());
            }
        }
    };

    /**
     * 读取开屏口
     * @return
     */
    private int loadSplashs()
    {
        // Slot i is stored under "atime"+i (ad type as a long), "key1"+i and "key2"+i.
        SharedPreferences sp = m_main_activity.getSharedPreferences("splash", Context.MODE_PRIVATE);
        int MAX_ID_SPLASH = 10;
        int index;
        // 最多获取10个开屏口
        for(index=0; index<MAX_ID_SPLASH; index++)
        {
            // Reading stops at the first slot whose type is missing or not positive, so slots must
            // be contiguous from 0; for example, types stored at 0, 1 and 3 yield two entries.
            int adtype = (int)sp.getLong("atime" + index, 0);
            if (adtype <= 0)
            {
                XXUtils.LogD(TAGNAME, "load " + index  + " splash adtype=" + adtype + " get none ad");
                break;
            }
            String key1 = sp.getString("key1" + index, "");
            String key2 = sp.getString("key2" + index, "");
            BaseADInfo inf = new BaseADInfo();
            inf.m_ad_type = adtype;
            inf.m_key1 = key1;
            inf.m_key2 = key2;
            // Gives each slot a distinct id from 909 to 918, used as its key in m_ads_map.
            inf.m_ad_id = 909 + index;
            XXUtils.LogD(TAGNAME,  "load " + index  + " splash adtype=" + adtype + " succ,key=" + key1 + ",key2=" + key2);
            m_adinfo_list.add(inf);
        }
        XXUtils.LogD(TAGNAME,  "load splash succ,get num=" + m_adinfo_list.size());
        // Returns the size of this manager's list.
        return m_adinfo_list.size();
    }

    /**
     * 检查是否要进入下一步
     */
    private boolean checkSplashs()
    {
        // Called from the next-slot message and from SplashFailed. Once any ad has shown, it
        // returns true without opening more; otherwise it tries the next queued slot and returns
        // false if the queue is empty.
        if (m_show_splash_time > 0) {
            XXUtils.LogD(TAGNAME, "check splash succ,no need next,m_show_splash_time=" + m_show_splash_time);
            return true;
        }
        XXUtils.LogD(TAGNAME, "check splash need next,m_show_splash_time=" + m_show_splash_time);
        return ShowSplashs();
    }

    /**
     * 创建一个splash
     * @param activity
     * @param info
     * @param parentLayout
     * @return
     */
    private XXSplashADBase createSplash(Activity activity, BaseADInfo info, RelativeLayout parentLayout ) {
        XXUtils.LogD(TAGNAME,"create splash adinfo=" + info.toString());
        XXSplashADBase splash=null;
        // Types that are not positive, or not listed below, leave splash null, so openSplashAd
        // treats them as failed.
        if (info.m_ad_type > 0) {
            switch (info.m_ad_type) {
                case BaseADInfo.AD_SHOW_TYPE_TOUTIAO:
                    // The second argument is passed to PluginCallManagerBase.getPlugin as its apk
                    // list; the types given null pass none.
                    splash = createPluginByName("com.drarelin.base.splash.AdSplashToutiao", "nrtt.png");
                    break;
                case BaseADInfo.AD_SHOW_TYPE_GDTONG:
                    splash = createPluginByName("com.drarelin.base.splash.AdSplashGdt", "nrgdt.png");
                    break;
                case BaseADInfo.AD_SHOW_TYPE_SNMI:
                    splash = createPluginByName("com.drarelin.base.splash.AdSplashSnmi", "nrsnmi.png");
                    break;
                case BaseADInfo.AD_SHOW_TYPE_BIDU:
                    splash = createPluginByName("com.drarelin.base.splash.AdSplashBaidu", null);
                    break;
                case BaseADInfo.AD_SHOW_TYPE_ADVIEW:
                    splash = createPluginByName("com.drarelin.base.splash.AdSplashAdview", null);
                    break;
                case BaseADInfo.AD_SHOW_TYPE_JESGOO:
                    splash = createPluginByName("com.drarelin.base.splash.AdSplashJesgoo", null);
                    break;
                case BaseADInfo.AD_SHOW_TYPE_VIVO:
                    splash = createPluginByName("com.drarelin.base.splash.AdSplashVivo", null);
                    break;
                default:
                    break;
            }

        }
        // The delegate, key info and parent layout are set before initAd, registering this manager
        // as the plugin's callback target.
        if (splash != null) {
            splash.setDelegateAndKey(m_main_activity, info, this, parentLayout);
            splash.initAd();
        }
        return splash;
    }



    /**
     * Returns null when getPlugin yields no class or when reflection fails; the plugin class needs
     * an accessible no-argument constructor.
     */
    private XXSplashADBase createPluginByName(String adclass, String apklist)
    {
        Class<?> pluginClass= null;
        XXSplashADBase plugin = null;
        try {
            pluginClass = PluginCallManagerBase.getPlugin(m_main_activity, apklist, adclass, true);
            if (pluginClass == null) {
                Log.i(TAGNAME, "name=" + adclass + " 不存在");
                return null;
            }
            plugin = (XXSplashADBase) pluginClass.newInstance();
        } catch (java.lang.IllegalAccessException e) {
            return null;
        } catch (java.lang.InstantiationException e) {
            return null;
        }catch (java.lang.NoClassDefFoundError e) {
            return null;
        }
        return plugin;
    }

    /**
     * 开始打开一个SPLASH
     * @param info
     */
    private XXSplashADBase openSplashAd(BaseADInfo info) {
        XXUtils.LogD(TAGNAME,  "splash begin open .... adinfo=" + info.toString());
        XXSplashADBase splash = this.createSplash(m_main_activity, info, m_parentLayput);
        if (splash == null)
        {
            XXUtils.LogD("XXADPluginManager",  "banner init fail.... adinfo=" + info.toString());
            adFailed(info);
            return null;
        }
        // The ad goes into the map before openAd, so a callback raised while openAd runs can find
        // it by id. If opening fails, it is removed, stopped and destroyed.
        m_ads_map.put(info.m_ad_id, splash);
        // 3. 打开一个广告
        if (splash.openAd() == false) {
            m_ads_map.remove(info.m_ad_id);
            // 4. 处理打开失败的代码
            XXUtils.LogD("XXADPluginManager",  "splash open fail.... adinfo=" + info.toString());
            splash.stopAd();
            splash.Destory();
            adFailed(info);
            return null;
        }
        XXUtils.LogD("XXADPluginManager",  "splash open succ .... adinfo=" + info.toString());
        return splash;
    }

    /**
     * 把广告的一个,关闭
     * @param info  需要保存的广告,null时,把所有的广告都关闭
     */
    public void closeAllAd( BaseADInfo info) {
        // With a non-null info, keeps the ad whose m_adinfo is that same object and stops and
        // destroys all others; with null, it destroys them all.
        if (info != null) {
            XXUtils.LogD("XXADPluginManager",  "splash close other .... num=" + m_ads_map.size());

        }else {
            XXUtils.LogD("XXADPluginManager",  "splash closeAllAd .... num=" + m_ads_map.size());

        }
        // 把这个广告关闭
        XXSplashADBase keptAd = null;
        int num = this.m_ads_map.size();
        for(int i=0; i<num; i++)
        {
            int key = this.m_ads_map.keyAt(i);
            XXSplashADBase ad = this.m_ads_map.get(key);
            if(ad == null)
            {
                XXUtils.LogD(TAGNAME, "close splash ad can't find id=" + key);
            }else {
                // 找到了
                // 先判断这个广告是否要保留
                if (info != null) {
                    // Compares references, so only the exact BaseADInfo instance held by the ad
                    // matches, not an equal copy.
                    if (info == ad.m_adinfo) {
                        // 这个广告要保留,其它的广告全部删除
                        keptAd = ad;
                        continue;
                    }
                }
                XXUtils.LogD(TAGNAME, "close splash ad succ close" + ad.m_adinfo.toString());
                ad.stopAd();
                ad.Destory();
            }
        }
        // The map is cleared only after the loop, so keyAt indices stay valid while iterating; the
        // kept ad is then put back under its id.
        this.m_ads_map.clear();
        if (keptAd != null) {
            m_ads_map.put(keptAd.m_adinfo.m_ad_id, keptAd);
        }
    }

    /**
     * 把广告的一个,关闭
     * @param info  需要关闭的广告,null时不做处理
     */
    private void closeFingerAd( BaseADInfo info) {
        if (info == null) {
            return;
        }
        XXUtils.LogD("XXADPluginManager",  "splash close finger .... adinfo=" + info.toString());
        // 关闭一个广告
        XXSplashADBase ad = m_ads_map.get(info.m_ad_id);
        if (ad != null)
        {
            ad.stopAd();
            ad.Destory();
            m_ads_map.remove(info.m_ad_id);
        }
    }

    /**
     * 当前是否有正在运行的开屏
     *
     */
    public boolean haveSplashAds()
    {
        // True as soon as any ad in the map has m_isFinished false; null entries are logged and
        // skipped.
        int num = this.m_ads_map.size();
        XXSplashADBase ad =null;
        for(int i=0; i<num; i++)
        {
            int key = this.m_ads_map.keyAt(i);
            ad = this.m_ads_map.get(key);
            if(ad == null)
            {
                XXUtils.LogD(TAGNAME, "close splash ad can't find id=" + key);
            }else {
                //经检测,这个ad还活着
                if (ad.m_isFinished == false)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     广告展示后回调
     */
    public void SplashShow(BaseADInfo info, String label)
    {
        // 已经展示了
        XXAndroidDevice.onEventSingleMap("splash", "show", label);
        XXUtils.LogD(TAGNAME,  "splash showed ad=" + info.toString() + ",time=" + System.currentTimeMillis());
        // Once this is nonzero, checkSplashs stops opening further slots.
        m_show_splash_time = System.currentTimeMillis() / 1000;

    }
    /**
     广告关闭后回调
     */
    public void SplashClose(BaseADInfo info, String label)
    {
        XXAndroidDevice.onEventSingleMap("splash", "close", label);
        XXUtils.LogD(TAGNAME,  "splash close ad=" + info.toString() + ",t=" + System.currentTimeMillis());
        // Destroys only this ad and opens no further slot.
        this.closeFingerAd(info);
    }

    /**
     广告收到后回调,这时候还没有显示呢.
     */
    public void SplashReceive(BaseADInfo info, String label)
    {
        // Only logs; a received ad is not treated as shown until SplashShow.
        XXUtils.LogD(TAGNAME,  "splash receive ad=" + info.toString() + ",t=" + System.currentTimeMillis());
    }
    /**
     广告失败后回调
     */
    public void SplashFailed(BaseADInfo info, String label)
    {
        XXUtils.LogD(TAGNAME,  "splash fail ad=" + info.toString() + ",t=" + System.currentTimeMillis());
        XXAndroidDevice.onEventSingleMap("splash", "fail", label);
        // 进入下一个处理流程
        this.checkSplashs();
    }


    /**
     对方点击了

     @param info
     */
    public void SplashClicked(BaseADInfo info, String label) {
        XXUtils.LogD(TAGNAME,  "splash click ad=" + info.toString() + ",t=" + System.currentTimeMillis());
        XXAndroidDevice.onEventSingleMap("splash", "click", label);
    }

    /**
     * 广告失败后
     * @param info
     */
    private void adFailed( BaseADInfo info) {
    }
}
