package net.bradavo.show;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Callable;

import net.bradavo.show.util.DBHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import standin.server.OfferServers;

/** Loopback offer servers (ports 80 and 8082, named hosts mapped by src/test/resources/hosts), storage, permissions. */
public abstract class OfferWallTestBase {
	protected Application app;
	protected OfferServers servers;

	@Before
	public void setUpWall() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new DBHelper(app).closeConnection();
		// the wall's database lives at the fixed /data/data path the code names (tests run as root): start each test empty
		SQLiteDatabase.deleteDatabase(new File("/data/data/" + app.getPackageName() + "/databases/mogo_offer.db"));
		DataLoader.serverID = 0;
		MainLoadCavasManager.serverID = 0;
		MainLoadCavasManager.ADMOGO_KEY = "mogokey";
		servers = new OfferServers().start(80, 8082);
	}

	@After
	public void tearDownWall() throws Exception {
		// let the wall's init work of this test finish against its servers before they stop
		com.adsmogo.offers.MogoOffer.scheduler.submit(() -> { }).get(60, java.util.concurrent.TimeUnit.SECONDS);
		servers.stop();
		new DBHelper(app).closeConnection();
	}

	/** Idles the main looper until the condition holds (background loaders post their replies to it). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		com.jalbedor.sdk.SnmiSdkTest.waitFor(condition);
	}

	/** Installs a package with a launcher activity. */
	protected void installApp(String pk) throws Exception {
		ComponentName main = new ComponentName(pk, pk + ".Main");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pk;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pk;
		pm.installPackage(info);
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	protected static JSONObject json(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	protected static byte[] offerApk() throws Exception {
		InputStream in = OfferWallTestBase.class.getResourceAsStream("/offer/offerapp.apk");
		return in.readAllBytes();
	}

	/** A Mogo offer in the Mogo server's list format. */
	protected static JSONObject mogoOffer(int id, String pk, int score, int action) throws Exception {
		return json("id", "" + id, "name", "App " + id, "pk", pk, "icon", "", "url", "http://mogo.offers.example:8082/apk/" + pk + ".apk",
				"des", "desc " + id, "score", score, "nwid", 5, "asize", 1, "action", action, "actdes", "", "hash", "");
	}
}
