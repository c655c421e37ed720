/*
 * Stand-in for the 4399 ad service's banner listener (com.mob4399.adunion.listener.OnAuBannerAdListener).
 */
package com.mob4399.adunion.listener;

import android.view.View;

public interface OnAuBannerAdListener {
    void onBannerLoaded(View view);

    void onBannerFailed(String msg);

    void onBannerClicked();

    void onBannerClosed();
}
