/*
 * Stand-in for the host framework's game config (com.brilavan.core.kinetic.config.ConfigVigame).
 */
package com.brilavan.core.kinetic.config;

import android.content.pm.ActivityInfo;

public class ConfigVigame {
    private static ConfigVigame instance;

    public static synchronized ConfigVigame getInstance() {
        if (instance == null) {
            instance = new ConfigVigame();
        }
        return instance;
    }

    public boolean isDebug() {
        return false;
    }

    public int getScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
