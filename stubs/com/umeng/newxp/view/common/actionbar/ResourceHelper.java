// Stand-in for the Umeng XP SDK's resource lookup by name: that of the Taobao munion wall framework (i: layout,
// c: id), which it shares, plus e: drawable.
package com.umeng.newxp.view.common.actionbar;

import android.content.Context;

import com.taobao.munion.restool.ResourceLookup;

public class ResourceHelper extends ResourceLookup {
	public static void a(Context ctx) {
		init(ctx);
	}

	public static int e(String name) {
		return find(name, "drawable");
	}
}
