/*
 * Robolectric tests of MogoOffer: fetching the list of wall networks from the config endpoint, the
 * chooser dialog and its impression report, which wall activity each network type opens, and
 * points counted across platforms. The servers object from OfferWallTestBase answers with the
 * configs the tests put in and records every request. waitUntil lets the tests wait for work that
 * finishes off the calling thread.
 */
package com.adsmogo.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.drarelin.base.SnmiPluginsTest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.adsmogo.offers.adapters.MogoOfferAdapter;
import com.adsmogo.offers.obj.Offer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.bradavo.show.LmmobAdwallActivity;
import net.bradavo.show.MainLoadCavasActivity;
import net.bradavo.show.OfferWallTestBase;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.immob.sdk.ImmobView;

@RunWith(RobolectricTestRunner.class)
public class MogoOfferTest extends OfferWallTestBase {

	/**
	 * Builds an Offer with only type and key set; every other field keeps its default.
	 */
	static Offer offer(int type, String key) {
		Offer o = new Offer();
		o.type = type;
		o.key = key;
		return o;
	}

	@Test
	public void initFetchesTheWallListAndShowOfferLetsTheUserChooseANetwork() throws Exception {
		// The config lists types 224 and 258 in that order, and the chooser test below relies on
		// that order.
		servers.configs.put("mogokey", json("offers", new JSONArray().put(json("type", 224, "name", "有米", "key", "{}"))
				.put(json("type", 258, "name", "万普", "key", "wk")), "extra", json("locationOn", 0)));
		final int[] listed = { -1 };
		MogoOffer.setMogoOfferListCallback(n -> listed[0] = n);
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		MogoOffer.init(act, "mogokey");
		// The list callback gets the number of parsed offers, so 2 means both config entries were
		// read.
		waitUntil(() -> listed[0] == 2);
		// The app key passed to init is sent as the appid query parameter of the first
		// /offerconfig request.
		assertEquals("mogokey", servers.requestsTo("/offerconfig").get(0).query.get("appid"));

		// Reset so a flag set by an earlier call cannot change what showOffer does here.
		MogoOffer.offerShowed = false;
		MogoOffer.showOffer(act);
		AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// One chooser row per network, in config order, so row 1 is the second entry.
		assertEquals(2, chooser.getListView().getAdapter().getCount());
		assertEquals("万普", chooser.getListView().getAdapter().getItem(1));
		// Choosing row 1 opens the type 258 wall and reports one impression with type=258.
		shadowOf(chooser).clickOnItem(1);
		assertEquals(cn.waps.OffersWebView.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		waitUntil(() -> servers.requestsTo("/offerimp").size() == 1);
		assertEquals("258", servers.requestsTo("/offerimp").get(0).query.get("type"));
	}

	@Test
	public void initWithoutPhoneStateStillFetchesTheWallList() throws Exception {
		servers.configs.put("phonekey", json("offers", new JSONArray().put(json("type", 258, "name", "万普", "key", "wk")),
				"extra", json("locationOn", 0)));
		// Phone-state access is denied both as an app permission and on the telephony shadow, so
		// no phone-based lookup can succeed during init.
		shadowOf(app).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
				.setReadPhoneStatePermission(false);
		// Cleared so the assertion below proves init filled it in. The expected value is the
		// default locale's country in lower case, so "CN" becomes "cn".
		MogoOffer.countryCode = null;
		final int[] listed = { -1 };
		MogoOffer.setMogoOfferListCallback(n -> listed[0] = n);
		MogoOffer.init(app, "phonekey");
		waitUntil(() -> listed[0] == 1);
		assertEquals(java.util.Locale.getDefault().getCountry().toLowerCase(), MogoOffer.countryCode);
	}

	@Test
	public void eachNetworkAdapterShowsItsWallAndUnshippedOnesGiveNull() throws Exception {
		// One JSON key carries every field name used here, so the same key can be passed to every
		// adapter type in the loop.
		String key = "{\"AppKey\":\"k\",\"SecretKey\":\"s\",\"AppID\":\"1\",\"AppSEC\":\"s\",\"ProductId\":\"p\",\"PasswordId\":\"w\",\"AppId\":\"1\","
				+ "\"siteID\":\"1\",\"siteKEY\":\"k\",\"mediaID\":\"6\",\"appID\":\"a\",\"secretKey\":\"s\",\"currencyID\":\"\",\"appKey\":\"a\",\"devId\":\"d\"}";
		// LinkedHashMap keeps insertion order, so types are checked in the listed order and the
		// assertion message names the first type that opens the wrong activity.
		Map<Integer, Class<?>> walls = new LinkedHashMap<Integer, Class<?>>();
		// Types -1 and 270 both open MainLoadCavasActivity.
		walls.put(-1, MainLoadCavasActivity.class);
		walls.put(222, com.wiyun.offer.OfferList.class);
		walls.put(224, net.youmi.android.AdBrowser.class);
		walls.put(246, LmmobAdwallActivity.class);
		walls.put(256, standin.wall.PlainWallActivity.class);
		walls.put(257, net.miidi.wall.AdWallActivity.class);
		walls.put(258, cn.waps.OffersWebView.class);
		walls.put(261, com.nd.dianjin.activity.OfferAppActivity.class);
		walls.put(263, com.adwo.appoffer.AdActivity.class);
		walls.put(264, net.adways.appdriver.sdk.AppDriverPromotionActivity.class);
		walls.put(265, com.tapjoy.TJCOffersWebView.class);
		walls.put(266, cn.momark.sdk.wall.control.activity.MomarkAppWallActivity.class);
		walls.put(269, com.emar.escore.scorewall.ShowWallActivity.class);
		walls.put(270, MainLoadCavasActivity.class);
		walls.put(271, com.rrgame.RGActivity.class);
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		for (Map.Entry<Integer, Class<?>> e : walls.entrySet()) {
			MogoOfferAdapter adapter = MogoOfferAdapter.getAdapter(act, offer(e.getKey(), key));
			adapter.showOffer(act);
			// getNextStartedActivity takes the intent off the shadow's queue, so each pass sees
			// only the activity its own adapter started.
			Intent shown = shadowOf(act).getNextStartedActivity();
			assertEquals("type " + e.getKey(), e.getValue().getName(), shown.getComponent().getClassName());
			adapter.clear();
			// Type 246 is also built from its intent to check that its ImmobView ends up
			// displayed.
			if (e.getKey() == 246) {
				LmmobAdwallActivity lmmob = Robolectric.buildActivity(LmmobAdwallActivity.class, shown).setup().get();
				waitUntil(() -> true);
				assertTrue(SnmiPluginsTest.find(lmmob.getWindow().getDecorView(), ImmobView.class).displayed);
			}
		}
		// Types 234 and 247 have no adapter and give null.
		assertNull(MogoOfferAdapter.getAdapter(act, offer(234, key)));
		assertNull(MogoOfferAdapter.getAdapter(act, offer(247, key)));
	}

	@Test
	public void platformPointsCountFromEachPlatformsOwnBaseline() throws Exception {
		// Static offer state is reset so offers left by other tests cannot join the points total.
		MogoOffersManager.offersList = new ArrayList<Offer>();
		MogoOffersManager.listSize = 0;
		MogoOffer.init(app, "nokey");
		final long[] updated = { -1 };
		MogoOffer.addPointCallBack(p -> updated[0] = p);
		MogoOfferAdapter youmi = MogoOfferAdapter.getAdapter(app, offer(224, "{}"));
		MogoOfferAdapter wanpu = MogoOfferAdapter.getAdapter(app, offer(258, "wk"));

		// The first reading from each platform only sets its baseline (100 for type 224, 50 for
		// type 258), so the total stays 0.
		net.youmi.android.offers.PointsManager.points = 100;
		youmi.getPoints(app, 1);
		cn.waps.AppConnect.points = 50;
		wanpu.getPoints(app, 1);
		waitUntil(() -> true);
		assertEquals(0, new PointManager(app).getScore());

		// Trace: type 224 goes 100 to 130 (+30), type 258 goes 50 to 70 (+20), then type 224 drops
		// to 90 and adds nothing. The total is 50, which the callback also receives.
		net.youmi.android.offers.PointsManager.points = 130;
		youmi.getPoints(app, 1);
		cn.waps.AppConnect.points = 70;
		wanpu.getPoints(app, 1);
		net.youmi.android.offers.PointsManager.points = 90;
		youmi.getPoints(app, 1);
		waitUntil(() -> updated[0] == 50);
		assertEquals(50, MogoOffer.getPoints(app));

		// Spending 40 of 50 succeeds and leaves 10. Spending 20 of 10 then fails and leaves the
		// balance at 10.
		assertTrue(MogoOffer.spendPoints(app, 40));
		assertFalse(MogoOffer.spendPoints(app, 20));
		assertEquals(10, MogoOffer.getPoints(app));
	}
}
