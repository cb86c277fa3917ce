// Stand-in for the Wanpu (waps) SDK's offer wall (probe class cn.waps.OffersWebView), a plain screen here.
package cn.waps;

public class OffersWebView extends standin.wall.PlainWallActivity {
}
