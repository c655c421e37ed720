/*
 * Runs AdUnionSDK.init once through a lazily created singleton and passes its result to one
 * registered listener. While a call is in flight, initializing makes later calls return with no
 * callback. After success, init reports success straight away without calling the SDK again. A
 * failure clears both flags, so init can be tried again.
 */
package ad4399;

import android.content.Context;

import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.listener.OnAuInitListener;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

public class Ad4399Init {
    private static Ad4399Init instance;
    private InitListener initListener = null;
    private boolean initialized = false;
    private boolean initializing;

    public static Ad4399Init getInstance() {
        if (instance == null) {
            instance = new Ad4399Init();
        }
        return instance;
    }

    public interface InitListener {
        public void onSucceed();
        public void onFailed(String msg);
    }

    /**
     * Only one listener is kept. A new one replaces the old, and callbacks read whichever is set
     * when they fire.
     */
    public void setInitListener(InitListener listener) {
        initListener = listener;
    }

    public void init(Context context, String appId) {
        LogUtil.i("ad-4399", "AD4399Init  init ");
        if (initialized) {
            if (null != initListener) {
                initListener.onSucceed();
            }
            return;
        }
        // A null context or a null or empty appId returns with no callback.
        if (context == null || appId == null || appId.length() <= 0) {
            return;
        }
        if (initializing){
            return ;
        }
        initializing = true;
        SDKManager.getInstance().setAutoHideFlag(true);
        AdUnionSDK.init(context, appId, new OnAuInitListener() {
            @Override
            public void onSucceed() {
                LogUtil.i("ad-4399", "AD4399Init init onSucceed");
                initializing = false;
                initialized = true;
                if (null != initListener) {
                    initListener.onSucceed();
                }

            }

            @Override
            public void onFailed(String msg) {
                initialized = false;
                initializing = false;
                if (null != initListener) {
                    initListener.onFailed(msg);
                }
                LogUtil.i("ad-4399", "AD4399Init  init  onFailed" + " .appId=" + appId + " ,Msg:" + msg);
            }
        });
    }
}
