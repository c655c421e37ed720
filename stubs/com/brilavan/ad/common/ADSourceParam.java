/*
 * Stand-in for the host framework's ad source settings (com.brilavan.ad.common.ADSourceParam).
 */
package com.brilavan.ad.common;

public class ADSourceParam {
    private final String appId;

    public ADSourceParam(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
