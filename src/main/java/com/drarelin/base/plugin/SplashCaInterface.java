package com.drarelin.base.plugin;

/**
 * What a splash plugin reports to the splash manager.
 */
public interface SplashCaInterface {
	void SplashShow(BaseADInfo info, String label);

	void SplashClose(BaseADInfo info, String label);

	void SplashReceive(BaseADInfo info, String label);

	void SplashFailed(BaseADInfo info, String label);

	void SplashClicked(BaseADInfo info, String label);
}
