// Stand-in for the Tapjoy SDK's offer wall (probe class com.tapjoy.TJCOffersWebView), a plain screen here.
package com.tapjoy;

public class TJCOffersWebView extends standin.wall.PlainWallActivity {
}
