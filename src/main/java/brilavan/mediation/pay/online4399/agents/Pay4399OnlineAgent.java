/*
 * Connects the 4399 online SDK to the pay manager as a pay agent. init reads the game key,
 * configures OperateCenter and hands it to SdkManager. It then registers an MMC listener and
 * starts a 200 ms login poll that requests a login while the login state is failed or never. pay
 * checks setup and the fee item, then payAfterLogin either pays at once or holds the order in a
 * login callback until login succeeds. Every outcome reaches onPayFinish with a result code.
 */
package brilavan.mediation.pay.online4399.agents;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.pay.manager.BasePayAgent;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;

import pay4399.online.sdk.support.callback.LoginCallback;
import pay4399.online.sdk.support.callback.PayCallback;
import pay4399.online.sdk.support.core.LoginPoller;
import pay4399.online.sdk.support.core.LoginStatus;
import pay4399.online.sdk.support.core.SdkManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 4399支付实现类
 */
public class Pay4399OnlineAgent extends BasePayAgent {

    // 4399 平台设置支付渠道的游戏key
    public static final String GAME_KEY = "4399_game_key";

    // 4399 支付在线类型值
    public static final int PAYTYPE = 117;

    // 4399 支付在线属性值
    public static final int PAYATTR = 3;

    // 4399 支付中心配置
    private OperateConfig operateConfig;

    // 4399 支付中心
    private OperateCenter operateCenter;

    // 用于在独立线程上轮询4399登录状态
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    // 4399 登录态轮询器
    private LoginPoller loginPoller = new LoginPoller();

    // MMC 回调时通知轮询器
    private CoreManager.MMCListener mmcListener = new CoreManager.MMCListener() {
        // The int result is ignored: any MMC callback marks the poller's login as checked.
        @Override
        public void onResult(int i) {
            loginPoller.setLoginChecked(true);
        }
    };

    // 支付回调缓存
    private PayCallback payCallback = new PayCallback() {

        @Override
        public void onFail(String errorMsg, PayParams payParams) {
            // A null payParams is dropped here without calling onPayFinish.
            if(null != payParams){
                payParams.setReason(errorMsg);
                // Result 1 means failure and 0 means success; the SDK error text is kept as the
                // reason.
                payParams.setPayResult(1);
                onPayFinish(payParams);
            }
        }

        @Override
        public void onSuccess(PayParams payParams) {
            if(null != payParams) {
                payParams.setReason("支付成功");
                payParams.setPayResult(0);
                onPayFinish(payParams);
            }
        }
    };

    /**
     * 启用轮询线程，轮询登录状态
     */
    private void startPolling() {
        // The first run has no delay, and each later run starts 200 ms after the last one ends.
        // The scheduler has a single thread, so runs never overlap.
        ScheduledFuture<?> future = scheduler.scheduleWithFixedDelay(loginPoller, 0, 200, TimeUnit.MILLISECONDS);
        // The poller keeps the handle of its own scheduled task.
        loginPoller.setFuture(future);
        loginPoller.setLoginListener(new LoginPoller.LoginListener() {

            @Override
            public void onLoginRequired() {
                // The state is read anew on each login request rather than cached.
                int loginState = LoginStatus.getLoginState();
                LogUtil.d("pay-4399-online", "do login = " + loginState);
                // Login starts only after a failed login or none; any other state leaves the SDK untouched.
                if (loginState == LoginStatus.FAILED || loginState == LoginStatus.NEVER) {
                    SdkManager.getInstance().login();
                }
            }

        });
    }

    /**
     * 初始化支付中心
     * @return true 成功
     */
    private boolean initOperateCenter(Context context, String gameKey) {
        operateCenter = OperateCenter.getInstance();

        // A missing instance makes init return false before any config is built.
        if(null == operateCenter){
            return false;
        }

        // Debug mode and orientation come from the shared config. Overflow payment support and
        // notch compatibility are always on.
        operateConfig = new OperateConfig.Builder(context)
                .setGameKey(gameKey).setDebugEnabled(ConfigVigame.getInstance().isDebug())
                .setOrientation(ConfigVigame.getInstance().getScreenOrientation()).setSupportExcess(true)
                .setPopLogoStyle(OperateConfig.PopLogoStyle.POPLOGOSTYLE_ONE)
                .compatNotch(true).build();

        operateCenter.setConfig(operateConfig);

        return true;
    }

    /**
     * 登录后支付
     */
    private void payAfterLogin(final PayParams payParams){
        // Login is checked on each pay call, not once at init.
        boolean loginSuccess= SdkManager.getInstance().isLoggedIn();
        LogUtil.d("pay-4399-online", "loginSuccess = " + loginSuccess);
        if(!loginSuccess){
            // When not logged in, no payment starts here. The order waits in this callback and is
            // paid with the shared payCallback only after a login succeeds.
            SdkManager.getInstance().setLoginCallback(new LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    LogUtil.d("pay-4399-online", "pay no login, login success and pay again");
                    SdkManager.getInstance().pay(payParams,payCallback);
                }

                @Override
                public void onFail(String msg) {
                    // On login failure the message goes into the pay description, not the reason,
                    // and the result is 1.
                    payParams.setPayDesc("支付前需要登录");
                    payParams.setPayResult(1);
                    onPayFinish(payParams);
                }
            });
        }else {
            SdkManager.getInstance().pay(payParams,payCallback);
        }
    }

    @Override
    public String getFeeInfoFileName() {
        // Fee items are loaded from this file by initFeeInfo.
        return "feedata_4399.xml";
    }

    @Override
    public boolean init(Context context) {
        // A null or empty key stops init before the SDK is touched.
        final String gameKey = PayManagerImpl.getInstance().modifyMeta(GAME_KEY);
        if(TextUtils.isEmpty(gameKey)){
            return false;
        }
        if(!initOperateCenter(context, gameKey)){
            return false;
        }

        // The SDK gets the configured center before the MMC listener and the poller start.
        SdkManager.getInstance().init(operateCenter);

        CoreManager.getInstance().addMMCListener(mmcListener);

        startPolling();

        // Init reports success only when fee info loads. The SDK and the poller are already
        // running even when this returns false.
        if(initFeeInfo(context)) {
            onInitFinish();
            return true;
        }
        return false;
    }

    @Override
    public void pay(Activity activity, final PayParams payParams) {
        // Result -2 covers both a missing init and a null activity. payParams itself must not be
        // null.
        if (!isInited() || null == activity) {
            payParams.setPayResult(-2);
            onPayFinish(payParams);
            return;
        }
        // 若没有获取到具体计费信息，则调用失败
        if(mFeeInfo.getFeeItem(payParams.getPayId(), payParams.getPayPrice()) == null){
            payParams.setPayResult(-3);
            onPayFinish(payParams);
            return;
        }

        payAfterLogin(payParams);
    }

    @Override
    public int getPayType() {
        return PAYTYPE;
    }

    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }

}
