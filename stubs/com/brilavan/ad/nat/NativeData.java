/*
 * Stand-in for the host framework's native ad data type (com.brilavan.ad.nat.NativeData).
 */
package com.brilavan.ad.nat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public interface NativeData {

    /** Told when the host registers the views that show an ad. */
    interface RegisterListener {
        void registerAd(ViewGroup adContainer, List<View> clickViews, FrameLayout.LayoutParams iconParams);
    }
}
