/*
 * Stand-in for the 4399 ad service's banner (com.mob4399.adunion.AdUnionBanner): each loadAd
 * answers with a new green placeholder view.
 */
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner extends PlaceholderAd {
    private final OnAuBannerAdListener listener;

    public AdUnionBanner(Activity activity, String code, OnAuBannerAdListener listener) {
        super(activity, code, 0xFF2E7D32);
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    @Override
    void onLoaded() {
        listener.onBannerLoaded(createView());
    }

    @Override
    void onFailed(String msg) {
        listener.onBannerFailed(msg);
    }

    @Override
    void onClicked() {
        listener.onBannerClicked();
    }

    @Override
    void onClosed() {
        listener.onBannerClosed();
    }
}
