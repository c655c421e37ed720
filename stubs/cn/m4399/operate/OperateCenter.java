/*
 * Stand-in for the 4399 operate SDK's centre (cn.m4399.operate.OperateCenter), its sign-in and
 * billing service, which cannot be had here. Answers come on the main looper. A login signs in
 * once a config with a game key is set; a recharge always answers unpaid. The constructor is open
 * to subclasses so that a test alone can answer otherwise.
 */
package cn.m4399.operate;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class OperateCenter {

    public interface LoginListener {
        void onLoginFinished(boolean success, String msg);
    }

    public interface RechargeListener {
        void onRechargeFinished(boolean paid, String msg);
    }

    protected static OperateCenter instance;
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());
    private volatile OperateConfig config;

    protected OperateCenter() {
    }

    public static synchronized OperateCenter getInstance() {
        if (instance == null) {
            instance = new OperateCenter();
        }
        return instance;
    }

    public void setConfig(OperateConfig config) {
        this.config = config;
    }

    public void login(LoginListener listener) {
        boolean configured = config != null && !TextUtils.isEmpty(config.gameKey);
        MAIN.post(() -> listener.onLoginFinished(configured, configured ? "" : "operate center is not configured"));
    }

    public void recharge(int price, RechargeListener listener) {
        MAIN.post(() -> listener.onRechargeFinished(false, "recharge of " + price + " not paid"));
    }
}
