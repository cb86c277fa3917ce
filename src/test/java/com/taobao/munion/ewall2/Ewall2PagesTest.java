/*
 * Hosts the wall's fragment pages in a plain activity. host gives FragmentPageManager's singleton
 * a container with a fixed id, and show pushes a page, idles the main looper so the fragment
 * transaction runs, then finds the page's WebView by the resource name munion_main_webview. The
 * tests check the URL a common page loads and its back tab, and that the login page finishes with
 * a verified result only once the callback URL is reached.
 */
package com.taobao.munion.ewall2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.taobao.munion.common.fragment.BaseFragment;
import com.taobao.munion.common.fragment.FragmentPageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ewall2PagesTest {

	Activity host() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = new FrameLayout(a);
		// The container gets an explicit id, because the manager is told where to place pages by
		// id.
		container.setId(0x7f0f0001);
		a.setContentView(container);
		// init must come before pushPage; since getInstance returns one shared manager, each host
		// call repoints it at the new activity.
		FragmentPageManager.getInstance().init(a, container.getId());
		return a;
	}

	ObservableWebView show(Activity a, BaseFragment page, Bundle args) {
		FragmentPageManager.getInstance().pushPage(page, args);
		shadowOf(Looper.getMainLooper()).idle();
		// The id is found by name with getIdentifier rather than through a generated constant.
		return (ObservableWebView) page.getView().findViewById(a.getResources().getIdentifier("munion_main_webview", "id", a.getPackageName()));
	}

	@Test
	public void commonPageLoadsItsUrlWithTheWallValuesAndABackTab() {
		Activity a = host();
		Bundle args = new Bundle();
		args.putString("url", "http://mall.example/wall?pagemode=1");
		args.putString("like", "l1");
		ObservableWebView web = show(a, new Ewall2CommonWebViewFragment(), args);
		String loaded = shadowOf(web).getLastLoadedUrl();
		// The like value is appended to the given URL's existing query with "&".
		assertTrue(loaded, loaded.startsWith("http://mall.example/wall?pagemode=1&like=l1"));
		BottomTabView tabs = (BottomTabView) ((android.view.View) web.getParent()).findViewById(
				a.getResources().getIdentifier("bottomBar", "id", a.getPackageName()));
		// The first tab is tagged BACK, and clicking it finishes the host activity.
		assertEquals("BACK", tabs.getChildAt(0).getTag());
		tabs.getChildAt(0).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void loginPageReturnsVerifiedWhenTheCallbackIsReached() {
		Activity a = host();
		ObservableWebView web = show(a, new Ewall2LoginWebView(), null);
		assertEquals(Ewall2LoginWebView.LOGIN_URL, shadowOf(web).getLastLoadedUrl());
		// A URL on another host leaves the activity open; the callback host finishes it with
		// RESULT_OK and verify_status true.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://login.mall.example/next");
		assertFalse(a.isFinishing());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://callback.mall.example/?token=1");
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("verify_status", false));
	}
}
