/*
 * Stand-in for the host framework's native ad data (com.brilavan.ad.nat.NativeAdData): holds the
 * ad's media view, and hands registerView on to the register listener.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;

import java.util.List;

public class NativeAdData implements NativeData {
    private View mediaView;
    private String renderType;
    private RegisterListener registerListener;

    public NativeAdData(Context context, ADParam param) {
    }

    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public void setRegisterListener(RegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    public void registerView(ViewGroup adContainer, List<View> clickViews, FrameLayout.LayoutParams iconParams) {
        if (registerListener != null) {
            registerListener.registerAd(adContainer, clickViews, iconParams);
        }
    }
}
