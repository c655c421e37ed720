/*
 * Stand-in for the host framework's core (com.brilavan.core.kinetic.api.CoreManager): tells the
 * MMC listeners the result that the host hands in.
 */
package com.brilavan.core.kinetic.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoreManager {

    public interface MMCListener {
        void onResult(int result);
    }

    private static CoreManager instance;
    private final List<MMCListener> mmcListeners = new CopyOnWriteArrayList<>();

    public static synchronized CoreManager getInstance() {
        if (instance == null) {
            instance = new CoreManager();
        }
        return instance;
    }

    public void addMMCListener(MMCListener listener) {
        mmcListeners.add(listener);
    }

    public void onMMCResult(int result) {
        for (MMCListener listener : mmcListeners) {
            listener.onResult(result);
        }
    }
}
