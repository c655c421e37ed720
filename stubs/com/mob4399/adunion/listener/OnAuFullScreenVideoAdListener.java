/*
 * Stand-in for the 4399 ad service's full-screen video listener (com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener).
 */
package com.mob4399.adunion.listener;

public interface OnAuFullScreenVideoAdListener {
    void onAdVideoBarClick();

    void onVideoAdClosed();

    void onVideoAdComplete(boolean complete);

    void onVideoAdFailed(String msg);

    void onVideoAdLoaded();

    void onVideoAdShow();
}
