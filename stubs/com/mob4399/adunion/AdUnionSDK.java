/*
 * Stand-in for the 4399 ad service's entry point (com.mob4399.adunion.AdUnionSDK): init succeeds
 * while a network is active and fails otherwise, answering on the main looper.
 */
package com.mob4399.adunion;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mob4399.adunion.listener.OnAuInitListener;

public class AdUnionSDK {
    public static void init(Context context, String appId, OnAuInitListener listener) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = mgr.getActiveNetworkInfo();
        boolean online = network != null && network.isConnected();
        PlaceholderAd.MAIN.post(() -> {
            if (online) {
                listener.onSucceed();
            } else {
                listener.onFailed("network is not available, appId=" + appId);
            }
        });
    }
}
