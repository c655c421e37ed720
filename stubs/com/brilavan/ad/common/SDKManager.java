/*
 * Stand-in for the host framework's SDK manager (com.brilavan.ad.common.SDKManager): the current
 * activity and application that the host hands in, and named layers over the activity.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.core.common.utils.LogUtil;

public class SDKManager {
    private static SDKManager instance;
    private Activity currentActivity;

    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Application getApplication() {
        return currentActivity == null ? null : currentActivity.getApplication();
    }

    /** The layer of this name over the current activity's content, added at its first use. */
    public ViewGroup getLayout(String name) {
        ViewGroup content = currentActivity.findViewById(android.R.id.content);
        ViewGroup layer = content.findViewWithTag(name);
        if (layer == null) {
            layer = new FrameLayout(currentActivity);
            layer.setTag(name);
            content.addView(layer);
        }
        return layer;
    }

    public void setAutoHideFlag(boolean autoHide) {
        LogUtil.i("SDKManager", "setAutoHideFlag " + autoHide);
    }

    public void closeYuansAD(String positionName) {
        LogUtil.i("SDKManager", "closeYuansAD " + positionName);
    }
}
