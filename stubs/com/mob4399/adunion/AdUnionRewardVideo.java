/*
 * Stand-in for the 4399 ad service's reward video (com.mob4399.adunion.AdUnionRewardVideo): the
 * constructor loads; show covers the activity with an orange placeholder, and its close control
 * reports the video complete, then closed.
 */
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;

public class AdUnionRewardVideo extends PlaceholderAd {
    private final OnAuRewardVideoAdListener listener;

    public AdUnionRewardVideo(Activity activity, String code, OnAuRewardVideoAdListener listener) {
        super(activity, code, 0xFFEF6C00);
        this.listener = listener;
        load();
    }

    @Override
    void onShown() {
        listener.onVideoAdShow();
    }

    @Override
    void onLoaded() {
        listener.onVideoAdLoaded();
    }

    @Override
    void onFailed(String msg) {
        listener.onVideoAdFailed(msg);
    }

    @Override
    void onClicked() {
        listener.onVideoAdClicked();
    }

    @Override
    void onClosed() {
        listener.onVideoAdComplete();
        listener.onVideoAdClosed();
    }
}
