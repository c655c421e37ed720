/*
 * Stand-in for Tencent's banner view class (com.qq.e.ads.banner2.UnifiedBannerView), which the
 * project only names in an instanceof check.
 */
package com.qq.e.ads.banner2;

import android.content.Context;
import android.widget.FrameLayout;

public class UnifiedBannerView extends FrameLayout {
    public UnifiedBannerView(Context context) {
        super(context);
    }
}
