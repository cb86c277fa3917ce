/*
 * Starts an installed app from its launch intent, found by package name. When the package manager
 * has no launch intent for that name, the method logs a warning and returns without starting
 * anything. FLAG_ACTIVITY_NEW_TASK lets this run from a context that is not an Activity.
 */
package net.bradavo.show;

import android.content.Context;
import android.content.Intent;

import net.bradavo.show.util.L;
import net.bradavo.show.util.MainLoadCavasUtil;

/**
 * 按包名启动应用
 */
public class Launch {
	Context context;

	public Launch(Context context) {
		this.context = context;
	}

	public void LaunchAppByPackageName(String pkName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkName);
		if (intent == null) {
			L.w(MainLoadCavasUtil.ADMOGO, "no launch intent for " + pkName);
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
