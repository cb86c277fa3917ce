// Stand-in for the Ader (rrgame) SDK's wall screen (probe class com.rrgame.RGActivity).
package com.rrgame;

public class RGActivity extends standin.wall.PlainWallActivity {
}
