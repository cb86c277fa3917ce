package com.drarelin.base.plugin;

/**
 * What a self-promotion ad plugin reports to its manager.
 */
public interface XXSelfADCallBackInterface {
	void XXCloseSelfAd(int ad_show_type);

	void XXOpenSelfAdSucc(int ad_show_type);

	void XXClickSelfAd(int local_id, String appName, String pushAppid, String apkName);
}
