/*
 * Stand-in for the 4399 ad service's native ad listener (com.mob4399.adunion.listener.AuNativeAdListener).
 */
package com.mob4399.adunion.listener;

import android.view.View;

public interface AuNativeAdListener {
    void onNativeAdClicked();

    void onNativeAdClosed();

    void onNativeAdError(String msg);

    void onNativeAdExposure();

    void onNativeAdLoaded(View view);
}
