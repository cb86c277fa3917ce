/*
 * Robolectric tests that call AndroidAdManager's static Notify_ and setAndroidPara entry points
 * the way the engine would. They then find the resulting ad views in the activity window by the
 * start of their text, and check the native callbacks recorded by Cocos2dxEngine. Time moves only
 * when the main looper is idled, so delays in the ad code pass without real waiting. Across these
 * tests the first Notify_ argument picks the ad kind (0 banner, 2 full-screen, 4 video, 7 splash,
 * 8 floating), the third picks the network by type number, and the next two carry that network's
 * keys.
 */
package com.drarelin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.drarelin.base.ad.ADXXSelfManager;
import com.drarelin.base.plugin.XXUtils;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Ads the engine asks for through AndroidAdManager, shown by the network plugins over their SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.drarelin.base")
public class AdsTest {
    /**
     * The screen under test. The splash tests replace it through newScreen to act as the next
     * start of the app.
     */
    private XXAndroidActivityBase m_act;

    @Before
    public void startScreen() {
        m_act = newScreen();
        m_act.setCanRequestPermission(true);
    }

    private static XXAndroidActivityBase newScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the activity is built, so they are already in place
        // during its setup.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        XXAndroidActivityBase act = Robolectric.buildActivity(XXAndroidActivityBase.class).setup().get();
        // Three seconds of idling let the work the activity posts during startup run before a test
        // looks at the window.
        idle(3);
        return act;
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward and runs every task due within that time. idle(0)
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<String> calls(String name) {
        // Each recorded call is a string of comma-joined arguments, for example "id,0,type,0" for
        // a show success.
        return Cocos2dxEngine.callsOf(name);
    }

    /**
     * Collects the view and all its descendants depth first, each parent before its children.
     */
    private static void find(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The shown text view whose text starts with the prefix, or null. */
    private View shown(String prefix) {
        List<View> all = new ArrayList<View>();
        find(m_act.getWindow().getDecorView(), all);
        for (View v : all) {
            // Returns the first match in tree order. isShown needs the view and every ancestor to
            // be visible and attached, so hidden or removed ads do not match.
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(prefix)) {
                return v;
            }
        }
        return null;
    }

    /** Taps the close button of the full-screen ad on show. */
    private void closeShownAd() {
        clickShownClose();
        idle(1);
    }

    private void clickShownClose() {
        List<View> all = new ArrayList<View>();
        find(m_act.getWindow().getDecorView(), all);
        for (View v : all) {
            // A close control matches by the content description "close" or by the library's
            // btn_close id. Only the first shown match is clicked.
            if (v.isShown() && ("close".equals(v.getContentDescription()) || v.getId() == com.drarelin.lib.R.id.btn_close)) {
                v.performClick();
                return;
            }
        }
        // Fails at the missing button itself, not at a later assertion.
        throw new AssertionError("no close button shown");
    }

    @Test
    public void bannerOfEachNetworkShowsInTheAdLayerAndReportsSuccess() {
        // Each row gives the network type, its two keys, and the text the shown banner starts
        // with.
        Object[][] ads = {{19, "sid", "bp", "Baidu Banner bp"}, {16, "acct", "1001", "InMobi Banner 1001"},
                {28, "acct", "1002", "InMobi Native 1002"}, {215, "avkey", "", "AdView Banner avkey"},
                {33, "zkapp", "zkslot", "ZhangKong Banner zkslot"}};
        for (Object[] ad : ads) {
            int type = (Integer) ad[0];
            // The returned id names this ad in every later callback and in the close and hide
            // calls.
            int id = AndroidAdManager.Notify_StartAdByDirection(0, 0, type, (String) ad[1], (String) ad[2], "main", 0, 0);
            idle(1);
            // A banner's success record is id, kind 0, type and 0.
            assertTrue(ad[3].toString(), calls("nativeadShowSucc").contains(id + ",0," + type + ",0"));
            View banner = shown((String) ad[3]);
            assertNotNull(ad[3].toString(), banner);
            int[] at = new int[2];
            banner.getLocationInWindow(at);
            // The banner must lie within the decor view from top to bottom.
            assertTrue(ad[3] + " lies inside the window", at[1] >= 0
                    && at[1] + banner.getHeight() <= m_act.getWindow().getDecorView().getHeight());
            if (type == 33) {
                // Type 33 also reports the "adst" timing statistic.
                assertTrue(calls("nativeStatisticsADTime").contains("0,adst,zk"));
            }
            if (type == 28) {
                // The type 28 banner reports a height of 60 dp converted to pixels.
                assertEquals(XXUtils.dip2px(60.0), AndroidAdManager.getManager().getBannerAdHeightByBannerid(id));
            }
        }
    }

    @Test
    public void fullAdOfEachNetworkPreloadsThenShowsAndReportsItsClose() {
        Object[][] ads = {{19, "sid", "fp", "Baidu Interstitial fp"},
                {263, "sid", "fv", "Baidu InterstitialForVideoPausePlay fv"}, {16, "acct", "2001", "InMobi Interstitial 2001"},
                {28, "acct", "2002", "InMobi Native 2002"}, {215, "avkey", "", "AdView Interstitial avkey"},
                {245, "app|key", "unit", "Mobvista Interstitial unit"}};
        for (int i = 0; i < ads.length; i++) {
            Object[] ad = ads[i];
            int type = (Integer) ad[0];
            String k1 = (String) ad[1], k2 = (String) ad[2];
            // Not ready before init and ready one second after it, so the full ad is loaded ahead
            // of the show call.
            assertEquals(0, AndroidAdManager.Notify_AdIsReady(2, type, k1));
            int initId = AndroidAdManager.Notify_InitAd(2, 0, type, k1, k2, "main");
            idle(1);
            assertEquals(ad[3].toString(), 1, AndroidAdManager.Notify_AdIsReady(2, type, k1));
            AndroidAdManager.Notify_StartAdByDirection(2, 0, type, k1, k2, "main", 0, 0);
            idle(1);
            View creative = shown((String) ad[3]);
            assertNotNull(ad[3].toString(), creative);
            // Type 263 is checked for its size against the content view and for a click report
            // that carries the init id.
            if (type == 263) {
                // shown in the full-ad layer, which covers the screen
                assertEquals(m_act.findViewById(android.R.id.content).getWidth(), creative.getWidth());
                assertEquals(m_act.findViewById(android.R.id.content).getHeight(), creative.getHeight());
                creative.performClick();
                idle(1);
                assertTrue(calls("nativeADClick").contains("" + initId));
            }
            // The number of "1000," results grows by one per ad, so the third ad (i = 2) brings it
            // to 3.
            assertEquals(i + 1, calls("nativeNotifyResult").stream().filter(c -> c.startsWith("1000,")).count());
            closeShownAd();
            assertNull(shown((String) ad[3]));
            // Close records are indexed by loop position, which holds because each pass closes
            // exactly one ad. Each record ends with kind 2 and the network type.
            assertTrue(calls("nativeADClose").get(i).endsWith(",2," + type));
        }
    }

    @Test
    public void splashSavedByTheEngineShowsOnTheNextStartAndCloses() {
        Object[][] ads = {{19, "sid", "sp", "Baidu Splash sp"}, {215, "avkey", "", "AdView Splash avkey"}};
        for (Object[] ad : ads) {
            // Kind 7 keeps the splash for the next start and shows nothing now. newScreen then
            // plays that next start.
            AndroidAdManager.Notify_InitAd(7, 0, (Integer) ad[0], (String) ad[1], (String) ad[2], "splash");
            idle(1);
            m_act = newScreen();
            View banner = shown((String) ad[3]);
            assertNotNull(ad[3].toString(), banner);
            int[] at = new int[2];
            banner.getLocationInWindow(at);
            assertTrue(ad[3] + " lies inside the window", at[1] >= 0
                    && at[1] + banner.getHeight() <= m_act.getWindow().getDecorView().getHeight());
            // While the splash is up, the loading text (app name plus "加载中...") is shown and the
            // splash is not finished.
            assertNotNull(shown(XXUtils.getAppName(m_act) + "加载中..."));
            assertFalse(AndroidAdManager.getManager().getSplashManager().isSplashFinished());
            // Six seconds later the splash is gone and marked finished.
            idle(6);
            assertNull(shown((String) ad[3]));
            assertTrue(AndroidAdManager.getManager().getSplashManager().isSplashFinished());
        }
    }

    /**
     * Slot 0 shows on the first start. Then slot 0 alone is set again with new keys, and the next
     * start shows only that slot, never the slot 1 entry left over from the earlier start.
     */
    @Test
    public void splashSlotLeftUnusedByAnEarlierStartIsNotTriedOnTheNext() {
        AndroidAdManager.Notify_InitAd(7, 0, 19, "sid", "sp", "splash");
        AndroidAdManager.Notify_InitAd(7, 1, 215, "avkey", "", "splash");
        idle(1);
        m_act = newScreen();
        assertNotNull(shown("Baidu Splash sp"));
        idle(6);
        AndroidAdManager.Notify_InitAd(7, 0, 19, "sid", "sp2", "splash");
        idle(1);
        m_act = newScreen();
        assertNotNull(shown("Baidu Splash sp2"));
        assertNull(shown("AdView Splash"));
    }

    @Test
    public void splashClearedBeforeItShowedOpensNoFurtherSlot() {
        AndroidAdManager.Notify_InitAd(7, 0, 19, "sid", "sp", "splash");
        AndroidAdManager.Notify_InitAd(7, 1, 215, "avkey", "", "splash");
        idle(1);
        // cleared (as the game's splash timeout does) right after the first slot opened, before it showed
        ActivityController<XXAndroidActivityBase> screen = Robolectric.buildActivity(XXAndroidActivityBase.class).create();
        AndroidAdManager.getManager().getSplashManager().clearAllSplash();
        m_act = screen.start().resume().visible().get();
        idle(3);
        assertNull(shown("AdView Splash"));
    }

    @Test
    public void selfAdOpenIsReportedAsShownAndASecondInitKeepsTheScreen() {
        // the engine's manager takes the screen a second time, as it does a re-created one
        AndroidAdManager.getManager().initActivity(m_act);
        idle(2);
        // a self ad plugin (com.drarelin.base.xxself.ADFullXXSelf, shipped by a game) reports its open
        ADXXSelfManager self = new ADXXSelfManager();
        self.XXOpenSelfAdSucc(1);
        // The self ad's open is reported as a show success "0,1,233,0", and no close record with
        // those fields appears.
        assertTrue(calls("nativeadShowSucc").contains("0,1,233,0"));
        assertFalse(calls("nativeADClose").contains("0,1,233"));
    }

    @Test
    public void baiduSplashThatFailsHidesItsLayout() {
        // The "splash" preferences are seeded directly as a saved slot 0 with type 19, not through
        // Notify_InitAd. With these values the splash must finish at start and show no loading
        // text.
        RuntimeEnvironment.getApplication().getSharedPreferences("splash", 0).edit().putLong("atime0", 19)
                .putString("key10", "").putString("key20", "sp").commit();
        m_act = Robolectric.buildActivity(XXAndroidActivityBase.class).setup().get();
        idle(0);
        assertTrue(AndroidAdManager.getManager().getSplashManager().isSplashFinished());
        assertNull(shown(XXUtils.getAppName(m_act) + "加载中..."));
    }

    @Test
    public void videoOfEachNetworkPlaysAndRewardsOnlyAWholeView() {
        Object[][] ads = {{19, "sid", "vp", "Baidu Video vp"}, {215, "avkey", "pos", "AdView Video pos"},
                {245, "app|key", "vunit", "Mobvista Video vunit"}};
        for (int i = 0; i < ads.length; i++) {
            int type = (Integer) ads[i][0];
            AndroidAdManager.Notify_InitAd(4, 0, type, (String) ads[i][1], (String) ads[i][2], "main");
            idle(1);
            // Video readiness is asked with an empty key, and ready is expected to be 1 for every
            // network here.
            assertEquals(1, AndroidAdManager.Notify_AdIsReady(4, type, ""));
            AndroidAdManager.Notify_StartAdByDirection(4, 0, type, (String) ads[i][1], (String) ads[i][2], "main", 0, 0);
            idle(1);
            assertNotNull(ads[i][3].toString(), shown((String) ads[i][3]));
            // onVungleAdStart adds one record per video, so it counts up with the loop.
            assertEquals(i + 1, calls("onVungleAdStart").size());
            // Five seconds let the video reach its end before the close, so each pass adds one
            // "1.0,1.0" view record.
            idle(5);
            closeShownAd();
            assertEquals(ads[i][3].toString(), i + 1, calls("onVungleView").stream().filter(c -> c.equals("1.0,1.0")).count());
        }
        // closed before its end: no reward
        assertEquals(1, AndroidAdManager.Notify_AdIsReady(4, 245, ""));
        // Closed after one second, this play is recorded as "0.1,1.0" instead of "1.0,1.0".
        AndroidAdManager.Notify_StartAdByDirection(4, 0, 245, "app|key", "vunit", "main", 0, 0);
        idle(1);
        closeShownAd();
        assertTrue(calls("onVungleView").contains("0.1,1.0"));
    }

    @Test
    public void videoClosedBeforeItsEndIsReadyAgainOnlyOnceTheNextLoads() {
        // AdView: the engine asks at once, before the next video has loaded
        AndroidAdManager.Notify_InitAd(4, 0, 215, "avkey", "pos", "main");
        idle(1);
        assertEquals(1, AndroidAdManager.Notify_AdIsReady(4, 215, ""));
        AndroidAdManager.Notify_StartAdByDirection(4, 0, 215, "avkey", "pos", "main", 0, 0);
        idle(1);
        // The close is clicked without idling, so readiness is read at once as 0, and turns 1 only
        // after a further second.
        clickShownClose();
        assertEquals(0, AndroidAdManager.Notify_AdIsReady(4, 215, ""));
        idle(1);
        assertEquals(1, AndroidAdManager.Notify_AdIsReady(4, 215, ""));
        // Baidu: the next video loads after the 30 s pause
        AndroidAdManager.Notify_InitAd(4, 0, 19, "sid", "vp", "main");
        idle(1);
        assertEquals(1, AndroidAdManager.Notify_AdIsReady(4, 19, ""));
        AndroidAdManager.Notify_StartAdByDirection(4, 0, 19, "sid", "vp", "main", 0, 0);
        idle(1);
        closeShownAd();
        assertEquals(0, AndroidAdManager.Notify_AdIsReady(4, 19, ""));
        // For type 19 readiness returns only after 30 seconds of idling.
        idle(30);
        assertEquals(1, AndroidAdManager.Notify_AdIsReady(4, 19, ""));
    }

    @Test
    public void mobvistaVideoThatCannotShowIsNoLongerReady() {
        AndroidAdManager.Notify_InitAd(4, 0, 245, "app|key", "vunit", "main");
        idle(1);
        assertEquals(1, AndroidAdManager.Notify_AdIsReady(4, 245, ""));
        AndroidAdManager.Notify_StartAdByDirection(4, 0, 245, "app|key", "vunit", "main", 0, 0);
        idle(1);
        assertNotNull(shown("Mobvista Video vunit"));
        // a second play while the first is on: the SDK cannot show it
        assertEquals(1, AndroidAdManager.Notify_AdIsReady(4, 245, ""));
        // The refused second play is recorded as a partial view and leaves the network not ready.
        AndroidAdManager.Notify_StartAdByDirection(4, 0, 245, "app|key", "vunit", "main", 0, 0);
        idle(1);
        assertTrue(calls("onVungleView").contains("0.1,1.0"));
        assertEquals(0, AndroidAdManager.Notify_AdIsReady(4, 245, ""));
    }

    @Test
    public void mobvistaVideoWithAKeyWithoutItsSeparatorIsNotReadyAndOpensNothing() {
        // The analytics event count is taken first, so only events added by this test are
        // searched.
        int from = MobclickAgent.EVENTS.size();
        // The key lacks the "|" that the valid key "app|key" contains.
        AndroidAdManager.Notify_InitAd(4, 0, 245, "appkey", "vunit", "main");
        idle(1);
        assertEquals(0, AndroidAdManager.Notify_AdIsReady(4, 245, ""));
        AndroidAdManager.Notify_StartAdByDirection(4, 0, 245, "appkey", "vunit", "main", 0, 0);
        idle(1);
        assertNull(shown("Mobvista Video"));
        // No "error r3" event among the events this test added.
        assertFalse(new ArrayList<String>(MobclickAgent.EVENTS).subList(from, MobclickAgent.EVENTS.size()).contains("error r3"));
    }

    @Test
    public void suspensionAdFloatsOverTheGameUntilClosed() {
        // A kind 8 ad floats over the game and stays until Notify_CloseAd is called with its id.
        int id = AndroidAdManager.Notify_StartAdByDirection(8, 0, 19, "sid", "float", "main", 0, 0);
        idle(1);
        assertNotNull(shown("Baidu float"));
        AndroidAdManager.Notify_CloseAd(8, id);
        idle(1);
        assertNull(shown("Baidu float"));
    }

    @Test
    public void adTypeWithoutPluginFailsSoTheEngineCanReopenTheNext() {
        // Type 4 has no plugin, so the show fails with this id.
        int banner = AndroidAdManager.Notify_StartAdByDirection(0, 0, 4, "k1", "k2", "main", 0, 0);
        idle(1);
        assertTrue(calls("nativeadShowFail").contains(banner + ",0,4,0"));
        // Reopening with type 33 keeps the same id. Its success record ends in 1, where the first
        // opens in the other tests record 0.
        assertEquals(banner, AndroidAdManager.Notify_reOpenAd(banner, 33, "zkapp", "zkslot"));
        idle(1);
        assertTrue(calls("nativeadShowSucc").contains(banner + ",0,33,1"));
    }

    @Test
    public void bannerCloseButtonFollowsTheChargeType() {
        // 1: a close button that closes the banner and tells the engine
        int id = AndroidAdManager.Notify_StartAdByDirection(0, 0, 19, "sid", "c1", "main", 0, 1);
        idle(1);
        // The close button is the ImageButton beside the ad in the ad's parent slot.
        ImageButton close = closeButtonBeside(shown("Baidu Banner c1"));
        assertTrue(close.isClickable());
        close.performClick();
        idle(1);
        assertTrue(calls("nativeADClose").contains(id + ",0,19"));
        assertNull(shown("Baidu Banner c1"));
        // 2: shown but locked until the ad is clicked
        int id2 = AndroidAdManager.Notify_StartAdByDirection(0, 0, 19, "sid", "c2", "main", 0, 2);
        idle(1);
        View ad = shown("Baidu Banner c2");
        close = closeButtonBeside(ad);
        // With charge type 2 the button exists but stays unclickable until the ad itself is
        // clicked.
        assertFalse(close.isClickable());
        ad.performClick();
        idle(1);
        assertTrue(calls("nativeADClick").contains("" + id2));
        assertTrue(close.isClickable());
        // 0: none
        AndroidAdManager.Notify_CloseAd(0, id2);
        AndroidAdManager.Notify_StartAdByDirection(0, 0, 19, "sid", "c0", "main", 0, 0);
        idle(1);
        // Charge type 0 puts no ImageButton in the slot, so the lookup gives null.
        assertNull(closeButtonBeside(shown("Baidu Banner c0")));
    }

    private static ImageButton closeButtonBeside(View ad) {
        // Returns the first ImageButton among the ad's siblings in its parent, or null when there
        // is none.
        ViewGroup slot = (ViewGroup) ad.getParent();
        for (int i = 0; i < slot.getChildCount(); i++) {
            if (slot.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) slot.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void bannerHidesShowsAndClosesByItsIdOnly() {
        int id = AndroidAdManager.Notify_StartAdByDirection(0, 0, 33, "zkapp", "h", "main", 0, 0);
        idle(1);
        View ad = shown("ZhangKong Banner h");
        AndroidAdManager.Notify_HideAd(0, id);
        idle(1);
        assertFalse(ad.isShown());
        // An id that matches no ad (id + 100) changes nothing: only the exact id hides, shows
        // again or closes a banner.
        AndroidAdManager.Notify_UnHideAd(0, id + 100);
        idle(1);
        assertFalse(ad.isShown());
        AndroidAdManager.Notify_UnHideAd(0, id);
        idle(1);
        assertTrue(ad.isShown());
        AndroidAdManager.Notify_CloseAd(0, id + 100);
        idle(1);
        assertTrue(ad.isShown());
        AndroidAdManager.Notify_CloseAd(0, id);
        idle(1);
        assertFalse(ad.isShown());
    }

    @Test
    public void bannerIsRefreshedAfterTheIntervalTheEngineSets() {
        // Sets the refresh interval to 10 seconds. At 6 seconds the first view is still shown; by
        // 18 seconds a new view has replaced it, giving two success records for the same id.
        AndroidAdManager.setAndroidPara(1, "10");
        int id = AndroidAdManager.Notify_StartAdByDirection(0, 0, 19, "sid", "r", "main", 0, 0);
        idle(1);
        View first = shown("Baidu Banner r");
        idle(5);
        assertTrue(first.isShown());
        idle(12);
        View second = shown("Baidu Banner r");
        AndroidAdManager.setAndroidPara(1, "30");
        idle(0);
        assertNotSame(first, second);
        assertFalse(first.isShown());
        assertEquals(2, calls("nativeadShowSucc").stream().filter(c -> c.startsWith(id + ",")).count());
    }

    @Test
    public void secondBackKeyShowsTheExitFullAdAndLeaves() {
        // The first back press does not finish the activity. The second shows the preloaded exit
        // full ad, reports nativeGameExit with "0" and finishes the activity.
        AndroidAdManager.setAndroidPara(3, "0");
        AndroidAdManager.Notify_InitAd(2, 0, 245, "app|key", "exit", "main");
        idle(1);
        AndroidAdManager.Notify_onBackKeyDown();
        idle(0);
        assertFalse(m_act.isFinishing());
        AndroidAdManager.Notify_onBackKeyDown();
        idle(1);
        assertNotNull(shown("Mobvista Interstitial exit"));
        assertTrue(calls("nativeGameExit").contains("0"));
        assertTrue(m_act.isFinishing());
    }
}
