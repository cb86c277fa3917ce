// Stand-in for the Taobao munion wall framework's resource lookup by name (i: layout, c: id).
package com.taobao.munion.restool;

import android.content.Context;

public class ResourceLookup {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	protected static int find(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int i(String name) {
		return find(name, "layout");
	}

	public static int c(String name) {
		return find(name, "id");
	}
}
