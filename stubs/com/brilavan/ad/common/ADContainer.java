/*
 * Stand-in for the host framework's ad container (com.brilavan.ad.common.ADContainer): an activity
 * whose content the ad views are added to.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brilavan.core.common.utils.LogUtil;

public class ADContainer {
    private final Activity activity;

    public ADContainer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addADView(View view, String type) {
        LogUtil.i("ADContainer", "addADView " + type);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view);
    }
}
