// Stand-in for the Adwo app-offer SDK's wall screen (probe class com.adwo.appoffer.AdActivity).
package com.adwo.appoffer;

public class AdActivity extends standin.wall.PlainWallActivity {
}
