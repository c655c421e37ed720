/*
 * Stand-in for the 4399 ad service's interstitial listener (com.mob4399.adunion.listener.OnAuInterstitialAdListener).
 */
package com.mob4399.adunion.listener;

public interface OnAuInterstitialAdListener {
    void onInterstitialLoaded();

    void onInterstitialLoadFailed(String msg);

    void onInterstitialClosed();

    void onInterstitialClicked();
}
