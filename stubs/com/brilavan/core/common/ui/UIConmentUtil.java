/*
 * Stand-in for the host framework's view helper (com.brilavan.core.common.ui.UIConmentUtil).
 */
package com.brilavan.core.common.ui;

import android.view.View;
import android.view.ViewGroup;

public class UIConmentUtil {
    /** Detaches the view from its parent, if it has one. */
    public static void removeView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
