// Stand-in for the AdView (kuaiyou) SDK (com.kuaiyou.loader.loaderInterface, outside ad SDK): splash ("spread")
// callbacks.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewSpreadListener {
    void onAdNotifyCustomCallback(int adEvent, int extValue);

    void onAdClosed();

    void onAdClosedByUser();

    void onAdReceived();

    void onAdFailedReceived(String error);

    void onAdClicked();

    void onAdSpreadPrepareClosed();

    void onAdDisplayed();
}
