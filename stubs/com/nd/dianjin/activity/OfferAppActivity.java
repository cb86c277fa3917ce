// Stand-in for the DianJin SDK's offer wall screen (probe class com.nd.dianjin.activity.OfferAppActivity).
package com.nd.dianjin.activity;

public class OfferAppActivity extends standin.wall.PlainWallActivity {
}
