/*
 * Stand-in for the host framework's billboard view (com.brilavan.ad.nat.NativeMsgView): shows a
 * native ad's media view with a small close control that tells the close listener.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilavan.ad.common.ADParam;

public class NativeMsgView extends FrameLayout {
    public static final String CLOSE_TAG = "msg_close";

    public interface CloseClickListener {
        void closeClicked();
    }

    private CloseClickListener closeClickListener;

    public NativeMsgView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        return (FrameLayout.LayoutParams) super.getLayoutParams();
    }

    public void renderView(NativeAdData data, ADParam param) {
        removeAllViews();
        View media = data.getMediaView();
        if (media.getParent() instanceof ViewGroup) {
            ((ViewGroup) media.getParent()).removeView(media);
        }
        addView(media, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(getContext());
        close.setTag(CLOSE_TAG);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xFF424242);
        close.setOnClickListener(v -> {
            if (closeClickListener != null) {
                closeClickListener.closeClicked();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setClickCloseListener(CloseClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }
}
