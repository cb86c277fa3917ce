/*
 * Shows the page named by the "url" argument in a web view, with a bottom bar holding one back
 * tab. It reads like, history and jifenbao_status from the arguments and repacks them into a
 * bundle for the web view's URL filter. Both the hardware back key and the back tab first step
 * back through web history. When there is no history, the back tab pops this page.
 */
package com.taobao.munion.ewall2;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.munion.common.fragment.BaseFragment;
import com.taobao.munion.common.fragment.FragmentPageManager;
import com.taobao.munion.common.fragment.FragmentViewBase;
import com.taobao.munion.webview.BundleUrlFilter;
import com.umeng.newxp.view.common.actionbar.ResourceHelper;

public class Ewall2CommonWebViewFragment extends BaseFragment implements BottomTabView.OnTabClickListener {

	private static final String BACK_TAB_TAG = "BACK";
	/**
	 * Argument key for the page address.
	 */
	public static final String COMMOM_URL = "url";

	BottomTabView mBottomTabView;
	ObservableWebView mMainWebView;
	String url;
	private String like;
	private String history;
	private int jifenbao_status;

	/**
	 * Keys that are absent leave the strings null and jifenbao_status at 0.
	 */
	private void receiveData() {
		Bundle bundle = getArguments();
		if (null != bundle) {
			if (bundle.containsKey("like")) {
				like = bundle.getString("like");
			}
			if (bundle.containsKey("history")) {
				history = bundle.getString("history");
			}
			if (bundle.containsKey("jifenbao_status")) {
				jifenbao_status = bundle.getInt("jifenbao_status");
			}
			if (bundle.containsKey(COMMOM_URL)) {
				url = bundle.getString(COMMOM_URL);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ResourceHelper.a(getActivity());
		mMainView = (FragmentViewBase) inflater.inflate(ResourceHelper.i("munion_ewall2_common_webview"), null);
		// Runs after inflation and before loadUrl, so url is set by the time the page loads.
		receiveData();
		mMainWebView = (ObservableWebView) mMainView.findViewById(ResourceHelper.c("munion_main_webview"));
		mBottomTabView = (BottomTabView) mMainView.findViewById(ResourceHelper.c("bottomBar"));
		mBottomTabView.setOnTabClickListener(this);
		// The back tab sits in slot 0 with only an icon, so setupIndicator hides its label.
		mBottomTabView.addTab(new BottomTabView.CustomTabSpec(BACK_TAB_TAG, 0).setIndicator(null, getResources().getDrawable(
				ResourceHelper.e("munion_bottom_back_selector"))));

		// Missing arguments go into this bundle as null strings or 0.
		Bundle bundle = new Bundle();
		bundle.putString("like", like);
		bundle.putString("history", history);
		bundle.putInt("jifenbao_status", jifenbao_status);
		mMainWebView.setUrlFilter(new BundleUrlFilter(bundle));
		mMainWebView.loadUrl(url);
		return mMainView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// The key is consumed only when there is history to go back to; otherwise the base class
		// handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK && (mMainWebView != null && mMainWebView.canGoBack())) {
			mMainWebView.goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onTabClicked(String tag) {
		// Only the back tag is handled; the bar holds no other tab.
		if (tag.equals(BACK_TAB_TAG)) {
			if (mMainWebView.canGoBack()) {
				mMainWebView.goBack();
			} else {
				FragmentPageManager.getInstance().popToBack();
			}
		}
	}

}
