// Stand-in for the Mobvista SDK (com.mobvista.msdk.out.InterstitialListener, outside ad SDK).
package com.mobvista.msdk.out;

public interface InterstitialListener {
    void onInterstitialShowSuccess();

    void onInterstitialShowFail(String msg);

    void onInterstitialLoadSuccess();

    void onInterstitialLoadFail(String msg);

    void onInterstitialClosed();

    void onInterstitialAdClick();
}
