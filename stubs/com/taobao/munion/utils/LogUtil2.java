// Stand-in for the Taobao munion framework's log helper.
package com.taobao.munion.utils;

import android.util.Log;

public class LogUtil2 {
	public static void a(String msg) {
		Log.d("munion", msg);
	}
}
