/*
 * Stand-in for the 4399 ad service's splash (com.mob4399.adunion.AdUnionSplash): a red placeholder
 * is put into the given container and reports its exposure, a tap reports a click, and it is
 * dismissed 3 s later unless tapped first. An empty code fails the load.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mob4399.adunion.listener.OnAuSplashAdListener;

public class AdUnionSplash {
    public void loadSplashAd(Activity activity, ViewGroup container, String code, OnAuSplashAdListener listener) {
        PlaceholderAd.MAIN.post(() -> {
            if (PlaceholderAd.isEmptyCode(code)) {
                listener.onSplashLoadFailed("ad code is empty");
                return;
            }
            Runnable dismiss = listener::onSplashDismissed;
            View ad = new View(activity);
            ad.setTag(PlaceholderAd.AD_TAG);
            ad.setBackgroundColor(0xFFC62828);
            ad.setOnClickListener(v -> {
                PlaceholderAd.MAIN.removeCallbacks(dismiss);
                listener.onSplashClicked();
            });
            container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onSplashExposure();
            PlaceholderAd.MAIN.postDelayed(dismiss, 3000);
        });
    }
}
