package com.drarelin.base.plugin;

/**
 * What a video ad plugin reports to the video manager.
 */
public interface XXVedioCallBackInterface {
	void onVideoAdStart(XXVideoPluginBase plugin_base);

	void onVideoAdEnd(XXVideoPluginBase plugin_base);

	void onVideoView(XXVideoPluginBase plugin_base, double pct, double count);
}
