/*
 * Stand-in for the 4399 ad service's interstitial (com.mob4399.adunion.AdUnionInterstitial): the
 * constructor loads; show covers the activity with a blue placeholder until its close control.
 */
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

public class AdUnionInterstitial extends PlaceholderAd {
    private final OnAuInterstitialAdListener listener;

    public AdUnionInterstitial(Activity activity, String code, OnAuInterstitialAdListener listener) {
        super(activity, code, 0xFF1565C0);
        this.listener = listener;
        load();
    }

    public void onDestroy() {
        release();
    }

    @Override
    void onLoaded() {
        listener.onInterstitialLoaded();
    }

    @Override
    void onFailed(String msg) {
        listener.onInterstitialLoadFailed(msg);
    }

    @Override
    void onClicked() {
        listener.onInterstitialClicked();
    }

    @Override
    void onClosed() {
        listener.onInterstitialClosed();
    }
}
