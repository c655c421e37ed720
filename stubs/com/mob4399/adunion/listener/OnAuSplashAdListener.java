/*
 * Stand-in for the 4399 ad service's splash listener (com.mob4399.adunion.listener.OnAuSplashAdListener).
 */
package com.mob4399.adunion.listener;

public interface OnAuSplashAdListener {
    void onSplashDismissed();

    void onSplashClicked();

    void onSplashExposure();

    void onSplashLoadFailed(String msg);
}
