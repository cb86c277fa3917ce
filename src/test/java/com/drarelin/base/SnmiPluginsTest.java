/*
 * Drives the Snmi ad plugins through AndroidAdManager's static entry points in the order the
 * engine would use them: init, then the ready check, then start, and sometimes close. Each test
 * then checks the Cocos2dxEngine callbacks, the activities started and the report requests that
 * reached the AdServer on loopback. setUp grants permissions and starts the server before every
 * test, and tearDown stops that server and the core update server if one was made. Ad responses
 * are put on the server before the code that fetches them runs. The main looper stays paused, so
 * each step is followed by idle() or a timed idleFor before its effects are asserted.
 */
package com.drarelin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.adsnmi.sdk.R;
import com.drarelin.base.plugin.BaseADInfo;
import com.jalbedor.adserver.AdServer;
import com.jalbedor.sdk.Ad;
import com.jalbedor.sdk.AdView;
import com.jalbedor.sdk.PopADActivity;
import com.jalbedor.sdk.SnmiSdkTest;
import com.jalbedor.sdk.SplashFullScreenAD;
import com.jalbedor.sdk.Util;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

/** The nine Snmi plugins from the engine's calls, against the ad server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class SnmiPluginsTest {
    private Application app;
    private AdServer server;
    /**
     * Set only by launch(), so tests that read it must call launch() first.
     */
    private XXAndroidActivityBase game;
    /**
     * Only the core-update test assigns this, so tearDown stops it only when it is non-null.
     */
    private HttpServer update;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // commit() writes synchronously, so the flag is stored before any activity or plugin reads
        // the "permission_info" preferences.
        app.getSharedPreferences("permission_info", 0).edit().putInt("can_request", 1).commit();
        server = SnmiSdkTest.startServer(app);
    }

    @After
    public void tearDown() {
        server.close();
        if (update != null) {
            update.stop(0);
        }
    }

    private void launch() {
        // The activity is fully set up and then the looper is drained, so tasks posted during
        // onCreate and onResume have run before the test continues.
        game = Robolectric.buildActivity(XXAndroidActivityBase.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs only tasks already due; anything delayed into the future needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String calls(String name) {
        // The recorded calls are turned into their list text, e.g. "[1.0,1.0]", so a test can
        // compare a whole sequence, and an empty "[]", with one assertEquals.
        return Cocos2dxEngine.callsOf(name).toString();
    }

    private void keepSplashAd(String lid) throws Exception {
        server.put("/pic.png", "image/png", SnmiSdkTest.png());
        server.put("/hsburl", "{\"pvid\":\"s1\",\"picSrcOriginal\":\"" + server.url("/pic.png") + "\",\"link\":\""
                + server.url("/land") + "\",\"displayReportUrl\":\"" + server.url("/shown") + "\",\"clickReportUrl\":\""
                + server.url("/clicked") + "\"}");
        Ad.prepareSplashAd(app, "app1", lid);
        // Preparing the ad finishes off the test thread, so this polls until a fresh
        // SplashFullScreenAD can read the stored ad back for that lid.
        SnmiSdkTest.waitFor(() -> new SplashFullScreenAD(app).getSplashAD(lid) != null);
    }

    private void tap(View view) {
        // A down and an up at the same point (10,10) are dispatched in turn, which the view's
        // touch handling takes as a tap; idling afterwards runs the click callbacks that were
        // posted.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    private PopADActivity popUpShown() {
        Intent shown = shadowOf(game).getNextStartedActivity();
        // Starting an activity only records its intent, so the pop-up is built here from that same
        // intent to run it.
        assertEquals(PopADActivity.class.getName(), shown.getComponent().getClassName());
        return Robolectric.buildActivity(PopADActivity.class, shown).setup().get();
    }

    @Test
    public void popUpFullAdLoadsShowsAndReportsClickAndCloseOnceEach() throws Exception {
        server.put("/popadurl", "{\"page\":\"<a href='" + server.url("/land") + "'>ad</a>\",\"pvid\":\"p1\",\"width\":300,\"height\":250}");
        launch();
        // The returned id is the one the engine callbacks must carry, as the nativeADClick and
        // nativeADClose assertions below check.
        int id = AndroidAdManager.Notify_InitAd(2, 0, 213, "app1", "lid1", "main");
        // Loading runs off the test thread, so this polls the ready check until it returns 1.
        SnmiSdkTest.waitFor(() -> AndroidAdManager.Notify_AdIsReady(2, 213, "app1") == 1);
        AndroidAdManager.Notify_StartAdByDirection(2, 0, 213, "app1", "lid1", "main", 0, 0);
        idle();
        PopADActivity pop = popUpShown();
        ViewGroup root = (ViewGroup) ((ViewGroup) pop.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) root.getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadData().data.contains(server.url("/land")));

        // Calling the client directly acts as a link tap inside the ad page; the pop-up then
        // starts its landing activity for a result, carrying the link as REDIRECT_URI.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url("/land"));
        assertEquals(server.url("/land"), shadowOf(pop).getNextStartedActivityForResult().intent.getStringExtra("REDIRECT_URI"));
        // The objectid "p1" matches the pvid served above, so the broadcast applies to this pop-up
        // and finishes it.
        app.sendBroadcast(new Intent(Util.ADDETAILFROMPOPCLOSEDACTION).putExtra("objectid", "p1"));
        idle();
        assertTrue(pop.isFinishing());
        // The root's second child, beside the WebView, is clicked to close the ad.
        root.getChildAt(1).performClick();
        idle();
        assertEquals("[1000,snmi_f,,]", calls("nativeNotifyResult"));
        assertEquals("[" + id + "]", calls("nativeADClick"));
        assertEquals("[" + id + ",2,213]", calls("nativeADClose"));
        // The shown report is sent asynchronously, so the test waits up to five seconds for a
        // request containing that action.
        assertNotNull(server.await("action=popad-shown", 5000));
    }

    @Test
    public void popUpVideoAdRewardsWhenClosed() throws Exception {
        server.put("/popadurl", "{\"page\":\"<p>ad</p>\",\"pvid\":\"p2\",\"width\":300,\"height\":250}");
        launch();
        AndroidAdManager.Notify_InitAd(4, 0, 213, "app1", "lid1", "main");
        SnmiSdkTest.waitFor(() -> AndroidAdManager.Notify_AdIsReady(4, 213, "app1") == 1);
        AndroidAdManager.Notify_StartAdByDirection(4, 0, 213, "app1", "lid1", "main", 0, 0);
        idle();
        PopADActivity pop = popUpShown();
        // Pressing back is the only close step here; for type 4 that close produces the
        // onVungleView reward with arguments 1.0 and 1.0.
        pop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("[]", calls("onVungleAdStart"));
        assertEquals("[1.0,1.0]", calls("onVungleView"));
    }

    @Test
    public void splashAdKeptByAnEarlierRunShowsAtLaunchReportsAndOpensItsLinkOnTap() throws Exception {
        keepSplashAd("lid2");
        // These preference entries record the splash ad kept for "app1" and "lid2", so the launch
        // shows it without a new request.
        app.getSharedPreferences("splash", 0).edit().putLong("atime0", 213).putString("key10", "app1").putString("key20", "lid2").commit();
        launch();
        TextView skip = game.findViewById(R.id.skip_view);
        ImageView picture = game.findViewById(R.id.splash_container);
        // The skip label starts with a countdown of 5 that the splash counts down.
        assertEquals("点击跳过 5", skip.getText().toString());
        assertTrue(picture.isShown() && picture.getDrawable() != null);
        assertNotNull(server.await("GET /shown", 5000));

        tap(picture);
        assertNotNull(server.await("GET /clicked", 5000));
        idle();
        assertEquals(server.url("/land"), shadowOf(game).getNextStartedActivity().getStringExtra("REDIRECT_URI"));
        // Six seconds take the five-second countdown past its end, after which the splash views
        // are gone from the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(game.findViewById(R.id.skip_view));
    }

    @Test
    public void splashImageAsFullAndAsVideoAdCountsDownThenClosesAndRewards() throws Exception {
        keepSplashAd("lid3");
        launch();
        // Both ad types are initialised with the same lid, and each reports ready right after one
        // idle because the splash image is already stored.
        int id = AndroidAdManager.Notify_InitAd(2, 0, 231, "app1", "lid3", "main");
        AndroidAdManager.Notify_InitAd(4, 0, 231, "app1", "lid3", "main");
        idle();
        assertEquals(1, AndroidAdManager.Notify_AdIsReady(2, 231, "app1"));
        assertEquals(1, AndroidAdManager.Notify_AdIsReady(4, 231, "app1"));
        AndroidAdManager.Notify_StartAdByDirection(2, 0, 231, "app1", "lid3", "main", 0, 0);
        idle();
        TextView left = game.findViewById(R.id.text_desc);
        assertTrue(left.isShown());
        // The label first shows the full interval, counting down from
        // BaseADInfo.m_splash_interval.
        assertEquals("" + BaseADInfo.m_splash_interval, left.getText().toString());
        // Six seconds pass the countdown, so the full ad closes itself and reports nativeADClose
        // with the id, type 2 and the 231 passed in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("[" + id + ",2,231]", calls("nativeADClose"));

        AndroidAdManager.Notify_StartAdByDirection(4, 0, 231, "app1", "lid3", "main", 0, 0);
        idle();
        assertEquals("[]", calls("onVungleAdStart"));
        // The type 4 showing runs the same countdown and then rewards instead of reporting a
        // close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("[1.0,1.0]", calls("onVungleView"));
    }

    @Test
    public void splashImageFullAdClosedByTheEngineOpensNothingUntilReloadedThenCountsDownInFull() throws Exception {
        keepSplashAd("lid7");
        launch();
        int id = AndroidAdManager.Notify_InitAd(2, 0, 231, "app1", "lid7", "main");
        idle();
        AndroidAdManager.Notify_StartAdByDirection(2, 0, 231, "app1", "lid7", "main", 0, 0);
        idle();
        // Closing after one second leaves the countdown partly run, which the later reload must
        // not inherit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AndroidAdManager.Notify_CloseAd(2, id);
        idle();
        assertNull(game.findViewById(R.id.text_desc));
        // opened again before the engine asks whether it is ready
        int from = MobclickAgent.EVENTS.size();
        AndroidAdManager.Notify_StartAdByDirection(2, 0, 231, "app1", "lid7", "main", 0, 0);
        idle();
        assertNull(game.findViewById(R.id.text_desc));
        // Only events logged since "from" are checked; the list is copied first so the slice is
        // taken from a fixed snapshot.
        assertFalse(new ArrayList<String>(MobclickAgent.EVENTS).subList(from, MobclickAgent.EVENTS.size()).contains("error r3"));
        // asked, reloaded and opened: the closed ad's countdown does not cut this one short
        assertEquals(0, AndroidAdManager.Notify_AdIsReady(2, 231, "app1"));
        idle();
        assertEquals(1, AndroidAdManager.Notify_AdIsReady(2, 231, "app1"));
        AndroidAdManager.Notify_StartAdByDirection(2, 0, 231, "app1", "lid7", "main", 0, 0);
        idle();
        // The wait stops half a second before the full interval, e.g. 4500 ms for an interval of
        // 5, so the ad must still be shown; one more second passes its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseADInfo.m_splash_interval * 1000L - 500));
        assertTrue(game.findViewById(R.id.text_desc).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(game.findViewById(R.id.text_desc).isShown());
        assertEquals("[" + id + ",2,231]", calls("nativeADClose"));
    }

    @Test
    public void bannerShowsTheServedPageReportsItsClickAndClosesOnItsButton() throws Exception {
        server.put("/burl", "{\"page\":\"<a href='" + server.url("/land") + "'>banner</a>\",\"pvid\":\"b1\",\"clickReportUrl\":\"" + server.url("/bclick") + "\"}");
        launch();
        int id = AndroidAdManager.Notify_StartAdByDirection(0, 0, 213, "app1", "lid4", "main", 0, 1);
        // The banner loads off the test thread, so the test polls until the shown callback is
        // recorded.
        SnmiSdkTest.waitFor(() -> !Cocos2dxEngine.callsOf("nativeadShowSucc").isEmpty());
        assertEquals("[" + id + ",0,213,0]", calls("nativeadShowSucc"));
        // The banner is found by type, since its position in the content tree is not fixed.
        AdView banner = find(game.findViewById(android.R.id.content), AdView.class);
        WebView web = (WebView) banner.getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("banner"));

        // A link tap in the banner reports nativeADClick, opens the landing activity and requests
        // the clickReportUrl.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url("/land"));
        idle();
        assertEquals("[" + id + "]", calls("nativeADClick"));
        assertEquals(server.url("/land"), shadowOf(game).getNextStartedActivity().getStringExtra("REDIRECT_URI"));
        assertNotNull(server.await("GET /bclick", 5000));
        banner.getChildAt(1).performClick();
        idle();
        // The banner's close button removes it from its parent.
        assertNull(banner.getParent());
    }

    /**
     * The core's update server (its fixed host leads to this machine, port 80): it sends the update info gzip-encoded,
     * each third of it as its own gzip member a moment after the last, as a streaming server does (the n-th ask gets
     * the n-th info, later asks the last); a core file named on it is not there (404). Keeps the paths asked.
     */
    private static HttpServer coreUpdateServer(List<String> asked, String... infos) throws Exception {
        // Binding the loopback address on port 80 needs that port to be free and allowed to this
        // process, or create throws and the test fails.
        HttpServer update = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        update.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            if (!exchange.getRequestURI().getPath().endsWith(".json")) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                // A length of 0 selects chunked transfer, so the body can go out in parts with
                // pauses between them.
                exchange.sendResponseHeaders(200, 0);
                // The count of asks for this path picks the info: with two infos, the first ask
                // gets min(2,1)-1 = 0, the second index 1, and the third min(2,3)-1 = 1, the last
                // again.
                String info = infos[Math.min(infos.length, Collections.frequency(asked, exchange.getRequestURI().getPath())) - 1];
                // Adding 1 rounds the piece size up so that no more than three pieces are made: 90
                // characters give pieces of 31, 31 and 28.
                int third = info.length() / 3 + 1;
                for (int from = 0; from < info.length(); from += third) {
                    ByteArrayOutputStream member = new ByteArrayOutputStream();
                    // Each piece is a complete gzip stream of its own, so the body is several
                    // concatenated members that a reader must keep decoding.
                    try (GZIPOutputStream gzip = new GZIPOutputStream(member)) {
                        gzip.write(info.substring(from, Math.min(info.length(), from + third)).getBytes(StandardCharsets.UTF_8));
                    }
                    exchange.getResponseBody().write(member.toByteArray());
                    exchange.getResponseBody().flush();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupt ends the sending early and the exchange is still closed
                        // below.
                        break;
                    }
                }
            }
            exchange.close();
        });
        update.start();
        return update;
    }

    @Test
    public void videoInterstitialWithNoCoreFallsBackToThePopUpOnItsFirstShow() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<String>();
        // The first info names a core on an outside host, which the update server answers with
        // 404; the second, served on later asks, names a loopback port expected to have no
        // listener.
        update = coreUpdateServer(asked, "{\"updated_time\":5,\"url\":\"http://update.adsdk.example/sdkcore/core.bin\",\"signature\":\"00\"}",
                "{\"updated_time\":5,\"url\":\"http://127.0.0.1:9/core.bin\",\"signature\":\"00\"}");
        server.put("/popadurl", "{\"page\":\"<a href='" + server.url("/land") + "'>ad</a>\",\"pvid\":\"p5\",\"width\":300,\"height\":250}");
        // A connected Wi-Fi network is set as active for any code that checks the network state
        // before downloading.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        launch();
        int id = AndroidAdManager.Notify_InitAd(2, 0, 230, "app1", "lid5", "main");
        // the load ends with the core's error kept beside the fetched pop ad; the engine asks only then (an earlier
        // ask would start another load)
        SnmiSdkTest.waitFor(() -> !app.getSharedPreferences("error_text", 0).getString("adError", "").isEmpty());
        assertEquals(1, AndroidAdManager.Notify_AdIsReady(2, 230, "app1"));
        AndroidAdManager.Notify_StartAdByDirection(2, 0, 230, "app1", "lid5", "main", 0, 0);
        idle();
        PopADActivity pop = popUpShown();
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) pop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url("/land"));
        pop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // Only the first result is checked, because the update work may record further results
        // later.
        assertEquals("1000,snmivfull_f,,", Cocos2dxEngine.callsOf("nativeNotifyResult").get(0));
        assertEquals("[" + id + "]", calls("nativeADClick"));
        assertEquals("[" + id + ",2,230]", calls("nativeADClose"));
        // the core's updater read its update info (three gzip members) and asked for the core it names; the core is
        // missing (404), then its host is down: each time the updater asks again after its retry interval
        String info = "/sdkcore/" + app.getPackageName() + ".json";
        SnmiSdkTest.waitFor(() -> asked.contains("/sdkcore/core.bin"));
        SnmiSdkTest.waitFor(() -> {
            // Each poll moves the looper clock on 61 seconds so the updater's retry timer becomes
            // due; three asks for the info are the first fetch and two retries.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            return Collections.frequency(asked, info) == 3;
        });

        // After the failed core updates, the type 4 ad also ends in the pop-up, and closing it
        // still gives the reward.
        AndroidAdManager.Notify_InitAd(4, 0, 230, "app1", "lid5", "main");
        SnmiSdkTest.waitFor(() -> AndroidAdManager.Notify_AdIsReady(4, 230, "app1") == 1);
        AndroidAdManager.Notify_StartAdByDirection(4, 0, 230, "app1", "lid5", "main", 0, 0);
        idle();
        popUpShown().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("[1.0,1.0]", calls("onVungleView"));
    }

    @Test
    public void videoAdPlaysOnceReadyAndRewards() throws Exception {
        launch();
        // Here the lid carries "app1" after a "|" and the unit name is passed where the other
        // tests pass the app id.
        AndroidAdManager.Notify_InitAd(4, 0, 232, "video-unit", "lid6|app1", "main");
        idle();
        assertEquals(1, AndroidAdManager.Notify_AdIsReady(4, 232, "video-unit"));
        AndroidAdManager.Notify_StartAdByDirection(4, 0, 232, "video-unit", "lid6|app1", "main", 0, 0);
        idle();
        assertEquals("[]", calls("onVungleAdStart"));
        ViewGroup content = game.findViewById(android.R.id.content);
        // The player is expected to be the view most recently added to the content.
        View player = content.getChildAt(content.getChildCount() - 1);
        assertTrue(player.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[1.0,1.0]", calls("onVungleView"));
        // After two seconds the reward is recorded and the player has been removed from the view
        // tree.
        assertNull(player.getParent());
    }

    /**
     * Searches depth first in child order, returning the first view of the given type, the root
     * included, or null when there is none.
     */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
