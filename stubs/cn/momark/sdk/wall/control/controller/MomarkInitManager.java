// Stand-in for the Momark SDK's MomarkInitManager.
package cn.momark.sdk.wall.control.controller;

public class MomarkInitManager {
	public static void init(String appKey, String devId) {
	}
}
