/*
 * Drives the game screen's jobs through the static entry points the engine calls, under
 * Robolectric, and then checks what the Android side did. It looks at alarms, notifications,
 * started services and activities, dialogs, toasts, files, and the comma-joined arguments each
 * native engine method received. Each test opens the screen with start, then calls an entry point
 * and drains the main looper with idle, because most jobs are posted to the UI thread and do
 * nothing until the looper runs. The apk download tests serve a byte pattern from a loopback HTTP
 * server and wait for the download thread through awaitDownloadEnd. The static pay plugin holders
 * are cleared after every test.
 */
package com.drarelin.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jalbedor.sdk.SnmiSdkTest;
import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.drarelin.base.adcall.PluginCallManagerBase;
import com.drarelin.base.down.DownloadBack;
import com.drarelin.base.plugin.AliPayBase;
import com.drarelin.base.plugin.PluginAction;
import com.drarelin.base.plugin.SocialCallBackInterface;
import com.drarelin.base.plugin.WebBaseActivity;
import com.drarelin.base.plugin.WechatPayBase;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The game screen's jobs, started as the engine starts them (AndroidAdManager.Notify_*, PluginAction.*). */
@RunWith(RobolectricTestRunner.class)
public class GameScreenJobsTest {
    /**
     * Kept so tests can drive the lifecycle (pause, stop, restart, resume, newIntent) after start.
     * Each call to start replaces it.
     */
    private ActivityController<XXAndroidActivityBase> controller;

    /** Opens the game screen with a fresh engine stand-in and lets the engine report ready. */
    private XXAndroidActivityBase start(Intent intent) {
        // setup runs create, start, postCreate, resume and visible in order. A null intent means
        // the screen opens with no launch extras or deep link.
        controller = Robolectric.buildActivity(XXAndroidActivityBase.class, intent).setup();
        // Without this, work the activity posted while starting would still be queued when the
        // test begins to assert.
        idle();
        return controller.get();
    }

    private static void idle() {
        // In paused looper mode, posted runnables only run here. idle runs tasks that are due now
        // but not delayed ones, which is why some tests use idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> engine(String name) {
        // Gives one string per recorded call of the named native method, with its arguments
        // comma-joined, for example "-1,30,,-1".
        return Cocos2dxEngine.callsOf(name);
    }

    /**
     * The pay holders are static, so without this, a plugin set by one test could still be seen by
     * a later test in the same class loader.
     */
    @After
    public void dropPayPlugins() {
        PayPlugins.reset();
    }

    /** Sets the plugin holders and keys of PluginCallManagerBase as a shipped pay plugin would. */
    static class PayPlugins extends PluginCallManagerBase {
        /**
         * Assigned unqualified as an inherited static field of PluginCallManagerBase.
         */
        static void wechat(WechatPayBase pay) {
            m_wechatpay = pay;
        }

        static void reset() {
            m_wechatpay = null;
            // The chained assignment sets all three keys to the empty string. InitWechatInfo fills
            // them again in the tests that need WeChat.
            WECHAT_KEY = WECHAT_SECRET = WECHAT_PAY_KEY = "";
            // Also clears the Alipay plugin and the activity's WeChat pay base, so each test
            // starts with no pay method at all.
            PluginAction.m_alipay = null;
            XXAndroidActivityBase.m_wechat_pay_base = null;
        }
    }

    @Test
    public void notificationAlarmIsShownAndItsTapGivesTheGoldToTheRunningGame() throws Exception {
        XXAndroidActivityBase game = start(null);
        // The 30 passed here reappears as the gold amount in the engine call checked at the end.
        AndroidAdManager.Notify_OpenNotify("100", "金币到了", "快来领取", "gold", 30, 60, 1);
        idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        // Fires the earliest scheduled alarm's PendingIntent directly instead of advancing the
        // clock to its trigger time.
        alarms.peekNextScheduledAlarm().operation.send();
        // Robolectric records the started service instead of running it, so the test reads the
        // intent and runs the service itself.
        Intent fired = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("android.intent.coin.com.drarelin.lib", fired.getAction());

        // Resolving through the package manager proves the manifest maps this action to
        // NotifyService, so the alarm would reach it.
        ResolveInfo receiver = game.getPackageManager().resolveService(fired, 0);
        assertEquals(NotifyService.class.getName(), receiver.serviceInfo.name);
        // The service gets a copy of the fired intent and start id 1. Running it posts the
        // notification read next under id 0.
        Robolectric.buildService(NotifyService.class, new Intent(fired)).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(0);
        assertEquals("金币到了", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("快来领取", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // getSavedIntent yields the intent wrapped in the notification's PendingIntent, which is
        // what a tap would send back to NotifyService.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildService(NotifyService.class, tap).create().startCommand(0, 2);
        // The game is still running, so the tap brings the existing screen forward.
        Intent opened = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(XXAndroidActivityBase.class.getName(), opened.getComponent().getClassName());
        // The gold is handed over on resume, so pausing and resuming mimics the player returning
        // to the screen.
        controller.pause().resume();
        idle();
        // Exactly one call, carrying the amount 30 from the scheduled notification.
        assertEquals(Collections.singletonList("-1,30,,-1"), engine("nativeGainCoin"));

        // Cancelling by the same key "100" must remove the pending alarm.
        AndroidAdManager.Notify_cancelNotify("100");
        idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void notificationTapStartsAStoppedGameWithTheExtrasItReadsOnStart() {
        // Builds the intent a mail notification tap carries: click set, the key, and an empty tool
        // key.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), NotifyService.class)
                .putExtra("click", true).putExtra("skey", "MAIL_NOTIFY_KEY").putExtra("toolkey", "");
        // With no main activity recorded, NotifyService treats the game as stopped, so it must
        // launch the screen and pass the data as extras.
        AndroidAdManager.m_manager.m_main_activity = null;
        Robolectric.buildService(NotifyService.class, tap).create().startCommand(0, 1);
        Intent opened = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The launch intent carries type 101, which the started screen forwards to the engine.
        assertEquals(101, opened.getIntExtra("type", 0));

        start(opened);
        // Advancing the clock by two seconds runs delayed posts. A plain idle would leave the
        // notify result still queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The engine gets 20001 followed by the type and key read from the launch extras, with the
        // empty tool key last.
        assertEquals(Collections.singletonList("20001,101,MAIL_NOTIFY_KEY,"), engine("nativeNotifyResult"));
    }

    @Test
    public void goldGiftIsParkedUntilTheEngineIsReadyAndSentOnceItIs() {
        // Stores a gift of 20 gold stamped five seconds ago, as a previous run would have left it,
        // before the screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("addgold", Context.MODE_PRIVATE).edit()
                .putInt("agold", 20).putLong("atime", System.currentTimeMillis() / 1000 - 5).commit();
        XXAndroidActivityBase game = start(null);
        // Start loads the gift as the initial gold but must not call nativeGainCoin yet.
        assertEquals(20, XXAndroidDevice.getInitGold());
        assertTrue(engine("nativeGainCoin").isEmpty());

        // Leaves a valid notify record worth 15 gold. The next resume must pick it up and deliver
        // it once.
        game.getSharedPreferences("notify", Context.MODE_PRIVATE).edit()
                .putBoolean("isValid", true).putInt("gold", 15).putString("key", "k").putInt("notifytype", 100).commit();
        controller.pause().resume();
        idle();
        assertEquals(Collections.singletonList("-1,15,,-1"), engine("nativeGainCoin"));
    }

    /** A loopback server for url's file: honours "Range: bytes=N-" with 206, answers 404 for other paths. */
    private static HttpServer serve(final byte[] apk) throws Exception {
        // Port 0 picks a free port, and backlog 0 lets the system pick the queue size.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            if (!exchange.getRequestURI().getPath().equals("/game.apk")) {
                // A length of -1 sends the 404 with no body, which the downloader must treat as a
                // failure.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Keeps only the digits, so "bytes=4000-" gives 4000. A missing header gives 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("[^0-9]", ""));
            // For example, a request from 4000 of 10000 bytes gets status 206 and 6000 bytes. A
            // request from 0 gets status 200 and the whole file.
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk, from, apk.length - from);
            }
        });
        server.start();
        return server;
    }

    /** Answers every request with the whole file, ignoring Range, once the gate is open. */
    private static HttpServer serveWholeFile(final byte[] apk, final CountDownLatch gate) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                // Holds each response until the gate opens, for up to five seconds. With a
                // zero-count latch it passes at once, and a timeout simply goes on to answer.
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, and the whole file is still sent.
                Thread.currentThread().interrupt();
            }
            // Always status 200 with the full length, even when the client asked for a range.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        return server;
    }

    private static byte[] apkBytes() {
        // 10000 bytes of (i * 7) cut to a byte, so the content changes with offset. A resumed file
        // with bytes at the wrong position fails the array comparison.
        byte[] apk = new byte[10000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 7);
        return apk;
    }

    /** Idles the main looper while the download thread runs, until the engine hears 100 % or -1. */
    private static void awaitDownloadEnd() throws Exception {
        // Percents arrive as float strings. 100.0 marks success and -1.0 marks failure, so either
        // one ends the wait.
        SnmiSdkTest.waitFor(() -> engine("nativeTellDownloadPercent").contains("100.0")
                || engine("nativeTellDownloadPercent").contains("-1.0"));
        // The short pause lets the download thread finish what it does after its last report. idle
        // then runs anything it posted to the main thread, such as the install.
        Thread.sleep(50);
        idle();
    }

    @Test
    public void apkDownloadResumesFromTheTempFileAndInstallsWhenTheGameComesBack() throws Exception {
        byte[] apk = apkBytes();
        HttpServer server = serve(apk);
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            XXAndroidActivityBase game = start(null);
            File dir = game.getFilesDir();
            // Plants the first 4000 bytes as the .tmp file named from convertFilePath(url), which
            // is where a resumed download continues.
            try (FileOutputStream half = new FileOutputStream(new File(dir, DownloadBack.convertFilePath(url) + ".tmp"))) {
                half.write(apk, 0, 4000);
            }
            // Returns 1 when the download is accepted.
            assertEquals(1, AndroidAdManager.Notify_downApps(url, "游戏", ""));
            idle();
            // Stopping the screen before the download ends makes the install wait for the game to
            // come back.
            controller.pause().stop();
            awaitDownloadEnd();

            // The first report is 40.0, that is 4000 of 10000 bytes already on disk, which shows
            // the download resumed instead of starting over.
            assertEquals("40.0", engine("nativeTellDownloadPercent").get(0));
            assertTrue(engine("nativeTellDownloadPercent").contains("100.0"));
            File done = new File(dir, DownloadBack.convertFilePath(url) + ".apk");
            // The finished file ends in .apk and holds exactly the server's bytes, so the planted
            // prefix plus the ranged remainder were joined correctly.
            assertArrayEquals(apk, Files.readAllBytes(done.toPath()));
            NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 12235 is the progress notification, built from the call_notification layout.
            Notification progress = shadowOf(nm).getNotification(12235);
            assertEquals(com.drarelin.lib.R.layout.call_notification, progress.contentView.getLayoutId());
            // No installer may open while the screen is stopped.
            assertNull(shadowOf(game).getNextStartedActivity());

            // On return the installer opens as an ACTION_VIEW intent with the apk MIME type,
            // pointing at the finished file, and the progress notification is removed.
            controller.restart().resume();
            Intent install = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(done.getPath(), install.getData().getPath());
            assertNull(shadowOf(nm).getNotification(12235));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void apkDownloadThatFailsTellsTheEngineMinusOneAndTheNextDownloadFetchesItsOwnUrl() throws Exception {
        HttpServer server = serve(apkBytes());
        try {
            // The server answers this path with 404.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.apk";
            XXAndroidActivityBase game = start(null);
            AndroidAdManager.Notify_downApps(url, "游戏", "");
            awaitDownloadEnd();
            // Only -1.0 is reported, with no partial percents, and neither a finished file nor an
            // installer is left behind.
            assertEquals(Collections.singletonList("-1.0"), engine("nativeTellDownloadPercent"));
            assertFalse(new File(game.getFilesDir(), DownloadBack.convertFilePath(url) + ".apk").exists());
            assertNull(shadowOf(game).getNextStartedActivity());

            // Clears the recorded calls so the next awaitDownloadEnd does not stop at the first
            // download's -1.0.
            Cocos2dxEngine.calls.clear();
            String good = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            AndroidAdManager.Notify_downApps(good, "游戏", "");
            awaitDownloadEnd();
            File done = new File(game.getFilesDir(), DownloadBack.convertFilePath(good) + ".apk");
            // The installer points at the file named from the good url, not at anything from the
            // failed one.
            assertEquals(done.getPath(), shadowOf(game).getNextStartedActivity().getData().getPath());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void apkDownloadAskedTwiceAtOnceFetchesTheFileOnce() throws Exception {
        byte[] apk = apkBytes();
        // The server answers nothing until both requests have been made, so the two download calls
        // overlap.
        CountDownLatch secondAsked = new CountDownLatch(1);
        HttpServer server = serveWholeFile(apk, secondAsked);
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            XXAndroidActivityBase game = start(null);
            game.downAppByUrl("游戏", url);
            game.downAppByUrl("游戏", url);
            // Opened only after the second call has returned.
            secondAsked.countDown();
            awaitDownloadEnd();
            // The extra wait gives a second download, if one had started, time to finish and post
            // its own installer.
            Thread.sleep(500);
            idle();
            File done = new File(game.getFilesDir(), DownloadBack.convertFilePath(url) + ".apk");
            assertArrayEquals(apk, Files.readAllBytes(done.toPath()));
            // Exactly one installer starts, and the file holds the full content.
            assertNotNull(shadowOf(game).getNextStartedActivity());
            assertNull(shadowOf(game).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void apkDownloadWhoseServerSendsTheWholeFileDespiteTheRangeStartsTheFileAgain() throws Exception {
        byte[] apk = apkBytes();
        // A zero-count latch means no waiting. This server ignores Range and always sends all
        // 10000 bytes with status 200.
        HttpServer server = serveWholeFile(apk, new CountDownLatch(0));
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            XXAndroidActivityBase game = start(null);
            File dir = game.getFilesDir();
            try (FileOutputStream half = new FileOutputStream(new File(dir, DownloadBack.convertFilePath(url) + ".tmp"))) {
                half.write(apk, 0, 4000);
            }
            AndroidAdManager.Notify_downApps(url, "游戏", "");
            awaitDownloadEnd();
            File done = new File(dir, DownloadBack.convertFilePath(url) + ".apk");
            assertArrayEquals(apk, Files.readAllBytes(done.toPath()));
            // The first report is 0.0, so the 200 answer made the download restart at byte 0
            // instead of appending to the planted 4000 bytes. The file equals the 10000-byte apk
            // rather than 14000 bytes.
            assertEquals("0.0", engine("nativeTellDownloadPercent").get(0));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void apkDownloadOnTheSdCardKeepsToTheGamesOwnFolder() throws Exception {
        byte[] apk = apkBytes();
        HttpServer server = serve(apk);
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            // Marks external storage as mounted, so the download goes to the SD card instead of
            // the internal files folder.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Plants a three-byte file with the same name in a shared xxdown folder at the storage
            // root. The download must neither install it nor write there.
            File shared = new File(Environment.getExternalStorageDirectory(), "xxdown");
            shared.mkdirs();
            try (FileOutputStream other = new FileOutputStream(new File(shared, DownloadBack.convertFilePath(url) + ".apk"))) {
                other.write(new byte[]{1, 2, 3});
            }
            XXAndroidActivityBase game = start(null);
            AndroidAdManager.Notify_downApps(url, "游戏", "");
            awaitDownloadEnd();
            // The expected location is the app-specific external folder xxdown.
            File done = new File(game.getExternalFilesDir("xxdown"), DownloadBack.convertFilePath(url) + ".apk");
            assertEquals(done.getPath(), shadowOf(game).getNextStartedActivity().getData().getPath());
            assertArrayEquals(apk, Files.readAllBytes(done.toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void locationFixReachesTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both location permissions lets the request start listening without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        XXAndroidActivityBase game = start(null);
        // Returns 1 when the location request is accepted.
        assertEquals(1, AndroidAdManager.Notify_GetLocationPos());
        idle();
        LocationManager lm = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
        // Sends the same fix from every provider. The engine must still get exactly one update,
        // shaped as 0, latitude, longitude.
        for (String provider : lm.getAllProviders()) {
            Location fix = new Location(provider);
            fix.setLatitude(31.5);
            fix.setLongitude(121.25);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
        }
        idle();
        assertEquals(Collections.singletonList("0,31.5,121.25"), engine("nativeLocalPosUpdate"));
    }

    @Test
    public void missingPermissionIsRequestedOnlyWithConsentAndADenialOpensTheSettings() throws Exception {
        // Resets the static time of the last settings opening through reflection, so an earlier
        // opening cannot hold this one back.
        java.lang.reflect.Field last = XXAndroidActivityBase.class.getDeclaredField("m_lastOpenPermissionSettingsTime");
        last.setAccessible(true);
        last.setInt(null, 0);
        XXAndroidActivityBase game = start(null);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With requesting turned off, a missing permission just returns false and no request is
        // made.
        game.setCanRequestPermission(false);
        assertFalse(game.checkAndRequestPermission(storage, true));
        assertNull(shadowOf(game).getLastRequestedPermission());

        game.setCanRequestPermission(true);
        assertTrue(game.getCanRequestPermission());
        assertFalse(game.checkAndRequestPermission(storage, true));
        // With requesting turned on, the request goes out with request code 1000.
        assertEquals(1000, shadowOf(game).getLastRequestedPermission().requestCode);
        // Drains any started activity left in the queue, so the next read sees the settings
        // screen.
        shadowOf(game).getNextStartedActivity();

        // A denial brings up an explanation dialog. Its negative button opens the app details
        // settings for package com.drarelin.lib.
        game.onRequestPermissionsResult(1000, storage, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("应用缺少必要的权限"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.drarelin.lib", settings.getDataString());

        // Reset again because the previous opening stored a time. For the install-packages
        // permission, the same button opens the unknown-sources settings instead.
        last.setInt(null, 0);
        assertFalse(game.checkAndRequestPermission(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, true));
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void backKeyExitsOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        XXAndroidActivityBase game = start(null);
        AndroidAdManager.setAndroidPara(3, "500");
        // The first press only shows this toast.
        AndroidAdManager.Notify_onBackKeyDown();
        idle();
        assertEquals("Click again quit this app", ShadowToast.getTextOfLatestToast());
        // Waiting 2100 ms goes past the two-second window, so the next press counts as a first
        // press again: a second toast and no exit.
        Thread.sleep(2100);
        AndroidAdManager.Notify_onBackKeyDown();
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(game.isFinishing());

        // This third press comes right after the second, so it exits: the engine hears "0", the
        // screen finishes, and the analytics event is recorded.
        AndroidAdManager.Notify_onBackKeyDown();
        idle();
        assertEquals(Collections.singletonList("0"), engine("nativeGameExit"));
        assertTrue(game.isFinishing());
        assertTrue(com.umeng.analytics.MobclickAgent.EVENTS.contains("event qad fail1"));
    }

    @Test
    public void messageBoxReportsTheButtonPressed() {
        start(null);
        // The 7 is echoed back with the button. The negative button reports "7,1".
        AndroidAdManager.Notify_MessageBox("提示", "确定购买吗", "确定", "取消", 7);
        idle();
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定购买吗", shadowOf(box).getMessage().toString());
        box.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Collections.singletonList("7,1"), engine("nativeMessageBoxResult"));
    }

    @Test
    public void linksOpenTheBrowserStoreOtherAppAndDeepLinksReachTheEngine() {
        // The game is launched through a deep link so that it is reported to the engine after
        // start.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("drarelin://shop/item?id=3"));
        XXAndroidActivityBase game = start(link);
        AndroidAdManager.Notify_OpenUrl("http://example.com/news");
        idle();
        assertEquals("http://example.com/news", shadowOf(game).getNextStartedActivity().getDataString());
        // A comment request turns the package name into a market details link.
        AndroidAdManager.Notify_gotoComment("com.example.game");
        idle();
        assertEquals("market://details?id=com.example.game", shadowOf(game).getNextStartedActivity().getDataString());
        // Returns true and starts com.drarelin.base.StartupActivity inside the other package,
        // passing the string as the para extra.
        assertTrue(AndroidAdManager.Notify_OpenApp("com.example.other", "level=2"));
        Intent other = shadowOf(game).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.other", "com.drarelin.base.StartupActivity"), other.getComponent());
        assertEquals("level=2", other.getStringExtra("para"));

        // A second deep link arrives through newIntent. After the two-second idle, both appear as
        // 20002, host, then path with query.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("drarelin://bag/open")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Compared as sets, so the order of the two reports does not matter.
        assertEquals(new HashSet<>(Arrays.asList("20002,shop,/item?id=3,", "20002,bag,/open,")),
                new HashSet<>(engine("nativeNotifyResult")));
    }

    @Test
    public void everyPayTypeEndsInMinusOneWithNoPayPlugin() {
        start(null);
        // Each pay type fails with no plugin shipped, and the failure is reported with the type's
        // own code.
        for (String type : new String[]{"ali", "wechat", "huawei", "aibei", "mm"}) {
            AndroidAdManager.Notify_PayCoin(type, "p1", "金币", "100金币", "6", 100, "r1", 0);
            idle();
        }
        // Vivo has no name form here, so it goes through payCoins with its constant.
        AndroidAdManager.payCoins(XXPurchaseInfo.PAY_BY_VIVO, "p1", "金币", "100金币", "6", 100, "r1", 0);
        idle();
        // The price "6" arrives as 6.0, followed by amount 100, the code (ali 0, wechat 3, huawei
        // 21, aibei 2, mm 1, vivo 24) and the order id r1.
        assertEquals(Arrays.asList("-1,6.0,100,0,r1", "-1,6.0,100,3,r1", "-1,6.0,100,21,r1",
                "-1,6.0,100,2,r1", "-1,6.0,100,1,r1", "-1,6.0,100,24,r1"), engine("nativeAliPayFinish"));
        // Each of the six failures also sends a "5,0,1," notify result.
        assertEquals(6, Collections.frequency(engine("nativeNotifyResult"), "5,0,1,"));

        AndroidAdManager.checkWechatAndAliPay();
        AndroidAdManager.checkWechatAndAliUnFinishOrder();
        idle();
        // With no plugins, checking for open or unfinished orders adds no further results to the
        // six.
        assertEquals(6, engine("nativeAliPayFinish").size());
    }

    @Test
    public void mmPayKeysFromTheEngineAreStored() {
        XXAndroidActivityBase game = start(null);
        // Code 100 stores the first two strings as the appid and secret in the mmpay preferences.
        AndroidAdManager.Notify_Call3String(100, "mmappid", "mmsecret", "mmextra");
        idle();
        SharedPreferences mm = game.getSharedPreferences("mmpay", Context.MODE_PRIVATE);
        assertEquals("mmappid mmsecret", mm.getString("appid", "") + " " + mm.getString("secret", ""));
    }

    /** Ships the plain pay plugin bases for WeChat (with keys and its result screen) and, if asked, Alipay. */
    private static void shipPayPlugins(Context app, boolean ali) {
        // Sets the plain WeChat base and its three keys.
        PayPlugins.wechat(new WechatPayBase());
        PluginAction.InitWechatInfo("wxappid", "wxsecret", "wxpaykey");
        // Registers the WeChat result screen so a package manager lookup for it succeeds. With it,
        // WeChat pay counts as supported.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName(app, "com.drarelin.lib.wxapi.WXPayEntryActivity"));
        if (ali) PluginAction.m_alipay = new AliPayBase();
    }

    @Test
    public void payChooserAppearsOnlyWithTwoMethodsAndPaysWithTheChosenOne() {
        XXAndroidActivityBase game = start(null);
        shipPayPlugins(game, false);
        assertTrue(PluginAction.isSupposeWechatPay());
        // With WeChat as the only method, an "ali" request skips the chooser and goes straight to
        // WeChat, code 3.
        AndroidAdManager.Notify_PayCoin("ali", "p1", "金币", "100金币", "6", 100, "r1", 0);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Collections.singletonList("-1,6.0,100,3,r1"), engine("nativeAliPayFinish"));

        // Adding Alipay gives two methods, so the same request now shows a two-item chooser.
        shipPayPlugins(game, true);
        AndroidAdManager.Notify_PayCoin("ali", "p2", "金币", "100金币", "6", 100, "r2", 0);
        idle();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        // Item 1 picks Alipay. Its result, code 0, is the second recorded call.
        shadowOf(chooser).clickOnItem(1);
        idle();
        assertEquals("-1,6.0,100,0,r2", engine("nativeAliPayFinish").get(1));
    }

    @Test
    public void shareWithNoPluginAndLoginAnswerFailureToTheEngineAndCaller() {
        start(null);
        // Each of the four share calls, with no plugin, answers the engine with "1,0,,".
        AndroidAdManager.Notify_shareTextData("来玩~~", 0);
        AndroidAdManager.Notify_sendWebDataReq("/sdcard/p.png", "http://example.com", "标题", "描述", 0);
        AndroidAdManager.Notify_sendSpecialWebDataReq("/sdcard/p.png", "http://example.com", "标题", "描述", 3);
        AndroidAdManager.Notify_sendMusicData("/sdcard/p.png", "http://example.com", "标题", "描述", "http://m.mp3", 0);
        idle();
        assertEquals(Collections.nCopies(4, "1,0,,"), engine("nativeNotifyResult"));

        final String[] login = new String[1];
        SocialCallBackInterface callBack = new SocialCallBackInterface() {
            @Override
            public void onComplete(boolean ok, String type, String data) {
                login[0] = ok + " " + type + " " + data;
            }
        };
        // Login with no plugin calls back before returning, with false, type "1" and a failure
        // message.
        PluginAction.login(5, callBack);
        assertEquals("false 1 登录失败", login[0]);
        assertFalse(PluginAction.checkHasSdk(3) || PluginAction.checkInstall(3));
    }

    @Test
    public void capabilityQueriesAnswerFalseWithoutPlugins() {
        XXAndroidActivityBase game = start(null);
        // Keys alone make no pay method or analytics report as supported.
        PluginAction.InitWechatInfo("wxappid", "wxsecret", "wxpaykey");
        PluginAction.InitHuaweiInfo("hwkey");
        PluginAction.InitVivoInfo("vivokey");
        assertFalse(PluginAction.isSupposeWechatPay() || PluginAction.isSupposeAli() || PluginAction.isSupposeHuaweiPay()
                || PluginAction.isSupposeVivoPay() || PluginAction.isSupposeAibei() || PluginAction.haveTalkingData());
        // Integer meta-data placed in the package info comes back as the string "1234".
        Bundle meta = new Bundle();
        meta.putInt("vivo_appid", 1234);
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = meta;
        assertEquals("1234", PluginAction.getDrarelinColonIntConf("vivo_appid"));
        // Parameter 6 set to "1" turns the sv plugin off, and "0" turns it on.
        AndroidAdManager.setAndroidPara(6, "1");
        idle();
        assertFalse(PluginCallManagerBase.m_useSvPlugin);
        AndroidAdManager.setAndroidPara(6, "0");
        idle();
        assertTrue(PluginCallManagerBase.m_useSvPlugin);
    }

    @Test
    public void feedbackPluginCreatedAtStartReachesTheFeedbackSdk() {
        XXAndroidActivityBase game = start(null);
        assertNotNull(PluginAction.m_feedback);
        // init stores the app key and sets the back icon from the library's drawable.
        PluginAction.m_feedback.initFeedBack(game.getApplication(), "fbkey", "fbsecret");
        PluginAction.m_feedback.openFeedBack();
        // The second open does not raise the open count.
        PluginAction.m_feedback.openFeedBack();
        assertEquals("fbkey", FeedbackAPI.initAppKey);
        assertEquals(com.drarelin.lib.R.drawable.ali_feedback_common_back_btn_bg, FeedbackAPI.backIcon);
        assertEquals(1, FeedbackAPI.openCount);
    }

    @Test
    public void webPageLoadsTheUrlWithItsParametersAndBackWalksHistoryThenCloses() {
        XXAndroidActivityBase game = start(null);
        // Parameters are joined with "&" when the URL already has a query and with "?" when it has
        // none, as the two loaded URLs show.
        WebBaseActivity.actionWeb(game, "活动", "http://127.0.0.1:1/page?x=1", Collections.singletonMap("uid", "42"));
        Intent open = shadowOf(game).getNextStartedActivity();
        WebBaseActivity web = Robolectric.buildActivity(WebBaseActivity.class, open).setup().get();
        assertEquals("活动", ((TextView) web.findViewById(com.plugin.sdk.R.id.tv_title)).getText().toString());
        WebView view = web.findViewById(com.plugin.sdk.R.id.web_view);
        assertEquals("http://127.0.0.1:1/page?x=1&uid=42", shadowOf(view).getLastLoadedUrl());
        WebBaseActivity.actionWeb(game, "活动", "http://127.0.0.1:1/page", Collections.singletonMap("uid", "42"));
        WebBaseActivity plain = Robolectric.buildActivity(WebBaseActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals("http://127.0.0.1:1/page?uid=42", shadowOf((WebView) plain.findViewById(com.plugin.sdk.R.id.web_view)).getLastLoadedUrl());

        // The back control is the first child of the title's parent.
        TextView back = (TextView) ((ViewGroup) web.findViewById(com.plugin.sdk.R.id.tv_title).getParent()).getChildAt(0);
        shadowOf(view).setCanGoBack(true);
        // While the page has history, back steps it back once and the screen stays open. Without
        // history, back finishes the screen.
        back.performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(view).setCanGoBack(false);
        back.performClick();
        assertTrue(web.isFinishing());

        // The share screen finishes right after setup.
        assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
    }
}
