// Stand-in for the Yijifen (emar) SDK's score wall screen (probe class).
package com.emar.escore.scorewall;

public class ShowWallActivity extends standin.wall.PlainWallActivity {
}
