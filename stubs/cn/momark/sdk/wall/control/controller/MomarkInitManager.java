// Stand-in for the Momark SDK's MomarkInitManager.
package cn.momark.sdk.wall.control.controller;

public class MomarkInitManager {
	static String appKey;

	public static void init(String appKey, String devId) {
		MomarkInitManager.appKey = appKey;
	}
}
