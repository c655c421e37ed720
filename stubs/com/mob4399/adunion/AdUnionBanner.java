/*
 * Stand-in for the 4399 ad service's banner (com.mob4399.adunion.AdUnionBanner): each loadAd
 * answers with the banner's one green placeholder view, made at the first load.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner extends PlaceholderAd {
    private final OnAuBannerAdListener listener;
    private View view;

    public AdUnionBanner(Activity activity, String code, OnAuBannerAdListener listener) {
        super(activity, code, 0xFF2E7D32);
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    @Override
    void onLoaded() {
        if (view == null) {
            view = createView();
        }
        listener.onBannerLoaded(view);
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
