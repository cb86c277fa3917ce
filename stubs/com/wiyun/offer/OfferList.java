// Stand-in for the WiYun offer SDK's wall screen (probe class com.wiyun.offer.OfferList).
package com.wiyun.offer;

public class OfferList extends standin.wall.PlainWallActivity {
}
