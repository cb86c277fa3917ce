/*
 * Hosts one ad slot (banner or full-screen) inside a caller's RelativeLayout and reports its
 * lifecycle to an XXADCallBackInterface delegate. setDelegateAndKey must run first: it adds a
 * container to the given layout, stores the activity, ad info and delegate, and builds a close
 * button. Subclasses report SDK outcomes through the banner and full-screen event methods, which
 * update shared state (success time, failure flag, ad status) and post delegate calls to the UI
 * thread. The banner success path then calls goad to attach, detach or position the close button.
 * Timing stats go through reportUmengStat as durations from m_last_ctime, which openAd starts.
 * Several methods are empty or return fixed values in this class.
 */
package com.drarelin.base.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.plugin.sdk.R;

import java.util.Date;

public class XXADPluginBase {
    /**
     * Set by setDelegateAndKey; the event methods return early while it is null, and every
     * delegate call is posted through its runOnUiThread.
     */
    protected Activity m_activity = null;
    /**
     * Full-size container added to m_top_layout; the close button is attached to it, and HideAd
     * moves it off-screen.
     */
    protected ViewGroup m_parentlayout = null;
    protected RelativeLayout m_top_layout = null;//广告的顶级父层
    public BaseADInfo m_adinfo = null;//广告信息。
    /**
     * Cleared by Destory; each posted Runnable re-checks it, so a callback queued before Destory
     * does not reach the old delegate.
     */
    protected XXADCallBackInterface m_delegate = null;
    /**
     * Ready flag for a full-screen ad: set by fullAdComplete, cleared by fullOpenAdSucc and
     * fullAdClose, read by isFullSucc.
     */
    protected boolean m_fullisSucc = false;
    protected RelativeLayout.LayoutParams m_adlayoutParams = null;
    protected String m_adname = "";
    protected int m_adtype = 0;
    protected String TAGNAME = "XXADPluginBase";

    /**
     * Seconds since the epoch at the last banner success; 0 means no success since openAd, stopAd
     * or reTryOpenAD cleared it.
     */
    public long m_succ_time = 0;//广告成功的时间。
    /**
     * Start point, in seconds, of the next duration reportUmengStat measures; each report moves it
     * to the current time.
     */
    public long m_last_ctime = 0;//统计用的时间。

    protected int m_iAdHeight = 0;//广告高，默认是0.需要子类去修改
    /**
     * Keeps bannerOpenAdFailed from reporting the same failure twice; cleared by bannerOpenAdSucc
     * and setDelegateAndKey.
     */
    public boolean m_isFailed = false;
    protected RelativeLayout.LayoutParams m_CloseBtnlayoutParams = null;
    protected ImageButton m_close_bt = null;
    /**
     * Non-zero values mean the button is clickable (1) or not yet clickable (2); goad attaches the
     * button when it leaves 0 and detaches it when it returns to 0.
     */
    protected int m_close_type = 0;//0,不创建
    /**
     * Milliseconds since the epoch, unlike the second-based banner times; 0 means no full-screen
     * load has completed.
     */
    protected long m_full_last_load_success_time = 0;

    public int getNowAdHeight() {
        return m_iAdHeight;
    }

    /**
     * Full-width params that align the layout to the parent bottom with a -5000 px bottom margin,
     * pushing it below the visible area.
     */
    private RelativeLayout.LayoutParams createLayoutParamsBottomNosee() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.bottomMargin = -5000;

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);

        return layoutParams;
    }

    public String[] getPerssions() {
        String[] perssions = new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // The log asks subclasses to override this; the three permissions returned are only a
        // default.
        Log.i(TAGNAME, "⚠️⚠️⚠️⚠️⚠️⚠️⚠️⚠️【警告]必须覆盖XXADPluginBase.getPermissions方法");
        return perssions;
    }

    public boolean hasPerssions() {
        // Permission requests are made only from the main thread; any other thread gets false and
        // no request.
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (!isMainThread) {
            return false;
        }
        // Requires m_activity to be set and to implement IAndroidActivityBase, since it is cast
        // before the call.
        if (!((IAndroidActivityBase) m_activity).getCanRequestPermission()) {
            return false;
        }

        if (!((IAndroidActivityBase) m_activity).checkAndRequestPermission(
                getPerssions(), true)) {
            return false;
        }
        return true;
    }

    public int dip2px(Context context, double dpValue) {
        if (context == null) {
            return 0;
        }
        final double scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px; a null
        // context gives 0.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Override point for the container placed in the top layout; here it is a plain
     * RelativeLayout.
     */
    public ViewGroup createParentLayout(Activity context) {
        ViewGroup parent = new RelativeLayout(context);
        return parent;
    }

    /**
     * Binds this slot to an activity, layout, ad info and delegate. Each call adds a fresh parent
     * layout to toplayout, in place of the one an earlier call added. The close button is created
     * only once and is not attached here; goad attaches it.
     */
    public void setDelegateAndKey(Activity activity, RelativeLayout toplayout,
                                  BaseADInfo info, XXADCallBackInterface delegate,
                                  RelativeLayout.LayoutParams layoutParams_ad) {
        // stopAd runs for the previous ad only when type, key1 and key2 all differ from the new
        // info; if any one of them matches, no stop is reported.
        if (m_adinfo != null) {
            if (info.m_ad_type != m_adinfo.m_ad_type && info.m_key1 != m_adinfo.m_key1
                    && info.m_key2 != m_adinfo.m_key2) {
                stopAd();
            }
        }

        if (m_top_layout != null && m_parentlayout != null) {
            m_parentlayout.removeView(m_close_bt);
            // The close type goes back to 0 because the button is no longer attached, letting goad
            // add it to the new container.
            m_close_type = 0;
            m_top_layout.removeView(m_parentlayout);
        }
        m_parentlayout = createParentLayout(activity);

        RelativeLayout.LayoutParams lpParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        toplayout.addView(m_parentlayout, lpParams);
        m_activity = activity;
        m_adinfo = info;
        m_delegate = delegate;

        m_adlayoutParams = layoutParams_ad;


        m_adtype = m_adinfo.m_ad_type;
        m_adname = m_adinfo.adName();
        m_top_layout = toplayout;
        // Each binding starts in the querying state with the try count and failure flag reset.
        if (m_adinfo != null) {
            m_adinfo.m_ad_status = BaseADInfo.AD_STATUS_QUERYING;
        }
        m_adinfo.m_h_try_num=0;

        m_isFailed = false;


        // The button sits at the bottom left, 15 dp above the bottom edge.
        m_CloseBtnlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        m_CloseBtnlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        m_CloseBtnlayoutParams.bottomMargin = dip2px(m_activity, 15);
        m_CloseBtnlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The button and its drawable, chosen by m_bttype, are fixed on first creation; later
        // calls reuse it even if m_bttype changes, and it picks up the fresh params only when goad
        // sets them.
        if (m_close_bt == null) {
            m_close_bt = new ImageButton(m_activity);
            m_close_bt.setLayoutParams(m_CloseBtnlayoutParams);
            m_close_bt.setScaleType(ImageView.ScaleType.CENTER);
            if (m_adinfo.m_bttype == 0) {
                m_close_bt.setBackgroundResource(R.drawable.adclose1);
            } else {
                m_close_bt.setBackgroundResource(R.drawable.adclose2);
            }
            m_close_bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hides first, so the slot has already moved off-screen when the delegate gets
                    // XXBannerDidClose.
                    HideAd(true);
                    if (m_delegate != null) {
                        m_delegate.XXBannerDidClose(XXADPluginBase.this);
                    }

                }
            });
        }


    }


    /**
     * Only records the hiding flag; on unhide it re-runs goad if the ad has loaded, so the close
     * button state is refreshed.
     */
    public void HideAdBase(Boolean hide) {
        if (m_parentlayout == null) {
            return;
        }
        if (hide) {
            m_adinfo.m_hiding = true;
        } else {
            m_adinfo.m_hiding = false;
            if (m_adinfo.m_ad_status == BaseADInfo.AD_STATUS_SUCC) {
                goad();
            }
        }
    }

    public void HideAd(Boolean hide) {
        if (m_parentlayout == null) {
            return;
        }
        // When showing, goad runs (if the ad has loaded) before the container is made visible and
        // restored to full size.
        HideAdBase(hide);
        if (hide) {
            m_adinfo.m_hiding = true;
            m_parentlayout.setLayoutParams(createLayoutParamsBottomNosee());
            m_parentlayout.setVisibility(View.INVISIBLE);
        } else {
            m_adinfo.m_hiding = false;
            m_parentlayout.setVisibility(View.VISIBLE);
            m_parentlayout.setLayoutParams(createAdParentPos());
        }
    }

    /**
     * Full-size params used when the container is shown again; being public, subclasses can
     * override it to place the container elsewhere.
     */
    public RelativeLayout.LayoutParams createAdParentPos() {
        return new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Clears the delegate first, so any Runnable already posted to the UI thread finds it null and
     * skips the delegate call.
     */
    public void Destory() {
        m_delegate = null;
        if (m_top_layout != null && m_parentlayout != null) {
            //删除所有的控件(包括关闭按纽).
            if (m_close_bt != null) {
                m_parentlayout.removeView(m_close_bt);
                // Dropping the button means the next setDelegateAndKey builds a new one.
                m_close_bt = null;
            }
            m_close_type = 0;
            m_top_layout.removeView(m_parentlayout);

            // m_activity and m_adinfo are kept; event methods still pass their activity check but
            // stop at the null delegate.
            m_top_layout = null;
            m_parentlayout = null;
        }
    }

    public boolean isFullSucc()
    {
        return m_fullisSucc;
    }

    /**
     * Starts a request cycle: the delegate gets XXAdRequest on the UI thread, the duration clock
     * restarts and any earlier success time is cleared. Returns false here.
     */
    public boolean openAd() {
        adRequest();
        m_last_ctime = System.currentTimeMillis() / 1000;
        m_succ_time = 0;
        return false;
    }

    public void resetAdInfo(BaseADInfo adinfo) {
        // Before swapping, reports how the old ad ended: f3 or f4 (with or without network) if it
        // never succeeded, s3 if it did, each suffixed with the old ad's name.
        if (m_succ_time < 1) {
            if (isNetOk()) {
                reportUmengStat("f3" + m_adinfo.adName());
            } else {
                reportUmengStat("f4" + m_adinfo.adName());
            }
        } else {
            reportUmengStat("s3" + m_adinfo.adName());
        }

        // The new info inherits the current status, so a loaded ad stays marked loaded and goad
        // can run for it at once.
        adinfo.m_ad_status = m_adinfo.m_ad_status;
        adinfo.m_cur_retry_times = 0;

        m_adinfo = adinfo;
        if (m_adinfo.m_ad_status == BaseADInfo.AD_STATUS_SUCC) {
            goad();
        }

        if (m_close_bt == null) {
            return;
        }

        // Only clickability and m_close_type change here; the button is not added to or removed
        // from the container.
        if (m_adinfo.m_adctype == 2) {
            m_close_bt.setClickable(false);
            m_close_type = 2;
        } else {
            m_close_bt.setClickable(true);
            m_close_type = 1;
        }
    }

    /**
     * Sends the seconds since m_last_ctime as event "adt2" named sname, then restarts the clock.
     * Example: m_last_ctime 500 and now 560 give 60; a result of 0, or of 1000 or more, is dropped
     * but still restarts the clock.
     */
    void reportUmengStat(final String sname) {
        long now = System.currentTimeMillis() / 1000;
        final long elapsed = now - m_last_ctime;
        if (Math.abs(elapsed) < 1000 && elapsed > 0) {
            // The posted Runnable reads m_delegate when it runs, not when it is posted.
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (m_delegate != null) {
                        m_delegate.onEventDuration("adt2", sname, (int) elapsed);
                    }
                }
            });
        }
        m_last_ctime = now;
    }

    public void stopAd() {
        // Reports s1 or s2 (hidden or shown) if the banner had loaded, otherwise f3; these names
        // carry no ad-name suffix, unlike the other reports.
        if (m_succ_time > 0) {
            if (m_adinfo.m_hiding) {
                reportUmengStat("s1");
            } else {
                reportUmengStat("s2");
            }
        } else {
            reportUmengStat("f3");
        }
        m_succ_time = 0;
    }

    public int getADType() {
        return m_adtype;
    }

    public String getADName() {
        return m_adname;
    }

    public void stopAdBk() {

    }

    public void goad() {
        // Returns at once unless IsSupposeClose is true, which it is not in this class. Otherwise
        // it syncs the button with m_adinfo.m_adctype: 1 attaches it clickable, 2 attaches it
        // unclickable, 0 detaches it.
        if (!IsSupposeClose()) {
            return;
        }
        // From type 0 the button is added. An attached button is removed only when m_adctype goes
        // back to 0; otherwise its clickability is left as it is.
        if (m_close_type == 0) {
            //开始没有出现关闭。
            if (m_adinfo.m_adctype == 2) {
                m_close_bt.setClickable(false);
                m_close_type = 2;
                m_parentlayout.addView(m_close_bt);
            } else if (m_adinfo.m_adctype == 1) {
                m_close_bt.setClickable(true);
                m_close_type = 1;
                m_parentlayout.addView(m_close_bt);
            }
        } else {
            //开始显示出关闭了
            if (m_adinfo.m_adctype == 0) {
                m_parentlayout.removeView(m_close_bt);
                m_close_type = 0;
            }
        }

        int adWidth = getAdWidth();
        m_CloseBtnlayoutParams.leftMargin = 0;
        if (adWidth > 4) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            m_activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            // Lines the button's left edge up with a centred ad: a 1080 px screen and a 640 px ad
            // give (1080-640)/2 = 220 px. Widths of 4 or less, including the getAdWidth value of 0
            // here, keep the margin at 0.
            int gaplen = (outMetrics.widthPixels - adWidth) / 2;
            if (gaplen > 0) {
                m_CloseBtnlayoutParams.leftMargin = gaplen;
            }
        }
        if (m_close_type > 0) {
            // Brought above the ad views while attached, so it stays tappable.
            m_close_bt.bringToFront();
        }
        m_close_bt.setLayoutParams(m_CloseBtnlayoutParams);
    }

    /**
     * True only for a loaded banner whose success is more than timeout_second seconds old: success
     * at 1000 with a timeout of 60 gives true at 1061 and false at 1060.
     */
    public boolean bannerNeedReopen(int timeout_second) {
        if (m_succ_time < 1) {
            return false;
        }
        if (m_adinfo.m_ad_status != BaseADInfo.AD_STATUS_SUCC) {
            return false;
        }

        long now = System.currentTimeMillis() / 1000;
        if (now - m_succ_time > timeout_second) {
            return true;
        }
        return false;
    }

    /**
     * Width in px of the shown ad; 0 here, which turns off the close button centring in goad.
     */
    public int getAdWidth() {
        return 0;
    }

    public void goBack() {
    }

    public void init(Activity activity) {
    }

    //初始化广告
    public void initAd() {

    }

    public void DestoryAll() {
    }


    public void reTryOpenAD() {
        // Clears the success time, so the next stat reports treat the banner as not loaded.
        m_succ_time = 0;
    }

    public void bannerOpenAdSucc() {
        if (m_activity == null) {
            return;
        }
        if (m_delegate == null) {
            return;
        }
        stopAdBk();
        // The success time is set before posting, so inside the Runnable the adsq1/adsq2 branch
        // runs only if stopAd or reTryOpenAD cleared it in between.
        m_succ_time = System.currentTimeMillis() / 1000;
        m_isFailed = false;
        if (m_adinfo != null) {
            m_adinfo.m_ad_status = BaseADInfo.AD_STATUS_SUCC;

        }
        // On the UI thread this reports a stat, tells the delegate, then places the close button
        // through goad.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_delegate != null) {
                    if (m_succ_time > 0) {
                        if (m_adinfo.m_hiding) {
                            reportUmengStat("s1" + m_adinfo.adName());
                        } else {
                            reportUmengStat("s2" + m_adinfo.adName());
                        }
                    } else {
                        if (m_adinfo.m_hiding) {
                            reportUmengStat("adsq1" + m_adinfo.adName());
                        } else {
                            reportUmengStat("adsq2" + m_adinfo.adName());
                        }
                    }

                    m_delegate.XXBannerDidReceive(XXADPluginBase.this);
                    goad();

                }
            }
        });
    }

    /**
     * After a click, a close button held unclickable (type 2) becomes clickable (type 1); other
     * types are left alone.
     */
    public void ad2() {
        if (m_close_type == 2) {
            m_close_bt.setClickable(true);
            m_close_type = 1;
        }
    }

    public boolean isNetOk() {
        if (m_activity == null) {
            return false;
        } else {
            ConnectivityManager manager = (ConnectivityManager) m_activity.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            // Only the active network counts; no activity, or no connected network, gives false.
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return true;//有网.
            } else {
                return false;//没有网络.
            }
        }

    }

    public void bannerOpenAdFailed(final String error) {
        if (m_activity == null) {
            return;
        }
        if (m_delegate == null) {
            return;
        }
        stopAdBk();
        if (m_adinfo != null) {
            // A second failure before any success or rebind is only logged; the status stays FAIL
            // and the delegate is not told again.
            if (m_isFailed) {
                Log.i(TAGNAME, m_adinfo.m_ad_status + " error   .........");
                return;
            }

            m_adinfo.m_ad_status = BaseADInfo.AD_STATUS_FAIL;
        }
        m_isFailed = true;
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_delegate != null) {
                    // The f1 and f2 prefixes tell failures with and without network apart.
                    if (isNetOk()) {
                        reportUmengStat("f1" + m_adinfo.adName());
                    } else {
                        reportUmengStat("f2" + m_adinfo.adName());
                    }
                    m_delegate.XXBannerFailToReceive(XXADPluginBase.this, error);
                }
            }
        });
    }

    public void adClick() {
        if (m_activity == null) {
            return;
        }
        if (m_delegate == null) {
            return;
        }
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_delegate != null) {
                    m_delegate.XXBannerClick(XXADPluginBase.this);
                    // ad2 runs after the delegate hears the click, making a held-back close button
                    // clickable.
                    ad2();
                }

            }
        });
    }


    public void adRequest() {
        if (m_activity == null) {
            return;
        }
        if (m_delegate == null) {
            return;
        }
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_delegate != null) {
                    m_delegate.XXAdRequest(XXADPluginBase.this);
                }
            }
        });
    }

    public void fullOpenAdFailed(final String error) {
        if (m_activity == null) {
            return;
        }
        if (m_delegate == null) {
            return;
        }
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the banner path, stopAd runs inside the Runnable, before the delegate
                // check.
                stopAd();

                if (m_delegate != null) {
                    m_delegate.XXFullFailedReceive(XXADPluginBase.this, error);
                }
            }
        });
    }

    public void fullOpenAdSucc() {
        if (m_activity == null) {
            return;
        }
        if (m_delegate == null) {
            return;
        }
        // Clears the ready flag set by fullAdComplete once the ad has been shown.
        m_fullisSucc = false;
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_delegate != null) {
                    m_delegate.XXFullShowSucc(XXADPluginBase.this);
                }
            }
        });
    }

    public void fullAdClose() {
        if (m_activity == null) {
            return;
        }
        if (m_delegate == null) {
            return;
        }
        m_fullisSucc = false;
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_delegate != null) {
                    m_delegate.XXFullClosed(XXADPluginBase.this);
                }
            }
        });
    }

    public void fullAdClick() {
        if (m_activity == null) {
            return;
        }
        if (m_delegate == null) {
            return;
        }
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_delegate != null) {
                    m_delegate.XXFullClick(XXADPluginBase.this);
                }

            }
        });
    }

    public void fullAdComplete() {
        //准备就绪
        m_fullisSucc = true;
        // Stamps the load time, in ms, that isTimeOut compares against.
        m_full_last_load_success_time = new Date().getTime();
    }

    public Boolean isTimeOut() {
        // Returns false until fullAdComplete has run; after that it compares wall-clock ms against
        // 60 * 30 * 1000 = 1,800,000.
        if (m_full_last_load_success_time == 0) {
            return false;
        }
        long now = new Date().getTime();
        if (now - m_full_last_load_success_time
                > 60 * 30 * 1000) {//上次加载成功后，超过了30分钟。
            return true;
        }
        return false;
    }

    public void loadLibs(Activity context) {
    }

    /**
     * Gate for goad; false here, so the close button is not handled unless a subclass returns
     * true.
     */
    public boolean IsSupposeClose() {
        return false;
    }
}
