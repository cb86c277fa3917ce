// Stand-in for the AdView (kuaiyou) SDK (com.kuaiyou.loader.loaderInterface, outside ad SDK): banner callbacks.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewBannerListener {
    void onAdClosed();

    void onAdDisplayed();

    void onAdFailedReceived(String error);

    void onAdClicked();

    void onAdReceived();
}
