// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.InterstitialAdListener, outside ad SDK).
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdReady();
}
