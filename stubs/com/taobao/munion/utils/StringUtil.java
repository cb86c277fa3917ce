// Stand-in for the Taobao munion framework's string helper (b: is empty).
package com.taobao.munion.utils;

public class StringUtil {
	public static boolean b(String s) {
		return s == null || s.length() == 0;
	}
}
