package net.bradavo.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainLoadCavasActivityTest extends OfferWallTestBase {

	static int shown(MainLoadCavasActivity a) {
		return a.listView.getAdapter().getCount() - a.listView.getFooterViewsCount();
	}

	MainLoadCavasActivity openWall() {
		MainLoadCavasManager.openOffer(app);
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(MainLoadCavasActivity.class, intent).setup().get();
	}

	@Test
	public void wallListShowsServerOffersPageByPage() throws Exception {
		servers.mogoParams = json("ps", 2, "us", 1, "sn", "金币", "ss", 1, "st", 1.0, "tit", "赚金币");
		for (int i = 1; i <= 5; i++) {
			servers.addOffer("mogo", mogoOffer(i, "com.example.app" + i, 10 * i, 1));
		}
		final MainLoadCavasActivity a = openWall();
		waitUntil(() -> shown(a) == 2);
		assertEquals("mogokey", servers.requestsTo("/offer/list").get(0).query.get("appid"));
		a.offerView.footerView.performClick();
		waitUntil(() -> shown(a) == 4);
		a.offerView.footerView.performClick();
		waitUntil(() -> shown(a) == 5);
		assertEquals(0, a.listView.getFooterViewsCount());
		assertEquals("赚金币", a.titleText.getText().toString());
	}

	@Test
	public void failedListLoadShowsReloadLineThatLoadsAgain() throws Exception {
		servers.mogoParams = json("ps", 10, "us", 1);
		servers.addOffer("mogo", mogoOffer(1, "com.example.app1", 10, 1));
		servers.stop();
		final MainLoadCavasActivity a = openWall();
		waitUntil(() -> a.offerView.emptyErrorText.getVisibility() == View.VISIBLE);
		assertTrue(a.offerView.emptyErrorText.getText().toString().contains("重新加载"));

		servers.start(80, 8082);
		a.offerView.emptyErrorText.performClick();
		waitUntil(() -> shown(a) == 1);
	}
}
