// Stand-in for the Umeng XP SDK's resource lookup by name (i: layout, c: id, e: drawable).
package com.umeng.newxp.view.common.actionbar;

import android.content.Context;

public class ResourceHelper {
	private static Context context;

	public static void a(Context ctx) {
		context = ctx.getApplicationContext();
	}

	private static int find(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int i(String name) {
		return find(name, "layout");
	}

	public static int c(String name) {
		return find(name, "id");
	}

	public static int e(String name) {
		return find(name, "drawable");
	}
}
