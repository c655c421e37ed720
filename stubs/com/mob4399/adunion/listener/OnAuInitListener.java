/*
 * Stand-in for the 4399 ad service's init listener (com.mob4399.adunion.listener.OnAuInitListener).
 */
package com.mob4399.adunion.listener;

public interface OnAuInitListener {
    void onSucceed();

    void onFailed(String msg);
}
