// Stand-in for the Momark SDK's app wall screen (also its probe class).
package cn.momark.sdk.wall.control.activity;

import android.content.Context;

import cn.momark.sdk.wall.control.controller.MomarkPointsManager;
import standin.wall.PlainWallActivity;

public class MomarkAppWallActivity extends PlainWallActivity {
	public static void showAppWall(Context context) {
		show(context, MomarkAppWallActivity.class, "Momark", MomarkPointsManager.points);
	}
}
