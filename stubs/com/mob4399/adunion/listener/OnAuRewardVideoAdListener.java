/*
 * Stand-in for the 4399 ad service's reward video listener (com.mob4399.adunion.listener.OnAuRewardVideoAdListener).
 */
package com.mob4399.adunion.listener;

public interface OnAuRewardVideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdShow();

    void onVideoAdComplete();

    void onVideoAdClosed();

    void onVideoAdFailed(String msg);

    void onVideoAdClicked();
}
