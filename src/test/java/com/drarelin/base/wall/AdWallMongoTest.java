/*
 * Follows an offer wall from the engine call to paid points. The test base's servers hold a wall
 * config, wall parameters, one offer and its APK. The game activity then inits, checks readiness
 * and starts the wall through AndroidAdManager. The opened wall activity downloads the offer, and
 * a pause and resume of the game pays the offer's points to the engine.
 */
package com.drarelin.base.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.drarelin.base.SnmiPluginsTest;
import android.content.Intent;
import android.widget.ListView;

import com.adsmogo.offers.MogoOffer;
import com.drarelin.base.AndroidAdManager;
import com.drarelin.base.XXAndroidActivityBase;

import net.bradavo.show.MainLoadCavasActivity;
import net.bradavo.show.MainLoadCavasItemView;
import net.bradavo.show.OfferWallTestBase;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdWallMongoTest extends OfferWallTestBase {

	@Test
	public void engineWallShowsTheMogoOffersAndPaysThePointsEarnedThere() throws Exception {
		// The config under "wallkey" lists one source of type 270; after init, a score entry under
		// "270" appears in platform_tmp_score.
		servers.configs.put("wallkey", json("offers", new JSONArray().put(json("type", 270, "name", "精品推荐")), "extra", json("locationOn", 0)));
		servers.mogoParams = json("ps", 10, "us", 1, "st", 1.0);
		servers.addOffer("mogo", mogoOffer(3, "com.example.offerapp", 25, 1));
		servers.files.put("/apk/com.example.offerapp.apk", offerApk());
		// offerShowed is a static field, so it is reset before the run.
		MogoOffer.offerShowed = false;
		ActivityController<XXAndroidActivityBase> controller = Robolectric.buildActivity(XXAndroidActivityBase.class).setup();
		XXAndroidActivityBase game = controller.get();
		game.setCanRequestPermission(true);
		waitUntil(() -> true);

		assertTrue(AndroidAdManager.Notify_InitAd(3, 0, 101, "wallkey", "", "wall") >= 0);
		// Readiness is awaited on two signs: the engine hearing an offer count of "1", and the
		// score entry for type 270 existing.
		waitUntil(() -> Cocos2dxEngine.callsOf("nativeMogoWallAdNum").contains("1")
				&& app.getSharedPreferences("platform_tmp_score", 0).contains("270"));
		assertEquals(1, AndroidAdManager.Notify_AdIsReady(3, 101, ""));

		AndroidAdManager.Notify_StartAdByDirection(3, 0, 101, "wallkey", "", "wall", 0, 0);
		waitUntil(() -> true);
		// Starting the wall opens the wall activity, with the config key passed in its "key"
		// extra.
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals(MainLoadCavasActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("wallkey", opened.getStringExtra("key"));

		// the player downloads the offer on the wall, which scores it
		MainLoadCavasActivity wall = Robolectric.buildActivity(MainLoadCavasActivity.class, opened).setup().get();
		final ListView list = SnmiPluginsTest.find(wall.getWindow().getDecorView(), ListView.class);
		// Rows must outnumber the footer, so at least one offer has loaded; populateItems then
		// creates the row views, so getChildAt(0) exists.
		waitUntil(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
		shadowOf(list).populateItems();
		((MainLoadCavasItemView) list.getChildAt(0)).actionBtn.performClick();
		waitUntil(() -> servers.requestsTo("/offer/count").size() == 1);

		// Pausing and resuming the game makes it pay out: the engine receives 25 points for offer
		// 3, and MogoOffer's local points are back at 0.
		controller.pause().resume();
		waitUntil(() -> Cocos2dxEngine.callsOf("nativeGainCoin").contains("3,25,,-1"));
		assertEquals(0, MogoOffer.getPoints(game));
	}
}
