/*
 * Logs in and pays through the operate center held here; init must run before login or pay, since
 * both call that stored center. The single instance is made on first getInstance.
 */
package pay4399.online.sdk.support.core;

import cn.m4399.operate.OperateCenter;

import com.brilavan.pay.manager.PayParams;

import pay4399.online.sdk.support.callback.LoginCallback;
import pay4399.online.sdk.support.callback.PayCallback;

/**
 * Logs in and pays through the 4399 operate center, keeping the login state in LoginStatus. A
 * LoginCallback left by a waiting pay is told once, when the next login ends, and then cleared.
 */
public class SdkManager {
    private static SdkManager instance;
    private OperateCenter operateCenter;
    private LoginCallback loginCallback;

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void init(OperateCenter operateCenter) {
        this.operateCenter = operateCenter;
    }

    public void login() {
        // RUNNING is set before the request, then LOGGED_IN or FAILED once it ends.
        LoginStatus.setLoginState(LoginStatus.RUNNING);
        operateCenter.login(new OperateCenter.LoginListener() {
            @Override
            public void onLoginFinished(boolean success, String msg) {
                LoginStatus.setLoginState(success ? LoginStatus.LOGGED_IN : LoginStatus.FAILED);
                LoginCallback callback;
                // The callback is taken and cleared under the same lock as setLoginCallback, so it
                // is told at most once; it is then called outside the lock.
                synchronized (SdkManager.this) {
                    callback = loginCallback;
                    loginCallback = null;
                }
                if (callback == null) {
                    return;
                }
                if (success) {
                    callback.onLoginSuccess();
                } else {
                    callback.onFail(msg);
                }
            }
        });
    }

    /**
     * True only while the last login ended in success; a later failed login sets FAILED and makes
     * this false.
     */
    public boolean isLoggedIn() {
        return LoginStatus.getLoginState() == LoginStatus.LOGGED_IN;
    }

    public synchronized void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void pay(final PayParams payParams, final PayCallback payCallback) {
        // Only the price goes to the operate center; the same payParams is handed back to the
        // callback for either outcome.
        operateCenter.recharge(payParams.getPayPrice(), new OperateCenter.RechargeListener() {
            @Override
            public void onRechargeFinished(boolean paid, String msg) {
                if (paid) {
                    payCallback.onSuccess(payParams);
                } else {
                    payCallback.onFail(msg, payParams);
                }
            }
        });
    }
}
