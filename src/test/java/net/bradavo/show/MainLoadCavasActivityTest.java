/*
 * Exercises the offer wall activity against the test base's servers. openWall opens it through
 * MainLoadCavasManager and builds the started intent, shown counts list rows without the footer,
 * and firstItem creates row views so the first row can be clicked. The tests cover paging,
 * reloading after a failed load, the download-install-count-score path, a download finishing while
 * its row is off screen, unmounted storage, and the action button for installed and paused offers.
 * Offer status and curact values set by hand decide what the action button does.
 */
package net.bradavo.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import java.io.File;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.MainLoadCavasUtil;
import standin.server.OfferServers;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainLoadCavasActivityTest extends OfferWallTestBase {

	/**
	 * The adapter count includes footer views, so they are subtracted: two offers plus the
	 * load-more footer give 3 - 1 = 2.
	 */
	static int shown(MainLoadCavasActivity a) {
		return a.listView.getAdapter().getCount() - a.listView.getFooterViewsCount();
	}

	MainLoadCavasActivity openWall() {
		// openOffer only starts the activity; the intent is taken from the shadow and built with
		// setup so that onCreate starts the list load.
		MainLoadCavasManager.openOffer(app);
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(MainLoadCavasActivity.class, intent).setup().get();
	}

	@Test
	public void wallListShowsServerOffersPageByPage() throws Exception {
		// With ps 2 and five offers, the list grows 2, then 4, then 5 as the footer is clicked;
		// tit becomes the title text.
		servers.mogoParams = json("ps", 2, "us", 1, "sn", "金币", "ss", 1, "st", 1.0, "tit", "赚金币");
		for (int i = 1; i <= 5; i++) {
			servers.addOffer("mogo", mogoOffer(i, "com.example.app" + i, 10 * i, 1));
		}
		final MainLoadCavasActivity a = openWall();
		waitUntil(() -> shown(a) == 2);
		// The first list request carries the key "mogokey" as appid.
		assertEquals("mogokey", servers.requestsTo("/offer/list").get(0).query.get("appid"));
		a.offerView.footerView.performClick();
		waitUntil(() -> shown(a) == 4);
		a.offerView.footerView.performClick();
		waitUntil(() -> shown(a) == 5);
		// After the final short page, the footer is removed.
		assertEquals(0, a.listView.getFooterViewsCount());
		assertEquals("赚金币", a.titleText.getText().toString());
	}

	@Test
	public void failedListLoadShowsReloadLineThatLoadsAgain() throws Exception {
		servers.mogoParams = json("ps", 10, "us", 1);
		servers.addOffer("mogo", mogoOffer(1, "com.example.app1", 10, 1));
		// With the servers stopped, the first load fails and the empty view shows the reload text;
		// restarting them and clicking that text loads the one offer.
		servers.stop();
		final MainLoadCavasActivity a = openWall();
		waitUntil(() -> a.offerView.emptyErrorText.getVisibility() == View.VISIBLE);
		assertTrue(a.offerView.emptyErrorText.getText().toString().contains("重新加载"));

		servers.start(80, 8082);
		a.offerView.emptyErrorText.performClick();
		waitUntil(() -> shown(a) == 1);
	}

	MainLoadCavasItemView firstItem(MainLoadCavasActivity a) {
		// populateItems makes the ListView create its row views; without it getChildAt(0) returns
		// null.
		shadowOf(a.listView).populateItems();
		return (MainLoadCavasItemView) a.listView.getChildAt(0);
	}

	@Test
	public void downloadButtonFetchesApkThenInstallsCountsScoresAndStartsMonitor() throws Exception {
		servers.mogoParams = json("ps", 10, "us", 1, "st", 1.0);
		servers.addOffer("mogo", mogoOffer(7, "com.example.offerapp", 10, 1));
		servers.files.put("/apk/com.example.offerapp.apk", offerApk());
		final MainLoadCavasActivity a = openWall();
		waitUntil(() -> shown(a) == 1);
		firstItem(a).actionBtn.performClick();
		// The count request is the last step checked here, so waiting for it lets the download,
		// install, score and record updates be checked afterwards.
		waitUntil(() -> servers.requestsTo("/offer/count").size() == 1);

		// The APK is saved on external storage, in a cache folder named after this app's package.
		File apk = new File(Environment.getExternalStorageDirectory(), "Mogo/Offer/Cache/" + app.getPackageName() + "/com.example.offerapp.apk");
		assertTrue(apk.exists());
		// The second /apk/ request asks for the whole file by Range, from 0 to length - 1.
		assertEquals("bytes=0-" + (offerApk().length - 1), servers.requestsTo("/apk/").get(1).headers.get("range"));
		OfferServers.Request count = servers.requestsTo("/offer/count").get(0);
		assertEquals("1", count.query.get("type"));
		assertEquals("7", count.query.get("id"));
		String query = "appid=mogokey&uuid=" + DataLoader.uuid + "&id=7&nwid=5&type=1";
		// The signature header is convertToHex of this exact query string, in this parameter
		// order, with a fixed suffix; any change of order or value gives a different header.
		assertEquals(MainLoadCavasUtil.convertToHex(query + "YOUR_SIGNATURE_SECRET"), count.headers.get("x_mogo_signature"));
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		Intent monitor = shadowOf(a).getNextStartedService();
		assertEquals(MonitorService.class.getName(), monitor.getComponent().getClassName());
		assertEquals("com.example.offerapp", monitor.getStringExtra("package_name"));
		// The offer's 10 points are added to the local score and shown in the score text; the app
		// record moves to curact 1 and the download record is removed.
		assertEquals(10, new ScoreManager(app).getScore());
		waitUntil(() -> a.scoreText.getText().toString().startsWith("10 "));
		assertEquals(1, new AppRecordDao(app).getCurAct("com.example.offerapp"));
		assertFalse(new DownloadDao(app).isHasInfors(a.appList.get(0).url));
	}

	@Test
	public void downloadFinishingWhileItsRowIsScrolledAwayStillInstallsAndCounts() throws Exception {
		// Twenty offers come on one page, so the list holds 20 rows and row 0 can scroll off
		// screen.
		servers.mogoParams = json("ps", 20, "us", 1, "st", 1.0);
		for (int i = 1; i <= 20; i++) {
			servers.addOffer("mogo", mogoOffer(i, "com.example.app" + i, 10, 1));
		}
		final MainLoadCavasActivity a = openWall();
		waitUntil(() -> shown(a) == 20);
		// The APK is added only now, under the first offer's package name taken from the loaded
		// list.
		servers.files.put("/apk/" + a.appList.get(0).pkName + ".apk", offerApk());
		firstItem(a).actionBtn.performClick();
		// the user scrolls to the end before the download's messages arrive: the first row leaves the screen
		a.listView.setSelection(19);
		// Measuring and laying out at 320x300 after setSelection(19) moves row 0 off screen, so no
		// view carries tag 0.
		a.listView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		a.listView.layout(0, 0, 320, 300);
		assertNull(a.listView.findViewWithTag(0));
		waitUntil(() -> servers.requestsTo("/offer/count").size() == 1);
		// The install still starts even though the row's view is gone.
		assertEquals("application/vnd.android.package-archive", shadowOf(a).getNextStartedActivity().getType());
	}

	@Test
	public void withStorageUnmountedACompletedDownloadAndInstallTapsSayThereIsNoSdCard() throws Exception {
		servers.mogoParams = json("ps", 10, "us", 1, "st", 1.0);
		servers.addOffer("mogo", mogoOffer(7, "com.example.offerapp", 10, 1));
		servers.files.put("/apk/com.example.offerapp.apk", offerApk());
		final MainLoadCavasActivity a = openWall();
		waitUntil(() -> shown(a) == 1);
		final Apps offer = a.appList.get(0);
		MainLoadCavasItemView item = firstItem(a);
		item.actionBtn.performClick();
		// the file is downloaded, then storage is unmounted before the wall installs it
		File apk = new File(Environment.getExternalStorageDirectory(), "Mogo/Offer/Cache/" + app.getPackageName() + "/com.example.offerapp.apk");
		// Polls the file itself without idling the looper, so the wall's install step cannot run
		// on the main thread before storage is unmounted.
		for (int i = 0; !apk.exists(); i++) {
			assertTrue("timed out", i < 500);
			Thread.sleep(20);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With storage unmounted, the finished download returns to status 0 and the no-SD-card
		// toast is shown.
		waitUntil(() -> offer.status == 0);
		assertEquals("您没有安装SD卡, 无法安装", ShadowToast.getTextOfLatestToast());

		// install taps on the downloaded app, in the list and on its detail screen
		offer.status = 3;
		// With status set to 3 by hand, install taps in the list and on the detail screen both
		// show the same toast, and the status stays 3.
		ShadowToast.reset();
		item.actionBtn.performClick();
		assertEquals("您没有安装SD卡, 无法安装", ShadowToast.getTextOfLatestToast());
		assertEquals(3, offer.status);
		item.main.performClick();
		// The row body opens the detail screen for a result; that intent is used to build the
		// detail activity.
		Intent detailIntent = shadowOf(a).getNextStartedActivityForResult().intent;
		MainLoadCavasDetailActivity detail = Robolectric.buildActivity(MainLoadCavasDetailActivity.class, detailIntent).setup().get();
		ShadowToast.reset();
		detail.offerDetailView.downloadBtn.performClick();
		assertEquals("您没有安装SD卡, 无法安装", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void actionButtonLaunchesAnInstalledAppAndPausesARunningDownload() throws Exception {
		servers.mogoParams = json("ps", 10, "us", 1, "st", 1.0);
		servers.addOffer("mogo", mogoOffer(8, "com.example.done", 20, 3));
		final MainLoadCavasActivity a = openWall();
		waitUntil(() -> shown(a) == 1);
		Apps offer = a.appList.get(0);
		MainLoadCavasItemView item = firstItem(a);

		// installed and counted as installed (curact 2): running it is the first run, worth the score
		installApp("com.example.done");
		// With curact 2 recorded and status 4, the tap launches the package, moves curact to 3,
		// adds the 20 points and sends a count of type 3.
		offer.curact = 2;
		new AppRecordDao(app).recoredApp(offer);
		offer.status = 4;
		item.actionBtn.performClick();
		assertEquals("com.example.done", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
		assertEquals(3, new AppRecordDao(app).getCurAct("com.example.done"));
		assertEquals(20, new ScoreManager(app).getScore());
		waitUntil(() -> servers.requestsTo("/offer/count").size() == 1);
		assertEquals("3", servers.requestsTo("/offer/count").get(0).query.get("type"));

		offer.status = 1;
		// Status 1 makes the tap pause: the status becomes 2 and the button takes the continue
		// background.
		item.actionBtn.performClick();
		assertEquals(2, offer.status);
		assertSame(a.continueNormal, item.actionBtn.getBackground());

		// that pause found no downloader; the buttons still answer, and the row bound again as installed
		// shows its score line instead of the progress
		offer.status = 4;
		// invalidateViews rebinds the rows, so a fresh firstItem reflects status 4, with the
		// progress hidden and the score line shown.
		a.listView.invalidateViews();
		item = firstItem(a);
		assertEquals(View.GONE, item.progress.getVisibility());
		assertEquals(View.VISIBLE, item.scoreDesArea.getVisibility());
		item.actionBtn.performClick();
		assertEquals("com.example.done", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
		// A second launch sends a second count request.
		waitUntil(() -> servers.requestsTo("/offer/count").size() == 2);
	}
}
