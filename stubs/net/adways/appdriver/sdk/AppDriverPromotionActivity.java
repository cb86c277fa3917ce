// Stand-in for the AppDriver SDK's promotion (offer wall) screen.
package net.adways.appdriver.sdk;

public class AppDriverPromotionActivity extends standin.wall.PlainWallActivity {
}
