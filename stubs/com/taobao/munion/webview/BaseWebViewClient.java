// Stand-in for the Taobao munion wall framework's WebViewClient base.
package com.taobao.munion.webview;

import android.webkit.WebViewClient;

public class BaseWebViewClient extends WebViewClient {
}
