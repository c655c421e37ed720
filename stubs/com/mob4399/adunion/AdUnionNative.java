/*
 * Stand-in for the 4399 ad service's native ad (com.mob4399.adunion.AdUnionNative): the
 * constructor loads a teal placeholder view at least the asked size in dp, which reports its
 * exposure when it is first attached to a window.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;

import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

public class AdUnionNative extends PlaceholderAd {
    private final NativeAdSize adSize;
    private final AuNativeAdListener listener;

    public AdUnionNative(Activity activity, String code, NativeAdSize adSize, AuNativeAdListener listener) {
        super(activity, code, 0xFF00838F);
        this.adSize = adSize;
        this.listener = listener;
        load();
    }

    @Override
    void onLoaded() {
        View view = createView();
        float density = activity.getResources().getDisplayMetrics().density;
        view.setMinimumWidth((int) (Math.max(0, adSize.width) * density));
        view.setMinimumHeight((int) (Math.max(0, adSize.height) * density));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onNativeAdExposure();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        listener.onNativeAdLoaded(view);
    }

    @Override
    void onFailed(String msg) {
        listener.onNativeAdError(msg);
    }

    @Override
    void onClicked() {
        listener.onNativeAdClicked();
    }

    @Override
    void onClosed() {
        listener.onNativeAdClosed();
    }
}
