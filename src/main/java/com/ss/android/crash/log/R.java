package com.ss.android.crash.log;

public final class R {
	public static final class string {

		public static int app_name = com.drarelin.ttsdk.openadsdk.R.string.app_name;
	}
}
