/*
 * Stand-in for the host framework's pay manager (com.brilavan.pay.manager.PayManagerImpl): reads
 * the application's meta-data.
 */
package com.brilavan.pay.manager;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brilavan.ad.common.SDKManager;

public class PayManagerImpl {
    private static PayManagerImpl instance;

    public static synchronized PayManagerImpl getInstance() {
        if (instance == null) {
            instance = new PayManagerImpl();
        }
        return instance;
    }

    /** The meta-data value of this name in the application's manifest, or null. */
    public String modifyMeta(String name) {
        Application app = SDKManager.getInstance().getApplication();
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
