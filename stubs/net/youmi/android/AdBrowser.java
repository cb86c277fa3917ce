// Stand-in for the Youmi SDK's browser screen (probe class net.youmi.android.AdBrowser), used as its offer wall.
package net.youmi.android;

public class AdBrowser extends standin.wall.PlainWallActivity {
}
