/*
 * Opens the SDK's activities directly from intents under Robolectric, with network and phone-state
 * permissions granted, external storage mounted, and an AdServer set as the SDK's URL list by
 * setUp. The landing-page test follows an APK link through DownloadManager, the completion
 * broadcast, the install intent and the report to the server, then backs out of the page. The
 * other two tests check that the pop-up stays open on the click broadcast for its own ad, and that
 * the splash activity finishes on back.
 */
package com.jalbedor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalbedor.adserver.AdServer;
import com.torrobex.sdk.SplashAdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The SDK's own screens from their intents: the landing page with its download, the core's splash screen. */
@RunWith(RobolectricTestRunner.class)
public class SnmiScreensTest {
    private Application app;
    /**
     * Started in setUp and closed in tearDown for each test.
     */
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = SnmiSdkTest.startServer(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void landingPageOpensTheLinkDownloadsTheApkInstallsItAndReportsItsClose() throws Exception {
        // has_head 1 makes the page build a layout whose second child is the WebView, which loads
        // the redirect URI.
        Intent intent = new Intent(app, SMADPage.class).putExtra("pvid", "p9").putExtra("has_head", 1)
                .putExtra("REDIRECT_URI", server.url("/land")).putExtra("location_id_key", "lid1").putExtra("from", "pop");
        SMADPage page = Robolectric.buildActivity(SMADPage.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) layout.getChildAt(1);
        assertEquals(server.url("/land"), shadowOf(web).getLastLoadedUrl());

        // Returning true means the page handled the APK link itself, by queuing exactly one
        // DownloadManager request instead of loading the link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url("/game.apk")));
        DownloadManager downloads = (DownloadManager) app.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // downloadFileMap is keyed by download id; its only key is the request just queued.
        long id = FileDownloadUtils.downloadFileMap.keySet().iterator().next();
        // A failed completion for that id must not start an install.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The same id reported successful leads to the install intent and a download-end report;
        // waitFor loops until the server has seen that report.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        SnmiSdkTest.waitFor(() -> server.requests().size() > 0);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(".apk"));
        assertNotNull(server.await("action=downloadend-banner", 5000));
        // Only that one report reached the server.
        assertEquals(1, server.requests().size());

        // Back finishes the page with RESULT_OK. Because the page was opened with from "pop", it
        // also broadcasts the pop-up close action with the pvid as objectid.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        Intent closed = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Util.ADDETAILFROMPOPCLOSEDACTION, closed.getAction());
        assertEquals("p9", closed.getStringExtra("objectid"));
    }

    @Test
    public void fullScreenPopUpTakesTheClickBroadcastForItsAd() {
        Intent intent = new Intent(app, PopADActivity.class).putExtra("width", -1).putExtra("objectid", "p7");
        PopADActivity pop = Robolectric.buildActivity(PopADActivity.class, intent).setup().get();
        // The broadcast's adobjectid matches the pop-up's objectid, and the pop-up stays open
        // after it.
        app.sendBroadcast(new Intent("clickad").putExtra("adobjectid", "p7"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pop.isFinishing());
    }

    @Test
    public void coreSplashScreenOpensAndWithNoCoreBoundClosesOnBack() {
        // No core service is bound in the test, and back still finishes the activity.
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        assertFalse(splash.isFinishing());
        assertNotNull(splash.getWindow());
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }
}
