/*
 * Robolectric tests that drive the offer wall, its download and count code, the monitor service
 * and the offer adapters against the loopback servers that OfferWallTestBase starts for each test.
 * Each test seeds answers into servers (offers, details, configs, points, files, status codes),
 * then starts the code under test. It waits on the main looper with waitUntil and checks both the
 * requests the servers recorded (requestsTo) and the app's own state. The helpers below build
 * monitored apps and start intents, put a package on top of the task list, count count-requests
 * per offer id and catch crashes from background threads for the MonitorService cases.
 */
package net.bradavo.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.MogoOffersManager;
import com.adsmogo.offers.adapters.MogoOfferAdapter;
import com.adsmogo.offers.obj.Offer;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.bradavo.show.obj.Apps;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.OfferServers;

/**
 * setUp in the base class resets only DataLoader.serverID, MainLoadCavasManager.serverID and
 * ADMOGO_KEY, so other static fields set here, such as MogoOffer.mogoOffersManager, carry over to
 * later tests.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferBackendsTest extends OfferWallTestBase {

	@Test
	public void aduuAdapterOpensTheWallListedByTheAduuServerAndItsDetail() throws Exception {
		// The offer's id "31" is what ties it to the detail stored under "aduu:31" just below.
		servers.addOffer("aduu", json("packageName", "com.example.aduu", "validActionType", 2, "downUrl", "http://appuu.cn/apk/a.apk",
				"iconUrl", "", "id", "31", "name", "Aduu App", "memo", "short", "price", 100, "validActionDesc", ""));
		servers.details.put("aduu:31", json("ver", "2.0", "detailMemo", "long description", "imageUrl",
				"http://appuu.cn/img/1.png,http://appuu.cn/img/2.png", "fileSize", "1.5M"));
		// The key given here is the one the test later expects as the pid query value of both the
		// list and the detail request.
		MogoOffer.mogoOffersManager = new MogoOffersManager(app, "mogokey");
		Offer offer = new Offer();
		offer.type = 267;
		MogoOfferAdapter adapter = MogoOfferAdapter.getAdapter(app, offer);
		adapter.clear();
		adapter = MogoOfferAdapter.getAdapter(app, offer);
		adapter.showOffer(app);

		// showOffer is expected to start the wall screen; its intent is passed to buildActivity so
		// the wall receives the same extras.
		Intent intent = shadowOf(app).getNextStartedActivity();
		final MainLoadCavasActivity wall = Robolectric.buildActivity(MainLoadCavasActivity.class, intent).setup().get();
		// The list loads off the main thread and posts back, so the check idles the main looper
		// until the one offer arrives.
		waitUntil(() -> wall.appList.size() == 1);
		OfferServers.Request list = servers.requestsTo("/appwallif/applist").get(0);
		assertEquals("mogokey", list.query.get("pid"));
		assertEquals(DataLoader.countryCode, list.query.get("country"));
		assertEquals("", list.query.get("prov"));
		Apps app1 = wall.appList.get(0);
		// The offer's price of 100 is expected to show up as score 75.
		assertEquals(75, app1.score);
		// The server sent an empty validActionDesc, so this "download and install" text must come
		// from the wall itself.
		assertEquals("下载并安装", app1.actdes);

		// Under Robolectric the ListView creates no children until populateItems runs, and
		// getChildAt(0) would be null.
		shadowOf(wall.listView).populateItems();
		((MainLoadCavasItemView) wall.listView.getChildAt(0)).main.performClick();
		// The item click is expected to open the detail with startActivityForResult, hence the
		// ForResult lookup.
		Intent detailIntent = shadowOf(wall).getNextStartedActivityForResult().intent;
		final MainLoadCavasDetailActivity detail = Robolectric.buildActivity(MainLoadCavasDetailActivity.class, detailIntent).setup().get();
		waitUntil(() -> detail.offerDetailView.descText.getText().toString().equals("long description"));
		assertEquals("mogokey", servers.requestsTo("/appwallif/appdetail").get(0).query.get("pid"));
		// The two images come from splitting the comma-separated imageUrl.
		assertEquals(2, detail.offerDetailView.gallery.getAdapter().getCount());
		// The "free download" label is expected to carry the fileSize from the detail, 1.5M.
		assertEquals("免费下载 (1.5M)", detail.offerDetailView.downloadBtn.getText().toString());
		detail.offerDetailView.downloadBtn.performClick();
		// A tap on the download button is expected to finish the detail with result code 1 for the
		// wall.
		assertEquals(1, shadowOf(detail).getResultCode());
	}

	@Test
	public void monitorSeesInstallAndFirstRunThenCountsAndScores() throws Exception {
		Apps apps = monitored("9", "com.example.monitored");
		apps.score = 30;
		new AppRecordDao(app).recoredApp(apps);
		new Config(app).put("st", 1.0f);
		// The start time is now, so the whole monitoring window is still ahead.
		Robolectric.buildService(MonitorService.class, monitorStart(apps, System.currentTimeMillis())).create().startCommand(0, 1);
		final ArrayList<Intent> broadcasts = new ArrayList<Intent>();
		// The receiver collects the broadcast the service is expected to send once the app has
		// run.
		app.registerReceiver(new android.content.BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				broadcasts.add(i);
			}
		}, new android.content.IntentFilter(MainLoadCavasActivity.ACTION));

		// Installing and then putting the package on top stands for the user's install followed by
		// a first run.
		installApp(apps.pkName);
		topTask(apps.pkName);

		// The test passes only when both count requests and the one broadcast have arrived.
		waitUntil(() -> servers.requestsTo("/offer/count").size() == 2 && broadcasts.size() == 1);
		assertEquals(apps.pkName, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		// Type 2 for the install count must come before type 3 for the run count.
		assertEquals("2", servers.requestsTo("/offer/count").get(0).query.get("type"));
		assertEquals("3", servers.requestsTo("/offer/count").get(1).query.get("type"));
		// curact goes from the 1 set by monitored to 3, and the stored score of 30 is expected to
		// reach ScoreManager.
		assertEquals(3, new AppRecordDao(app).getCurAct(apps.pkName));
		assertEquals(30, new ScoreManager(app).getScore());
	}

	/**
	 * Monitored test apps differ only in id and package; nwid 5, action 2 and curact 1 are the
	 * same for all.
	 */
	static Apps monitored(String id, String pk) {
		Apps apps = new Apps();
		apps.id = id;
		apps.pkName = pk;
		apps.nwid = 5;
		apps.action = 2;
		apps.curact = 1;
		return apps;
	}

	/**
	 * The service reads these three extras; package_time marks the start of the monitoring window.
	 */
	Intent monitorStart(Apps apps, long time) {
		return new Intent(app, MonitorService.class).putExtra("package_name", apps.pkName).putExtra("package_time", time)
				.putExtra("apps", apps);
	}

	/**
	 * The shadow ActivityManager's task list is replaced by this one task, so a running-task query
	 * sees only pk.
	 */
	void topTask(String pk) {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(pk, pk + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
	}

	/**
	 * Example: two requests with id "21" and one with id "22" give 2 for "21".
	 */
	int countsFor(String id) {
		int n = 0;
		for (OfferServers.Request r : servers.requestsTo("/offer/count")) {
			n += id.equals(r.query.get("id")) ? 1 : 0;
		}
		return n;
	}

	/** Runs the case with the monitor's threads' uncaught exceptions collected into crashes. */
	void withCrashesCollected(List<Throwable> crashes, Callable<Void> body) throws Exception {
		// The previous handler is restored in finally, so a failing body doesn't leave the
		// collector in place for later tests.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler catches exceptions from any thread without its own handler, which
		// includes the service's worker threads.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			body.call();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void monitorKeepsPollingWhileNoTaskIsSeenAndCountsTwoAppsInstalledTogetherOnceEach() throws Exception {
		// Synchronized because worker threads add to it while the test thread reads it.
		final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
		new DataLoader(app); // as the wall that starts the monitor has done on the main thread
		withCrashesCollected(crashes, () -> {
			// The service is created without a start intent and onStartCommand is called by hand
			// with start ids 1 and 2, one for each app.
			final MonitorService service = Robolectric.buildService(MonitorService.class).create().get();
			Apps first = monitored("21", "com.example.first");
			Apps second = monitored("22", "com.example.second");
			service.onStartCommand(monitorStart(first, System.currentTimeMillis()), 0, 1);
			service.onStartCommand(monitorStart(second, System.currentTimeMillis()), 0, 2);
			// Both apps are installed before either runs, so the monitor sees two installs at
			// once.
			installApp(first.pkName);
			installApp(second.pkName);
			final int[] launched = { 0 };
			// Each poll takes at most one started activity off the queue; the array lets the
			// lambda keep a running total until both launches are seen.
			waitUntil(() -> (launched[0] += shadowOf(app).getNextStartedActivity() != null ? 1 : 0) == 2);
			// For 1.5 s no task list names either app, and the monitor must keep polling through
			// this.
			Thread.sleep(1500);
			topTask(first.pkName);
			waitUntil(() -> countsFor("21") == 2);
			topTask(second.pkName);
			// After the second app runs, the service is expected to stop itself.
			waitUntil(() -> shadowOf(service).isStoppedBySelf());
			// This sleep gives late worker threads time to throw into the collector before the old
			// handler comes back.
			Thread.sleep(1200);
			return null;
		});
		assertEquals(Collections.emptyList(), crashes);
		// Exactly two counts per app, so neither install nor run may be sent twice for two apps
		// installed together.
		assertEquals(2, countsFor("21"));
		assertEquals(2, countsFor("22"));
	}

	@Test
	public void monitorEndsQuietlyOnARestartWithoutIntentAndWhenTheLastAppInstallsAtTheTimeLimit() throws Exception {
		final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
		withCrashesCollected(crashes, () -> {
			MonitorService restarted = Robolectric.buildService(MonitorService.class).create().get();
			// A null intent, as on a restart, is expected to return START_STICKY and stop at once.
			assertEquals(Service.START_STICKY, restarted.onStartCommand(null, 0, 1));
			assertTrue(shadowOf(restarted).isStoppedBySelf());

			final MonitorService service = Robolectric.buildService(MonitorService.class).create().get();
			Apps late = monitored("23", "com.example.late");
			installApp(late.pkName);
			// A different package sits on top, so the late app never shows as running.
			topTask("com.example.home");
			// The start time lies 30 minutes minus 500 ms back, so the window closes about half a
			// second after the start, right after the app is found installed.
			service.onStartCommand(monitorStart(late, System.currentTimeMillis() - 30 * 60 * 1000 + 500), 0, 1);
			waitUntil(() -> shadowOf(service).isStoppedBySelf());
			Thread.sleep(500);
			return null;
		});
		assertEquals(Collections.emptyList(), crashes);
	}

	@Test
	public void failedCountIsKeptAndSentWhenTheWallLoadsAgain() throws Exception {
		Apps apps = new Apps();
		apps.id = "5";
		apps.pkName = "com.example.counted";
		apps.nwid = 5;
		// Status 500 makes the count fail, and the test expects its URL to be stored in
		// AppSubmitFailDao.
		servers.countStatus = 500;
		new DataLoader(app).sendCount(apps, 1);
		final AppSubmitFailDao failed = new AppSubmitFailDao(app);
		waitUntil(() -> failed.getURLs().size() == 1);

		servers.countStatus = 200;
		// Loading the wall again is expected to resend the stored URL and empty the store; the
		// Handler on the main looper receives the loader's replies.
		new DataLoader(app, new Handler(Looper.getMainLooper())).getJsonString();
		waitUntil(() -> failed.getURLs().isEmpty());
		assertEquals(2, servers.requestsTo("/offer/count").size());
		// The retry must send exactly the same query as the failed attempt.
		assertEquals(servers.requestsTo("/offer/count").get(0).query, servers.requestsTo("/offer/count").get(1).query);
	}

	@Test
	public void zhuanlifangListKeepsADownloadAddressWithPercentEscapes() throws Exception {
		servers.addOffer("zhuanlifang", json("ad_package_name", "com.example.zlf", "balance_type", 2, "ad_id", "51",
				"download_url", "http://offers.example:8082/apk/zlf%20app.apk", "icon_url", "", "ad_name", "Zlf App",
				"ad_language", "d", "exportPrice", 0.5, "package_size", 1, "balance_desc", ""));
		// The value 3 is the serverID these tests use for the zhuanlifang backend.
		MainLoadCavasManager.serverID = 3;
		MainLoadCavasManager.openOffer(app);
		final MainLoadCavasActivity wall = Robolectric.buildActivity(MainLoadCavasActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		waitUntil(() -> wall.appList.size() == 1);
		// The %20 must survive unchanged, with app_key, uu_id and ad_id appended as a query.
		assertEquals("http://offers.example:8082/apk/zlf%20app.apk?app_key=mogokey&uu_id=" + DataLoader.uuid + "&ad_id=51",
				wall.appList.get(0).url);
	}

	@Test
	public void downloadResumesFromTheStoredRange() throws Exception {
		byte[] data = new byte[20000];
		for (int i = 0; i < data.length; i++) {
			// The bytes vary with their position, so a chunk written at the wrong offset fails the
			// Arrays.equals check.
			data[i] = (byte) (i * 31);
		}
		servers.files.put("/apk/big.apk", data);
		Apps apps = new Apps();
		apps.url = "http://mogo.offers.example:8082/apk/big.apk";
		apps.pkName = "com.example.big";
		File dir = new File(Environment.getExternalStorageDirectory(), "resume");
		dir.mkdirs();
		String path = new File(dir, "big.apk").getPath();
		// The .tmp file has its full length but holds only the first 8192 bytes, like a download
		// that stopped there.
		RandomAccessFile tmp = new RandomAccessFile(path + ".tmp", "rw");
		tmp.setLength(data.length);
		tmp.write(data, 0, 8192);
		tmp.close();
		// This stored record is what getDownloaderInfors is expected to report back as size 20000
		// with 8192 bytes complete.
		new DownloadDao(app).saveInfos(Arrays.asList(new DownloadInfo(0, 0, data.length - 1, 8192, data.length, apps.url)));

		final List<Integer> what = Collections.synchronizedList(new ArrayList<Integer>());
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				what.add(msg.what);
			}
		};
		Downloader downloader = new Downloader(apps, path, app, handler);
		LoadInfo info = downloader.getDownloaderInfors();
		assertEquals(data.length, info.getFileSize());
		assertEquals(8192, info.getComplete());
		downloader.download();
		// The test waits for a message with what 3 before checking the file.
		waitUntil(() -> what.contains(3));
		// The second request to the file must resume at byte 8192 and run to the last index,
		// 19999.
		assertEquals("bytes=8192-19999", servers.requestsTo("/apk/big.apk").get(1).headers.get("range"));
		// The finished file is read from path, without the .tmp suffix.
		byte[] got = java.nio.file.Files.readAllBytes(new File(path).toPath());
		assertTrue(Arrays.equals(data, got));
	}

	@Test
	public void zhuanlifangInstallAndRunCountsArePostedOneAfterTheOther() throws Exception {
		Apps apps = new Apps();
		apps.id = "44";
		apps.serverID = 3;
		new DataLoader(app).sendCountsForInstallAndActive(apps);
		waitUntil(() -> servers.requestsTo("/event").size() == 2);
		// The install event (type 2) must be posted before the run event (type 3).
		assertTrue(servers.requestsTo("/event").get(0).body.contains("\"ad_id\":\"44\",\"event_type\":2"));
		assertTrue(servers.requestsTo("/event").get(1).body.contains("\"event_type\":3"));
	}

	@Test
	public void yijifenWallPointsAllowSpendingUpToTheQueriedBalance() throws Exception {
		// The config lists one offer of type -1 with key yjf-app, and the server holds 40 points
		// for that key.
		servers.configs.put("yjfkey", json("offers", new JSONArray().put(json("type", -1, "key", "yjf-app"))));
		servers.points.put("yjf-app", 40);
		MainLoadCavasManager.plusScore(app, 50);
		MogoOffer.init(app, "yjfkey");
		// The platform_tmp_score preferences get key "-1", the offer type, once the balance has
		// been queried.
		waitUntil(() -> app.getSharedPreferences("platform_tmp_score", 0).contains("-1"));
		assertEquals(40, new ScoreManager(app).getYJFScore());
		MogoOfferAdapter yjf = MogoOfferAdapter.getAdapter(app, MogoOffersManager.offersList.get(0));
		// Local score 50: spending 30 leaves 20, and spending 50 after that is refused, so 20
		// remains.
		yjf.spendPoints(app, 30);
		assertEquals(20, MainLoadCavasManager.getScore(app));
		yjf.spendPoints(app, 50);
		assertEquals(20, MainLoadCavasManager.getScore(app));
	}
}
