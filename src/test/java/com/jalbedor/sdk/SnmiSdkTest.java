/*
 * Checks the SDK's ad fetching against a local AdServer, which setUp writes into the stored URL
 * list with a fresh timestamp. The static helpers urlList, startServer, png and waitFor are also
 * used by the other SDK tests. waitFor alternates idling the main looper with short sleeps, so
 * results that background threads post get delivered. The tests cover PopAd's listener calls with
 * no ad and with no network, a splash ad that appears once fetched and disappears when its picture
 * file is deleted, and a stale URL list that is served while it is refreshed once in the
 * background.
 */
package com.jalbedor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.jalbedor.adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The rules the Snmi jobs rest on: PopAd's no-ad and no-network paths, the splash cache, the URL list refresh. */
@RunWith(RobolectricTestRunner.class)
public class SnmiSdkTest {
    private Application app;
    private AdServer server;

    /** The URL list that the config server hands out, every address on the ad server stand-in. */
    public static String urlList(AdServer server, long syncAfter) {
        // Builds {"ResponseCode":"0","detail":{"syncafter":N,"burl":"<server>/burl",...}}. Each of
        // the nine names points at the path of the same name on server, so a test routes an SDK
        // request by putting a response at that path.
        StringBuilder sb = new StringBuilder("{\"ResponseCode\":\"0\",\"detail\":{\"syncafter\":" + syncAfter);
        for (String name : new String[]{"burl", "purl", "rurl", "hsburl", "iurl", "logurl", "popadurl", "djs", "feedbackurl"}) {
            sb.append(",\"").append(name).append("\":\"").append(server.url("/" + name)).append('"');
        }
        return sb.append("}}").toString();
    }

    /** Points the SDK at the stand-in: its URL list, fresh, as an earlier sync would have left it. */
    public static AdServer startServer(Context app) throws Exception {
        AdServer server = new AdServer(0);
        // A list with syncafter 60000, saved together with a request timestamp of now, counts as
        // fresh; the stale-list test below shows that a timestamp 60 s older triggers a refresh
        // instead.
        URLUtils.saveURLListContent(urlList(server, 60000), app);
        URLUtils.saveNotificationRequestTimeStamp(System.currentTimeMillis(), app);
        return server;
    }

    public static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8x8 PNG: tiny, but a decodable image for the splash picture download.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds (background threads answer meanwhile). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of idle plus a 20 ms sleep, about ten seconds, before failing. The
        // final idle runs whatever the last check's work posted.
        for (int tries = 0; !condition.call(); tries++) {
            assertTrue("timed out", tries < 500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE);
        server = startServer(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void popAdWithoutAnAdReportsNoAdAndWithoutNetworkKeepsTheAd() throws Exception {
        final List<String> calls = new ArrayList<String>();
        PopADListener listener = new PopADListener() {
            public void popADImpression() { calls.add("impression"); }
            public void popADClicked() { calls.add("clicked"); }
            public void popADClosed() { calls.add("closed"); }
            public void adpageClosed() { calls.add("pageClosed"); }
            public void noAdFound() { calls.add("noAd"); }
            public void networkNotAvailable() { calls.add("noNetwork"); }
        };
        // First show: nothing has been fetched yet, so the listener hears noAd.
        new PopAd(app, PopAd.PopAdType.FitSize, listener).showPopAD();

        // The server has no /popadurl response yet, so the fetch stores "NULL" under
        // fitsize_page_key, and the second show again hears noAd.
        Ad.prepareInterstitialAd(app, "app1", "lid1");
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).contains("fitsize_page_key"));
        assertEquals("NULL", PreferenceManager.getDefaultSharedPreferences(app).getString("fitsize_page_key", ""));
        new PopAd(app, PopAd.PopAdType.FitSize, listener).showPopAD();

        // Now the server returns a page. Once the fetch stores it, the network is removed, so the
        // third show reports noNetwork while the stored ad is kept.
        server.put("/popadurl", "{\"page\":\"<p>ad</p>\",\"pvid\":\"p1\",\"width\":300,\"height\":250}");
        Ad.prepareInterstitialAd(app, "app1", "lid1");
        waitFor(() -> "<p>ad</p>".equals(PreferenceManager.getDefaultSharedPreferences(app).getString("fitsize_page_key", "")));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new PopAd(app, PopAd.PopAdType.FitSize, listener).showPopAD();

        // Three shows give exactly three listener calls in this order, and none of them starts an
        // activity.
        assertEquals("[noAd, noAd, noNetwork]", calls.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(Util.isHaveAd(app, PopAd.PopAdType.FitSize));
        // The fetch reached the server as a POST whose body is longer than 20 characters.
        assertTrue(server.await("POST /popadurl", 0).length() > 20);
    }

    @Test
    public void splashAdIsAbsentUntilFetchedThenFoundAtOnceWithItsPicture() throws Exception {
        final SplashFullScreenAD splash = new SplashFullScreenAD(app);
        server.put("/pic.png", "image/png", png());
        server.put("/hsburl", "{\"pvid\":\"s1\",\"picSrcOriginal\":\"" + server.url("/pic.png") + "\",\"link\":\"http://127.0.0.1/land\"}");
        // Before any fetch there is no splash for lid2.
        assertNull(splash.getSplashAD("lid2"));

        Ad.prepareSplashAd(app, "app1", "lid2");
        // getSplashAD is keyed by location id: it returns the fetched info with its downloaded
        // picture for lid2, and nothing for "other".
        waitFor(() -> splash.getSplashAD("lid2") != null);
        SplashADInfo info = splash.getSplashAD("lid2");
        assertEquals("s1", info.pvid);
        assertTrue(new File(info.picLocalPath).length() > 0);
        assertNull(splash.getSplashAD("other"));

        // Deleting the picture file makes getSplashAD return null again, so a splash is offered
        // only while its picture is on disk.
        new File(info.picLocalPath).delete();
        assertNull(splash.getSplashAD("lid2"));
    }

    @Test
    public void staleUrlListIsServedAndRefreshedInTheBackgroundFreshOneIsNot() throws Exception {
        // config is bound to port 80 and answers the config path with a list pointing at next,
        // with syncafter 120000; try-with-resources closes it.
        try (AdServer config = new AdServer(80)) {
            AdServer next = new AdServer(0);
            config.put("/v10/android/config", urlList(next, 120000));
            // A request timestamp 60 s old is at least the stored syncafter of 60000, so the saved
            // list counts as stale.
            long stale = System.currentTimeMillis() - 60000;
            URLUtils.saveNotificationRequestTimeStamp(stale, app);

            // The stale list is still returned at once with the old burl, while a refresh is sent
            // to the config server.
            assertEquals(server.url("/burl"), URLUtils.getURLList(app, System.currentTimeMillis()).burl);
            assertNotNull(config.await("POST /v10/android/config?publisherID=", 5000));
            // The refresh stores syncafter 120000 and a timestamp newer than the stale one.
            waitFor(() -> URLUtils.getSyncAterTimeStamp(app) == 120000 && URLUtils.getNotificationRequestTimeStamp(app) > stale);

            assertEquals(next.url("/burl"), URLUtils.getURLList(app, System.currentTimeMillis()).burl);
            // The new list is fresh, so after a pause the config server has still had only the one
            // request.
            Thread.sleep(300);
            assertEquals(1, config.requests().size());
            next.close();
        }
    }
}
