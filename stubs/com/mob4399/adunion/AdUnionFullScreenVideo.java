/*
 * Stand-in for the 4399 ad service's full-screen video (com.mob4399.adunion.AdUnionFullScreenVideo):
 * the constructor loads; show covers the activity with a purple placeholder, and its close control
 * reports the video complete, then closed.
 */
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;

public class AdUnionFullScreenVideo extends PlaceholderAd {
    private final OnAuFullScreenVideoAdListener listener;

    public AdUnionFullScreenVideo(Activity activity, String code, int orientation, OnAuFullScreenVideoAdListener listener) {
        super(activity, code, 0xFF6A1B9A);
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
        listener.onAdVideoBarClick();
    }

    @Override
    void onClosed() {
        listener.onVideoAdComplete(true);
        listener.onVideoAdClosed();
    }
}
