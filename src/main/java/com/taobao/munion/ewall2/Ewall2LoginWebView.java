/*
 * Shows a login page in a web view with a bottom bar holding one back tab. The address comes from
 * the "url" argument, or is the default login URL when there are no arguments. The web view client
 * watches each navigation. Once a URL's host matches the callback host over http or https, it sets
 * an OK result with verify_status true and pops the page. Load errors switch to the failed status,
 * and a retry reloads the page.
 */
package com.taobao.munion.ewall2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taobao.munion.common.fragment.BaseFragment;
import com.taobao.munion.common.fragment.FragmentPageManager;
import com.taobao.munion.common.fragment.FragmentViewBase;
import com.taobao.munion.utils.LogUtil2;
import com.taobao.munion.webview.BaseWebViewClient;
import com.umeng.newxp.view.common.actionbar.ResourceHelper;

public class Ewall2LoginWebView extends BaseFragment implements BottomTabView.OnTabClickListener {

    private static final String LOGIN_CALL_BACK_URL = "http://callback.mall.example";
    /**
     * The callback address rides along as the redirect parameter, so reaching the callback host
     * marks a finished login.
     */
    public static final String LOGIN_URL = "http://login.mall.example/login.htm?TPL_redirect_url=" + LOGIN_CALL_BACK_URL;

    private static final String BACK_TAB_TAG = "BACK";
    public static final String COMMOM_URL = "url";

    private BottomTabView mBottomTabView;
    private ObservableWebView mMainWebView;
    private String url;

    private void receiveData() {
        Bundle bundle = getArguments();
        // If there are arguments but no url key, url stays null and the default login URL is not
        // used.
        if (null != bundle) {
            if (bundle.containsKey(COMMOM_URL)) {
                url = bundle.getString(COMMOM_URL);
            }
        } else {
            url = LOGIN_URL;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onTabClicked(String tag) {
        if (tag.equals(BACK_TAB_TAG)) {
            // Unlike the common page, this always pops the page and never steps back through web
            // history.
            FragmentPageManager.getInstance().popToBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ResourceHelper.a(getActivity());
        mMainView = (FragmentViewBase) inflater.inflate(ResourceHelper.i("munion_ewall2_common_webview"), null);
        receiveData();
        mMainWebView = (ObservableWebView) mMainView.findViewById(ResourceHelper.c("munion_main_webview"));
        mBottomTabView = (BottomTabView) mMainView.findViewById(ResourceHelper.c("bottomBar"));
        mBottomTabView.setOnTabClickListener(this);
        mBottomTabView.addTab(new BottomTabView.CustomTabSpec(BACK_TAB_TAG, 0).setIndicator(null, getResources().getDrawable(ResourceHelper.e("munion_bottom_back_selector"))));

        mMainWebView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Sets the failed status only while the fragment is still attached.
                if (Ewall2LoginWebView.this.isAdded()) {
                    Ewall2LoginWebView.this.setDefaultFailedStatus();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil2.a("doCommonFilterurl = " + url);
                // After the result is set and the page is popped, the URL still goes to the base
                // client, whose return value decides loading.
                if (isLoginCallback(url)) {
                    Intent res = new Intent();
                    res.putExtra("verify_status", true);
                    Ewall2LoginWebView.this.setResult(Activity.RESULT_OK, res);
                    FragmentPageManager.getInstance().popToBack();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        mMainWebView.loadUrl(url);
        return mMainView;
    }
    
    /**
     * Returns false for null, for a URL without a scheme or host, and for any scheme other than
     * http or https. Path and query are ignored, so the callback host in upper case over HTTPS
     * matches, while the same host over ftp does not.
     */
    private static boolean isLoginCallback(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        String host = target.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        // Host comparison ignores case; the constant is parsed again on each call.
        return host.equalsIgnoreCase(Uri.parse(LOGIN_CALL_BACK_URL).getHost());
    }

    @Override
    protected void onRetry() {
        // Reloads only while attached, but super.onRetry runs either way.
        if (isAdded()) {
            mMainWebView.reload();
        }
        super.onRetry();
    }
}
