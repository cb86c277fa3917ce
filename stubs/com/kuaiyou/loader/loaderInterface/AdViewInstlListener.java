// Stand-in for the AdView (kuaiyou) SDK (com.kuaiyou.loader.loaderInterface, outside ad SDK): interstitial
// callbacks.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewInstlListener {
    void onAdClicked();

    void onAdDisplayed();

    void onAdReady();

    void onAdReceived();

    void onAdFailedReceived(String error);

    void onAdClosed();
}
