/*
 * Stand-in for the 4399 ad service (com.mob4399.adunion), which cannot be had here: the part that
 * its ad classes share. An ad loads by posting its answer to the main looper, as the service does
 * from its own thread: an empty code fails, any other code loads. A loaded ad is a plain
 * solid-colour placeholder view: a tap on it reports a click, and its small close control hides a
 * shown full-screen ad and reports closed.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PlaceholderAd {
    /** Tags of a placeholder view and of its close control. */
    public static final String AD_TAG = "ad4399_placeholder";
    public static final String CLOSE_TAG = "ad4399_close";

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final Activity activity;
    private final String code;
    private final int color;
    private boolean ready;
    private View shownView;

    PlaceholderAd(Activity activity, String code, int color) {
        this.activity = activity;
        this.code = code;
        this.color = color;
    }

    abstract void onLoaded();

    abstract void onFailed(String msg);

    abstract void onClicked();

    abstract void onClosed();

    void onShown() {
    }

    static boolean isEmptyCode(String code) {
        return TextUtils.isEmpty(code);
    }

    void load() {
        MAIN.post(() -> {
            if (isEmptyCode(code)) {
                onFailed("ad code is empty");
            } else {
                ready = true;
                onLoaded();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    View createView() {
        FrameLayout ad = new FrameLayout(activity);
        ad.setTag(AD_TAG);
        ad.setBackgroundColor(color);
        ad.setOnClickListener(v -> onClicked());
        TextView close = new TextView(activity);
        close.setTag(CLOSE_TAG);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xFF212121);
        close.setOnClickListener(v -> {
            hide();
            onClosed();
        });
        ad.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return ad;
    }

    /** Shows the loaded ad over the whole activity; nothing happens when it is not ready. */
    public void show() {
        if (!ready) {
            return;
        }
        shownView = createView();
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(shownView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        onShown();
    }

    void hide() {
        if (shownView != null && shownView.getParent() instanceof ViewGroup) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
        }
        shownView = null;
    }

    public void release() {
        ready = false;
        hide();
    }
}
