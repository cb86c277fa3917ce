/*
 * Events a plugin sends to its manager: the Banner methods cover request, show, failure, click and
 * close of a banner, the Full methods cover the same for a full-screen ad, and onEventDuration
 * passes on a timed analytics event. ADBannerManager forwards the request, receive, failure,
 * click, close and duration events and leaves the rest empty.
 */
package com.drarelin.base.plugin;

/**
 * What a banner or full ad plugin reports to its manager.
 */
public interface XXADCallBackInterface {
	void XXAdRequest(XXADPluginBase plugin_base);

	void XXBannerClick(XXADPluginBase plugin_base);

	void XXBannerSetFocus();

	void XXBannerDelete(XXADPluginBase plugin_base);

	void XXBannerDidStart(XXADPluginBase plugin_base);

	void XXBannerDidClose(XXADPluginBase plugin_base);

	void XXBannerFailToReceive(XXADPluginBase plugin_base, String error_str);

	void XXBannerDidReceive(XXADPluginBase plugin_base);

	void XXFullShowSucc(XXADPluginBase plugin_base);

	void XXFullClosed(XXADPluginBase plugin_base);

	void XXFullFailedReceive(XXADPluginBase plugin_base, String reason);

	void XXFullClick(XXADPluginBase plugin_base);

	void onEventDuration(String id, String name, int duration);
}
