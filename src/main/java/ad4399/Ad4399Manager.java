/*
 * Sends ad requests, chosen by the ADParam type string, to Ad4399Agent or Ad4399NativeAgent after
 * bringing up the SDK through Ad4399Init. Loads that arrive before init succeeds are kept by id.
 * About every 3 s, a background thread posts to timerHandler, which passes them through loadAd
 * again until init has succeeded. A failed init is retried through retryHandler on the main
 * looper. showSplash can start init itself, and opens the splash only if init succeeds within 2 s
 * of the first attempt.
 */
package ad4399;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;

public class Ad4399Manager {
    private Ad4399Agent agent;
    private Ad4399NativeAgent nativeAgent;
    public static Ad4399Manager instance;
    private boolean initialized;
    private boolean initializing;
    private String tag = "Ad4399Manager";

    /**
     * Loads received before init, keyed by id, so a repeat for the same id replaces the earlier
     * one. Entries stay after they are loaded.
     */
    private SparseArray<ADParam> pendingParams = new SparseArray<ADParam>();

    public static Ad4399Manager getInstance() {
        if (instance == null) {
            instance = new Ad4399Manager();
        }
        return instance;
    }

    /**
     * Splash request saved by showSplash before init. It is used and cleared on init success.
     */
    private ADParam pendingParam;
    /**
     * Set only on the first initSdk call and never reset, so the 2 s window counts from the first
     * attempt. If that attempt fails and the retry 80 s later succeeds, 80 s is more than 2 s and
     * no splash opens.
     */
    private long initStartTime;
    /**
     * Incremented before each retry. With the limit of 5, there are at most 6 attempts: the first
     * and 5 retries.
     */
    private int retryCount;
    private Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                retryCount++;
                initSdk((String) msg.obj);
            }
        }
    };

    private void initSdk(final String appId) {
        // Returns only when init has fully succeeded. A call while init is running goes on to
        // Ad4399Init, which ignores it.
        if (initialized && !initializing) {
            return;
        }
        initializing = true;
        if (initStartTime == 0) {
            initStartTime = System.currentTimeMillis();
        }
        Ad4399Init.getInstance().setInitListener(new Ad4399Init.InitListener() {
            @Override
            public void onFailed(String msg) {
                LogUtil.d("ad-4399", "onFailed = " + msg);
                initialized = false;
                initializing = false;
                // retry up to 5 times, 80 seconds apart
                if (retryCount < 5) {
                    Message message = new Message();
                    message.obj = appId;
                    message.what = 0;
                    // Removing any queued retry first keeps at most one retry pending.
                    retryHandler.removeMessages(0);
                    retryHandler.sendMessageDelayed(message, 80000);
                }
            }

            @Override
            public void onSucceed() {
                initialized = true;
                initializing = false;
                retryHandler.removeMessages(0);
                if (agent == null) {
                    agent = new Ad4399Agent();
                }
                if (pendingParam != null) {
                    if ((System.currentTimeMillis() - initStartTime) < 2000) {
                        // Opens the splash with no param or container.
                        agent.openSplash(pendingParam.getCode(), null, null);
                    }
                    pendingParam = null;
                }
                if (nativeAgent == null) {
                    nativeAgent = new Ad4399NativeAgent();
                }
            }
        });
        Ad4399Init.getInstance().init(SDKManager.getInstance().getApplication(), appId);
    }

    public void init(ADSourceParam adSourceParam) {
        if (!initialized) {
            initSdk(adSourceParam.getAppId());
        }
    }

    public void onStart() {

    }

    /**
     * Each entry goes back through loadAd. Before init this queues it again and starts another
     * delay, and after init it loads it.
     */
    public void loadPendingAds(SparseArray<ADParam> pendingParams) {
        for (int i = 0; i < pendingParams.size(); i++) {
            int key = pendingParams.keyAt(i);
            ADParam adParam = pendingParams.get(key);
            loadAd(adParam);
        }
    }


    /**
     * Creates the agents without starting the SDK, and always returns true.
     */
    public boolean initialize(Activity activity) {
        if (agent == null) {
            agent = new Ad4399Agent();
        }
        if (nativeAgent == null) {
            nativeAgent = new Ad4399NativeAgent();
        }
        return true;
    }

    public void destroyAd(ADParam adParam) {
        if (agent != null) {
            agent.destroyAd(adParam);
        }
        if (nativeAgent != null) {
            nativeAgent.clearAdState(adParam);
        }
    }


    /**
     * Starts true, so the first load before init starts the delay thread and later loads only
     * queue. timerHandler sets it again, so loads still queued then start another delay.
     */
    private boolean timerPending = true;

    /**
     * Types with no case, and types whose case is empty, do nothing.
     */
    public void loadAd(ADParam adParam) {

        String type = adParam.getType();
        if (!initialized) {
            Log.i(tag, "configLoadSuccess = fail" + type);
            pendingParams.put(adParam.getId(), adParam);
            if (timerPending) {
                new Thread(new DelayRunnable()).start();
                timerPending = false;
            }
        } else {
            LogUtil.i("ad-4399", tag + "  loadAD type " + type + " adParam:" + adParam.getId());
            switch (type) {
                case "splash"://闪屏
                    agent.loadSplash(adParam);
                    break;
                case "natSplash"://原生闪屏
                    break;
                case "msg"://信息流
                    break;
                case "natVideo"://原生视频
                    break;
                case "banner"://横幅
                    agent.loadBanner(adParam);
                    break;
                case "natBanner"://原生横幅
                    nativeAgent.loadBanner(adParam);
                    break;
                case "yuans"://大图广告
                    nativeAgent.loadMsg(adParam);
                    break;
                case "plaque"://插屏
                    agent.loadInterstitial(adParam);
                    break;
                case "natPlaque"://原生插屏
                    nativeAgent.loadInterstitial(adParam);
                    break;
                case "plaqueVideo"://插屏视频
                    agent.loadFullScreenVideo(adParam);
                    break;
                case "video"://激励视频
                    agent.loadVideo(adParam);
                    break;
            }
        }
    }

    /**
     * Not gated on initialized. It needs agents created by initialize or by init success.
     */
    public void openAd(ADParam adParam, ADContainer adContainer) {
        String type = adParam.getType();
        LogUtil.i("ad-4399", tag + "  openAD type " + type + ",openType=" + adParam.getOpenType());
        switch (type) {
            case "splash":
                agent.openSplash(adParam.getCode(), adParam, adContainer);
                break;
            case "natSplash":
                break;
            case "msg":
                break;
            case "natVideo":
                break;
            case "banner":
                agent.openBanner(adParam, adContainer);
                break;
            case "natBanner":
                nativeAgent.openBanner(adParam, adContainer);
                break;
            case "yuans":
                nativeAgent.openMsg(adParam, adContainer);
                break;
            case "plaque":
                agent.openInterstitial(adParam);
                break;
            case "natPlaque":
                nativeAgent.openInterstitial(adParam, adContainer);
                break;
            case "plaqueVideo":
                agent.openFullScreenVideo(adParam);
                break;
            case "video":
                agent.openVideo(adParam);
                break;
        }
    }


    /**
     * Before init, the splash code is saved and init is started. After init, the splash opens at
     * once with no param or container.
     */
    public void showSplash(String code, String appId, String appKey, String openType) {
        LogUtil.d("TAG", "isInit =" + initialized);
        if (!initialized) {
            HashMap<String, String> config = new HashMap<>();
            config.put("code", code);
            config.put("appid", appId);
            pendingParam = new ADParam(config);
            initSdk(appId);
        } else {
            if (agent == null) {
                agent = new Ad4399Agent();
            }
            agent.openSplash(code, null, null);
        }
    }

    /**
     * Built with Handler's no-argument constructor, so it runs on the looper of the thread that
     * creates the manager. It ignores msg.what.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(tag, "定时" + pendingParams.size());
            timerPending = true;
            loadPendingAds(pendingParams);
        }
    };

    /**
     * Sleeps 3000 ms on its own thread and then posts one message, so the queued loads are retried
     * on timerHandler's thread.
     */
    class DelayRunnable implements Runnable {

        @Override
        public void run() {
            try {
                Thread.sleep(3000);
                Message msg = new Message();
                msg.what = 1;
                timerHandler.sendMessage(msg);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Delegates to the agent, which must already exist.
     */
    public boolean isSplashReady() {
        return agent.isSplashReady();
    }

    /**
     * Only types with an agent call are closed. The other cases do nothing.
     */
    public void closeAd(ADParam adParam) {
        String type = adParam.getType();
        LogUtil.i("ad-4399", tag + "  Close type " + type + ",openType=" + adParam.getOpenType());
        switch (type) {
            case "splash":
                break;
            case "natSplash":
                break;
            case "msg":
                break;
            case "natVideo":
                break;
            case "banner":
                agent.closeBanner(adParam);
                break;
            case "natBanner":
                nativeAgent.closeBanner(adParam);
                break;
            case "yuans":
                nativeAgent.closeMsg(adParam);
                break;
            case "plaque":
                agent.closeInterstitial(adParam);
                break;
            case "natPlaque":
                nativeAgent.closeInterstitial(adParam);
                break;
            case "plaqueVideo":
                agent.closeFullScreenVideo(adParam);
                break;
            case "video":
                agent.closeVideo(adParam);
                break;
        }
    }
}
