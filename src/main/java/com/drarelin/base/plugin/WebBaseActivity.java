/*
 * Shows a page in a WebView under a title bar. actionWeb packs a title, URL and optional string
 * parameters into an Intent. onCreate unpacks them, appends the parameters as a query string,
 * configures the view and loads the URL. A static progress dialog opened during setup closes when
 * a page finishes or fails, or on back navigation. Leaving the screen also calls stopAd on
 * m_Plugin when it is set.
 */
package com.drarelin.base.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.plugin.sdk.R;

import java.util.Map;
import java.util.Set;

public class WebBaseActivity extends Activity {

    /**
     * Static, so it is shared by every instance. This class never assigns it, so stopAd runs only
     * if it was set beforehand.
     */
    public  static XXADPluginBase m_Plugin=null;

    /**
     * Static across instances. closeLoading nulls it after dismissing, so a second call does
     * nothing.
     */
    private static ProgressDialog m_loading;

    protected TextView tvTitle;
    protected WebView webView;
    protected String url;

    /**
     * 外部调用入口
     *
     * @param context 上下文
     * @param title   标题
     * @param url     h5url
     * @param map     参数
     */
    public static void actionWeb(Context context, String title, String url, Map<String, String> map) {
        Intent intent = new Intent(context, WebBaseActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        Bundle bundle = new Bundle();
        // With a null map no "params" extra is added, and init then skips the query-string step.
        if (map != null) {
            for (String key : map.keySet()) {
                bundle.putString(key, map.get(key));
            }
            intent.putExtra("params", bundle);
        }
        context.startActivity(intent);
    }

    private void closeLoading() {
        if (m_loading != null) {
            m_loading.dismiss();
            m_loading = null;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // init must run before loadWeb because it builds the final url and installs the client
        // that closes the dialog.
        init();
        loadWeb();

    }

    private void init() {
        webView = findViewById(R.id.web_view);
        tvTitle = findViewById(R.id.tv_title);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        tvTitle.setText(title);

        url = intent.getStringExtra("url");
        Bundle bundle = intent.getBundleExtra("params");
        String params = "";
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            if (keys != null && keys.size() > 0) {
                StringBuffer sBuffer = new StringBuffer();
                // Each non-empty key becomes key=value&, and the trailing ampersand is cut below.
                // For example, a→1 and b→2 give "a=1&b=2", in the Bundle's key order.
                for (String key : keys) {
                    if (!TextUtils.isEmpty(key)) {
                        sBuffer.append(key).append("=").append(bundle.get(key)).append("&");
                    }
                }
                params = sBuffer.toString();
            }
            if (params.endsWith("&")) {
                params = params.substring(0, params.length() - 1);
            }
        }

        // url must be non-null here when parameters exist. For "page?x=0" the result is
        // "page?x=0&a=1". For "page?" the result is "page?a=1". For "page" the result is
        // "page?a=1".
        if (!TextUtils.isEmpty(params)) {
            if (url.endsWith("?")) {
                url = url + params;
            } else {
                url = url + (url.contains("?") ? "&" : "?") + params;
            }
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Cached copies are preferred over the network. Going back via the back key switches to
        // LOAD_NO_CACHE.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new CustomWebClient());

        // Cancelable and indeterminate. It is kept in the static field so the web client callbacks
        // can dismiss it.
        m_loading = ProgressDialog.show(this, "", "加载中,请稍后...", true, true);
    }

    private void loadWeb() {
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Steps back in the WebView history when possible. Otherwise it closes the dialog,
        // finishes and stops the ad. The key is consumed in both branches.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.webView != null && this.webView.canGoBack()) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.goBack();
                closeLoading();
            } else {
                closeLoading();
                finish();

                if(m_Plugin!=null){
                    m_Plugin.stopAd();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Same as the back key for a click handler, except the cache mode is left unchanged.
     */
    public void back(View v) {
        if (this.webView != null && this.webView.canGoBack()) {
            webView.goBack();
            closeLoading();
        } else {
            closeLoading();
            finish();

            if(m_Plugin!=null){
                m_Plugin.stopAd();
            }
        }
    }

    /**
     * Returning false lets the WebView load every URL itself. A subclass can return true for URLs
     * it handles.
     */
    public boolean customShouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    private class CustomWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return customShouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            closeLoading();
        }

    }


}
