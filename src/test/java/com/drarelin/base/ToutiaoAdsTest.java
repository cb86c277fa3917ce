/*
 * Drives the ad plugins end to end under Robolectric. Each test first builds the game activity
 * with screen, then calls AndroidAdManager's static Notify_* entry points the way the engine
 * would, and advances the main looper with idle. It then checks three things: the strings
 * Cocos2dxEngine recorded for each callback, the visible views found in the window or the latest
 * dialog, and the analytics events appended to MobclickAgent.EVENTS. The splash tests write the
 * "splash" preferences before screen so that the activity's start-up finds them.
 */
package com.drarelin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jalbedor.sdk.SnmiSdkTest;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarelin.base.plugin.XXUtils;
import com.drarelin.ttsdk.openadsdk.TTAdSdk;
import com.drarelin.ttsdkad.R;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Toutiao plugins, from the engine's Notify_* call through the SDK stand-in to the engine callback and the view. */
@RunWith(RobolectricTestRunner.class)
public class ToutiaoAdsTest {
    /**
     * Passed as the app key to every Notify_* call, and written as key10 in the splash tests.
     */
    private static final String APP_ID = "5001";

    /** The game screen with consent given (before it is created, as the splash needs it) and the engine ready. */
    private static XXAndroidActivityBase screen() {
        ActivityController<XXAndroidActivityBase> controller = Robolectric.buildActivity(XXAndroidActivityBase.class);
        controller.get().setCanRequestPermission(true);
        // setup() takes the activity through create, start, resume and visible; idle(1) then runs
        // the work it posted within one simulated second.
        XXAndroidActivityBase act = controller.setup().get();
        idle(1);
        return act;
    }

    /**
     * Advances the paused main looper's clock by the given seconds and runs every task posted or
     * delayed within that span; the splash countdown and video play time only progress through
     * this.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Returns the strings Cocos2dxEngine recorded for the named callback; tests search it with
     * contains or read entries by index.
     */
    private static List<String> calls(String name) {
        return Cocos2dxEngine.callsOf(name);
    }

    /**
     * Depth-first walk that compares the exact runtime class, so subclasses are skipped (an
     * ImageButton is not counted as an ImageView). It keeps only views whose isShown is true,
     * which needs the view and every ancestor to be visible.
     */
    private static void collect(View v, Class<?> type, List<View> out) {
        if (v.getClass() == type && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    private static List<View> shown(View root, Class<?> type) {
        List<View> out = new ArrayList<View>();
        collect(root, type, out);
        return out;
    }

    @Test
    public void bannerShowsTheSdkBannerViewAndReportsShowAndClick() {
        XXAndroidActivityBase act = screen();
        // Snapshot of the image views already on screen, so that after removeAll only views the
        // banner added remain.
        List<View> before = shown(act.getWindow().getDecorView(), ImageView.class);
        // The returned id comes back in the engine reports: the show report joins it with the
        // other arguments, so id 3 would give "3,0,266,0".
        int id = AndroidAdManager.Notify_StartAdByDirection(0, 0, 266, APP_ID, "887", "main", 0, 1);
        idle(1);

        assertTrue(calls("nativeadShowSucc").contains(id + ",0,266,0"));
        List<View> banner = shown(act.getWindow().getDecorView(), ImageView.class);
        banner.removeAll(before);
        // Exactly one new visible ImageView, the banner view the SDK supplied.
        assertEquals(1, banner.size());
        banner.get(0).performClick();
        idle(1);
        // The click report is the bare id as a string.
        assertEquals("" + id, calls("nativeADClick").get(0));
    }

    @Test
    public void nativeBannerFillsItsLayoutAndReportsShowAndClick() {
        XXAndroidActivityBase act = screen();
        int id = AndroidAdManager.Notify_StartAdByDirection(0, 0, 268, APP_ID, "886", "main", 0, 1);
        idle(1);

        assertTrue(calls("nativeadShowSucc").contains(id + ",0,268,0"));
        // The native banner inflates its own layout into the window, so its title is found by
        // resource id; the title text carries the placement "886" passed above.
        TextView title = act.findViewById(R.id.tv_native_ad_title);
        assertTrue(title.isShown());
        assertEquals("广告 886", title.getText().toString());
        act.findViewById(R.id.btn_banner).performClick();
        idle(1);
        assertEquals("" + id, calls("nativeADClick").get(0));
    }

    @Test
    public void fullAdPreloadsThenShowsItsDialogAndReportsShowClickAndClose() {
        screen();
        // Notify_InitAd only preloads; its return value is the id the later close report carries,
        // as "<preload>,2,266".
        int preload = AndroidAdManager.Notify_InitAd(2, 0, 266, APP_ID, "888", "main");
        idle(1);
        // The preload's callbacks run during idle, after which readiness is 1.
        assertEquals(1, AndroidAdManager.Notify_AdIsReady(2, 266, APP_ID));
        AndroidAdManager.Notify_StartAdByDirection(2, 0, 266, APP_ID, "888", "main", 0, 0);
        idle(1);

        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertTrue(calls("nativeNotifyResult").contains("1000,toutiao_f,,"));
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Clicking the first child of the dialog's content both reports one click and closes the
        // dialog, giving one click and one close report.
        idle(1);
        assertTrue(!ad.isShowing());
        assertEquals(1, calls("nativeADClick").size());
        assertEquals(preload + ",2,266", calls("nativeADClose").get(0));
        // Showing uses up the preloaded ad, so readiness drops back to 0 until another preload.
        assertEquals(0, AndroidAdManager.Notify_AdIsReady(2, 266, APP_ID));
    }

    @Test
    public void nativeFullAdIsReadyOnceItsPictureLoadsThenShowsAndCloses() throws Exception {
        screen();
        int preload = AndroidAdManager.Notify_InitAd(2, 0, 268, APP_ID, "885", "main");
        // The picture is decoded by Glide on its own threads and delivered on the main looper.
        SnmiSdkTest.waitFor(() -> AndroidAdManager.Notify_AdIsReady(2, 268, APP_ID) == 1);
        // The start only shows the dialog once readiness is 1, and the dialog's image view then
        // holds the loaded picture.
        AndroidAdManager.Notify_StartAdByDirection(2, 0, 268, APP_ID, "885", "main", 0, 0);
        idle(1);

        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertNotNull(((ImageView) ad.findViewById(R.id.native_insert_ad_img)).getDrawable());
        assertTrue(calls("nativeNotifyResult").contains("1000,toutiao_native_f,,"));
        // Closing through the close icon sends the close report with the preload id.
        ad.findViewById(R.id.native_insert_close_icon_img).performClick();
        idle(1);
        assertTrue(!ad.isShowing());
        assertEquals(preload + ",2,268", calls("nativeADClose").get(0));
    }

    @Test
    public void nativeFullAdWithoutAPictureFailsAndIsNotReady() {
        // Adds placement "881" to the SDK's static NO_CREATIVE set; this test relies on that to
        // make the native full ad arrive without a picture.
        TTAdSdk.NO_CREATIVE.add("881");
        screen();
        // Only events logged after this count are checked, so events from screen() do not count.
        int from = MobclickAgent.EVENTS.size();
        AndroidAdManager.Notify_InitAd(2, 0, 268, APP_ID, "881", "main");
        idle(1);
        assertEquals(0, AndroidAdManager.Notify_AdIsReady(2, 268, APP_ID));
        // The failure shows up as an analytics event naming the source.
        assertTrue(eventsSince(from).contains("event fullad {fail=toutiao_native}"));
    }

    /**
     * EVENTS is copied before subList, so the returned view does not follow later additions; from
     * must not exceed the current size, or subList throws IndexOutOfBoundsException.
     */
    private static List<String> eventsSince(int from) {
        List<String> all = new ArrayList<String>(MobclickAgent.EVENTS);
        return all.subList(from, all.size());
    }

    @Test
    public void splashSavedForTheStartShowsTheSdkSplashUntilItsCountdownEnds() {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the saved splash is in place before screen() builds
        // the activity that reads it.
        app.getSharedPreferences("splash", 0).edit().putLong("atime0", 266)
                .putString("key10", APP_ID).putString("key20", "884").commit();
        int from = MobclickAgent.EVENTS.size();
        XXAndroidActivityBase act = screen();

        // While the countdown runs, the splash shows a text beginning with the skip label.
        View skip = findText(act.getWindow().getDecorView(), "跳过");
        assertNotNull(skip);
        assertTrue(skip.isShown());
        // Four more simulated seconds run the countdown out, after which the skip text is gone.
        idle(4);
        assertNull(findText(act.getWindow().getDecorView(), "跳过"));
        // shown to its end: a close, no failure
        assertTrue(eventsSince(from).contains("event splash {close=toutiao}"));
        assertFalse(eventsSince(from).stream().anyMatch(e -> e.startsWith("event splash {fail")));
    }

    @Test
    public void splashLoadWithoutAnAdFailsAndClosesAtOnce() {
        TTAdSdk.NO_CREATIVE.add("880");
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("splash", 0).edit().putLong("atime0", 266)
                .putString("key10", APP_ID).putString("key20", "880").commit();
        int from = MobclickAgent.EVENTS.size();
        XXAndroidActivityBase act = screen();

        // With no creative, the splash is already finished when screen() returns, and no loading
        // text naming the app stays on screen.
        assertTrue(AndroidAdManager.getManager().getSplashManager().isSplashFinished());
        assertNull(findText(act.getWindow().getDecorView(), XXUtils.getAppName(act) + "加载中"));
        assertTrue(eventsSince(from).stream().anyMatch(e -> e.startsWith("event splash {fail")));
    }

    /**
     * Returns the first visible TextView (exact class) whose text starts with prefix, or null; the
     * splash tests assert null to show a text is gone.
     */
    private static View findText(View v, String prefix) {
        for (View t : shown(v, TextView.class)) {
            if (((TextView) t).getText().toString().startsWith(prefix)) return t;
        }
        return null;
    }

    @Test
    public void videoPreloadsThenPlaysAndRewardsTheEngine() {
        screen();
        // The same preload-then-start order as the full ad, under type 4.
        AndroidAdManager.Notify_InitAd(4, 0, 266, APP_ID, "883", "main");
        idle(1);
        assertEquals(1, AndroidAdManager.Notify_AdIsReady(4, 266, APP_ID));
        AndroidAdManager.Notify_StartAdByDirection(4, 0, 266, APP_ID, "883", "main", 0, 0);
        idle(1);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The start callback fires once the dialog shows, but the view callback has not come yet.
        assertEquals(1, calls("onVungleAdStart").size());
        assertTrue(calls("onVungleView").isEmpty());
        // Six more simulated seconds let the video play out; the engine then gets "1.0,1.0" and
        // readiness falls to 0.
        idle(6);
        assertEquals("1.0,1.0", calls("onVungleView").get(0));
        assertEquals(0, AndroidAdManager.Notify_AdIsReady(4, 266, APP_ID));
    }
}
