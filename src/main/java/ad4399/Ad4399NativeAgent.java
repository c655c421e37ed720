/*
 * Loads native ads through AdUnionNative and shows them as a banner, a plaque or a message view in
 * an ADContainer. loadNativeAd sets a listener whose onNativeAdLoaded hands the returned view to
 * createAdView, which wraps it, reports it to the param and stores the resulting NativeAdData
 * under the param id. The open methods then fetch that data by id, build a layout around it,
 * register it and add it to the container. Three SparseArrays keyed by ADParam id hold data,
 * callbacks and views, and removeAd or clearAdState drop them. Loads are throttled by timestamps,
 * two flags and a per-code pending param that is replayed when a LoadCallback reports true.
 */
package ad4399;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.libAD.ad4399.widget.HVScrollView;
import com.mob4399.adunion.AdUnionNative;
import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.NativeMsgView;
import com.brilavan.ad.util.NativeYuansUtil;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ad4399NativeAgent {

    /**
     * Loaded ad data per ADParam id, filled by createAdView; each open method fails the open when
     * the entry or its media view is missing.
     */
    private SparseArray<NativeAdData> nativeAds = new SparseArray<>();
    /**
     * Load callbacks per ADParam id, stored only when non-null and cleared by clearAdState.
     */
    private SparseArray<LoadCallback> callbacks = new SparseArray<>();
    /**
     * Containers handed to registerAd, per ADParam id, so removeAd and clearAdState can take them
     * off screen.
     */
    private SparseArray<View> adViews = new SparseArray<>();

    private ADContainer container;
    /**
     * Time of the last openBanner in ms; loadBanner refuses a new load within 500 ms of it.
     */
    private long lastBannerTime;
    /**
     * Time of the last loadMsg that passed its checks; a later call within 500 ms fails.
     */
    private long lastMsgTime;
    /**
     * Set false by a callback reporting false, meaning data arrived and waits to be shown, and set
     * true again by closeInterstitial; while false, loadInterstitial returns at once.
     */
    private boolean canLoadInterstitial = true;
    /**
     * False from the start of a message load until a callback result or closeMsg sets it back;
     * while false, loadMsg parks its param in pendingParams.
     */
    private boolean canLoadMsg = true;

    private List<String> canloadYuansAdCodes = new ArrayList<>();
    /**
     * At most one waiting param per ad code, and a later request for the same code replaces an
     * earlier one; entries are cleared by putting null, so a null value means nothing waits.
     */
    private Map<String, ADParam> pendingParams = new HashMap<>();

    /**
     * false means ad data was produced and waits to be shown; true means the load failed or the ad
     * was closed, so another load may start.
     */
    interface LoadCallback{
        void onResult(boolean canLoad);
    }

    public Ad4399NativeAgent() {

    }

    /**
     * Reads the default display's metrics, so the value is in pixels for the current orientation.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
    /**
     * Resolves a layout by name in the app's own package; getIdentifier gives 0 when no such
     * resource exists.
     */
    private int getLayoutId(Context context, String name){
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
    /**
     * Wraps the SDK view in a white HVScrollView that fills its parent and uses that as the media
     * view of new NativeAdData, then reports the data to the param and stores it by id. The
     * callback gets false because the ad is loaded but not yet shown, which keeps interstitial and
     * message loading blocked until a close.
     */
    private void createAdView(final View ad, final ADParam param, final LoadCallback callback){

        final NativeAdData data = new NativeAdData(SDKManager.getInstance().getApplication(),param);
        ad.setTag("adView");

        HVScrollView webFrame = new HVScrollView(ad.getContext());
        webFrame.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        webFrame.addView(ad, webParams);
        data.setMediaView(webFrame);

        data.setRenderType("model");
        // Closing the native data through the param goes through closeMsg, which also starts any
        // message load parked for this code.
        param.setmNativeDataColseListener(new ADParam.NativeDataColseListener() {
            @Override
            public void nativeClose() {

                closeMsg(param);

            }
        });
        // 关键代码，绑定ad和交互图层
        data.setRegisterListener(new NativeData.RegisterListener() {
            @Override
            public void registerAd(ViewGroup adContainer, List<View> clickViews, FrameLayout.LayoutParams iconParams) {
                // Records the container so removeAd can detach it later; the data check below
                // reads nativeAds, which holds the entry only once createAdView has finished.
                adViews.put(param.getId(),adContainer);
                NativeAdData data = nativeAds.get(param.getId());
                if (data  != null && data.getMediaView() != null){

                    LogUtil.i("ad-4399","Ad4399NativeAgent registerAd ");

                }else{

                    param.openFail("","registerView unknow error, open failed");
                    nativeAds.remove(param.getId());
                }

            }
        });
          // 必须在data设置完成mediaView或ImageView后在调用以下方法

        param.onDataLoaded();
        LogUtil.i("ad-4399","Ad4399NativeAgent createData - setNativeDataLoadSuccess -- adParam:"+param.getId());
        param.setNativeDataLoadSuccess(data);

        // Stored by param id; the open methods and registerAd look it up here.
        nativeAds.put(param.getId(), data);

        // false here keeps the load flags closed until the shown ad is closed.
        if (callback != null){
            callback.onResult(false);
        }
    }
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
    /**
     * Resolves a view id by name in the app's own package; getIdentifier gives 0 for an unknown
     * name.
     */
    private int getViewId(Context context, String name){
        return context.getResources().getIdentifier(name,"id", context.getPackageName());
    }

    /**
     * Drops every cached entry for the param id and detaches its registered view without reporting
     * anything to the param.
     */
    public void clearAdState(ADParam param){
        int adId = param.getId();
        if (nativeAds.get(adId) != null) {
            nativeAds.remove(adId);
        }
        if (callbacks.get(adId) != null) {
            callbacks.remove(adId);
        }
        if (adViews.get(adId) != null)
        {
            UIConmentUtil.removeView(adViews.get(adId));
            adViews.remove(adId);
        }
    }
    /**
     * Starts one native ad request of the given size, in dp per the note below; loadBanner and
     * loadInterstitial pass -1 and -2, the values of MATCH_PARENT and WRAP_CONTENT. A loaded view
     * goes to createAdView; an error or an empty result marks the param failed. The callback gets
     * true on an error, an empty result or a close.
     */
    public void loadNativeAd(final ADParam param, int width, int height, LoadCallback callback) {


        LogUtil.i("ad-4399","Ad4399NativeAgent loadNativeAD NativeAd- type:"+param.getType()+" adParam:"+param.getId());

        // Kept only so clearAdState can drop it; the listener uses the captured callback directly.
        if(callback != null)
        callbacks.put(param.getId(), callback);

        //宽 X 高 dp
        NativeAdSize adSize = new NativeAdSize(width, height);
        AuNativeAdListener listener = new AuNativeAdListener() {
            @Override
            public void onNativeAdClicked() {
                LogUtil.i("ad-4399","Ad4399NativeAgent NativeAd- type:"+param.getType()+" ad click");
                param.onClicked();
            }

            @Override
            public void onNativeAdClosed() {
                LogUtil.i("ad-4399","Ad4399NativeAgent NativeAd- type:"+param.getType()+" ad closed");

                // Plaque and splash types count as opened when closed, while banner, msg and yuans
                // types count on exposure below.
                switch (param.getType()){
                    case "natPlaque":
                    case "natSplash":
                        param.openSuccess();
                        break;
                }

                //刷新广告牌广告
                LogUtil.d("SHLog","adParam.getPositionName() = "+param.getPositionName());
                SDKManager.getInstance().closeYuansAD(param.getPositionName());

                // true lets the caller replay a request pending for this code.
                if (callback!= null) {
                    callback.onResult(true);
                }

            }

            @Override
            public void onNativeAdError(String s) {
                LogUtil.e("ad-4399","Ad4399NativeAgent NativeAd- type:"+param.getType()+" ad error,AdCode="+param.getCode()+",Msg:"+s);
                param.setStatusLoadFail("", s);

                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onNativeAdExposure() {
                LogUtil.i("ad-4399","Ad4399NativeAgent NativeAd- type:"+param.getType()+" ad show");

                param.onADShow();
                switch (param.getType()){
                    case "natBanner":
                    case "msg":
                    case "yuans":
                        param.openSuccess();
                        break;
                }
            }

            @Override
            public void onNativeAdLoaded(View view) {
                //一条广告数据
                if (view != null) {
                    createAdView(view,param, callback);

                } else {
                    LogUtil.i("ad-4399","Ad4399NativeAgent NativeAd- type:"+param.getType()+" onAdSuccess 返回的广告数据是空的");
                    param.setStatusLoadFail("", "INativeAdData list is null");

                    if (callback != null) {
                        callback.onResult(true);
                    }
                }

            }
        };

        // No method is called on the new object; every result reaches the listener.
        new AdUnionNative(SDKManager.getInstance().getCurrentActivity(), param.getCode(), adSize, listener);

    }

    /**
     * Shows loaded data as a bottom-centred banner 50 dp high and as wide as its parent, inside
     * the inflated native_all_banner layout.
     */
    public void openBanner(ADParam adParam, ADContainer container){
        final NativeAdData data = nativeAds.get(adParam.getId());
        if (data  == null || data.getMediaView() == null){

            adParam.openFail("","natBanner munknow error, open failed");
            nativeAds.remove(adParam.getId());
            return;

        }
        LogUtil.i("ad-4399","Ad4399NativeAgent openBanner");

        // Stamped at open time; loadBanner compares against this to throttle.
        lastBannerTime = System.currentTimeMillis();
        if (this.container != container){
            this.container = container;
        }

        final Activity activity = container.getActivity();
        final View bannerView = LayoutInflater.from(activity).inflate(getLayoutId(activity, "native_all_banner"), null, false);
        RelativeLayout nativeAdContainer = bannerView.findViewById(getViewId(activity, "native_ad_container"));
        // Empties the container from the layout before the media view goes in.
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(data.getMediaView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DipUtils.dip2px(SDKManager.getInstance().getApplication(),50.0F)
        );
        layoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        bannerView.setLayoutParams(layoutParams);
        List<View> clickViews = new ArrayList<>();
        // The whole banner view is the only click view.
        clickViews.add(bannerView);
        data.registerView((ViewGroup) bannerView, clickViews, null);

        container.addADView(bannerView, "natBanner");
    }

    /**
     * Forgets the data and detaches the view stored for the param; a null param is ignored, and
     * the ad needs a new load before it can open again.
     */
    public void removeAd(ADParam param){

        if (param != null) {

            nativeAds.remove(param.getId());

            View adView = adViews.get(param.getId());
            if (adView != null)
            UIConmentUtil.removeView(adView);
            adViews.remove(param.getId());
        }

    }
    /**
     * Shows loaded data inside native_all_plaque with empty title and description and a close
     * button that calls closeInterstitial, placed in a FrameLayout sized from the param's width,
     * height, x and y values.
     */
    public void openInterstitial(ADParam adParam, ADContainer container){
        final NativeAdData data = nativeAds.get(adParam.getId());
        if (data  == null || data.getMediaView() == null){

            adParam.openFail("","natIntersitial unknow error, open failed");
            nativeAds.remove(adParam.getId());

            return;

        }
        LogUtil.i("ad-4399","Ad4399NativeAgent openIntersitial");

        final Activity activity = container.getActivity();
        View plaqueView = activity.getLayoutInflater().inflate(getLayoutId(activity, "native_all_plaque"),  null);

        TextView titleView = plaqueView.findViewById(getViewId(activity, "tv_tittle"));
        TextView descView = plaqueView.findViewById(getViewId(activity, "tv_desc"));
        ImageView closeButton = plaqueView.findViewById(getViewId(activity, "img_close"));
        titleView.setText("");
        descView.setText("");

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInterstitial(adParam);
            }
        });

        FrameLayout parent = new FrameLayout(activity);
        // 计算广告宽高
        int width = -1;
        String strWidth = adParam.getValue("width");
        if (strWidth.length() > 0) width = Integer.parseInt(strWidth);

        int height = -1;
        String strHeight = adParam.getValue("height");
        if (strHeight.length() > 0) height = Integer.parseInt(strHeight);

        int x = -1;
        String strX = adParam.getValue("x");
        if (strX.length() > 0) x = Integer.parseInt(strX);

        int y = -1;
        String strY = adParam.getValue("y");
        if (strY.length() > 0) y = Integer.parseInt(strY);

        // -1 equals MATCH_PARENT, so a missing width or height fills the parent.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(width, height);
        // Only an explicit 0 for width or height picks the default size below; the -1 defaults
        // take this branch.
        if (width != 0 && height != 0)
        {
            // 设置x y
            layoutParam.setMargins(x, y,-1,-1);
        }
        else
        {
            // 默认配置占屏幕9成
            int w = getScreenWidth(activity);
            int h = getScreenHeight(activity);
            int p = w>h?h*9/10:w*9/10;
            layoutParam.width = p;
            layoutParam.height = p*4/5;
            layoutParam.gravity = Gravity.CENTER;
        }
        parent.addView(plaqueView, layoutParam);

        // No click views are passed for the plaque.
        data.registerView(parent, null, null);

        container.addADView(parent, "natPlaque");
    }
    /**
     * Detaches the banner, then reports the open as successful and the ad as closed.
     */
    public void closeBanner(ADParam adParam){

        removeAd(adParam);

        adParam.openSuccess();
        adParam.setStatusClosed();
        LogUtil.i("ad-4399","Ad4399NativeAgent natBanner to close");

    }
    /**
     * Renders loaded data into a NativeMsgView whose close control calls closeMsg, registers that
     * view as its own click area and reports the open at once.
     */
    public void openMsg(ADParam adParam, final ADContainer container){

        final NativeAdData data = nativeAds.get(adParam.getId());
        if (data  == null || data.getMediaView() == null){

            adParam.openFail("","natIntersitial unknow error, open failed");
            nativeAds.remove(adParam.getId());

            return;

        }
        LogUtil.i("ad-4399","Ad4399NativeAgent openMsg");

        container.getActivity();

        NativeMsgView nativeMsgView = new NativeMsgView(SDKManager.getInstance().getApplication());
        nativeMsgView.renderView(data, adParam);
        nativeMsgView.setClickCloseListener(new NativeMsgView.CloseClickListener() {
            @Override
            public void closeClicked() {
                closeMsg(adParam);
            }
        });
        List<View> clickViews = new ArrayList<>();
        clickViews.add(nativeMsgView);
        data.registerView(nativeMsgView, clickViews, nativeMsgView.getLayoutParams());

        container.addADView(nativeMsgView, "msg");
        adParam.openSuccess();

    }
    /**
     * Reopens interstitial loading and removes the ad before reporting it opened and closed.
     */
    public void closeInterstitial(ADParam adParam){
        canLoadInterstitial = true;

        removeAd(adParam);

        adParam.openSuccess();
        adParam.setStatusClosed();
        LogUtil.i("ad-4399","Ad4399NativeAgent natIntersitial to close");
    }
    /**
     * Reopens message loading and removes the shown ad; a message request parked for the same code
     * in the meantime is loaded now.
     */
    public void closeMsg(ADParam adParam){

        canLoadMsg = true;

        removeAd(adParam);

        ADParam pending = pendingParams.get(adParam.getCode());
        if (pending != null) {
            // Cleared first so the new load's callback does not replay the same param.
            pendingParams.put(adParam.getCode(), null);
            loadMsg(pending);
        }

        LogUtil.i("ad-4399","Ad4399NativeAgent msg to close");
    }
    /**
     * Starts a banner load unless the last openBanner was under 500 ms ago: an open at t=1000
     * followed by a load at t=1400 fails. A true callback loads any param pending for the same
     * code.
     */
    public void loadBanner(final ADParam adParam){

        if(System.currentTimeMillis() - lastBannerTime < 500){
            adParam.openFail("", "natBanner Too many requests in a short period of time");
            return ;
        }
        LogUtil.i("ad-4399","Ad4399NativeAgent loadBanner");

        loadNativeAd(adParam, -1, -2, new LoadCallback() {
            @Override
            public void onResult(boolean canLoad) {
                ADParam pending = pendingParams.get(adParam.getCode());
                if (canLoad && pending != null) {
                    pendingParams.put(adParam.getCode(), null);
                    loadBanner(pending);
                }
            }
        });
    }
    /**
     * Returns without a load while a loaded interstitial waits to be shown; the callback reopens
     * loading on failure or close and then replays a param pending for this code.
     */
    public void loadInterstitial(final ADParam adParam){

        LogUtil.i("ad-4399","Ad4399NativeAgent loadIntersitial");
        if (!canLoadInterstitial) {
            return ;
        }
        loadNativeAd(adParam, -1, -2, new LoadCallback(){
            @Override
            public void onResult(boolean canLoad){
                canLoadInterstitial = canLoad;
                ADParam pending = pendingParams.get(adParam.getCode());
                if (canLoad && pending != null) {
                    pendingParams.put(adParam.getCode(), null);
                    loadInterstitial(pending);
                }
            }
        });
    }

    /**
     * Parks the request while a message is loading or shown and rejects one within 500 ms of the
     * last accepted request. Otherwise it loads a square ad whose side is the yuans width.
     */
    public void loadMsg(final ADParam adParam){
        LogUtil.i("ad-4399","Ad4399NativeAgent loadMsg -- canLoadMsg:"+canLoadMsg+" -- adParam:"+adParam.getId());
        if (!canLoadMsg)
        {
            pendingParams.put(adParam.getCode(), adParam);
            return ;
        }
        if(System.currentTimeMillis() - lastMsgTime < 500){
            adParam.openFail("", "msg Too many requests in a short period of time");
            return ;
        }
        // Stamped only for accepted requests, so a parked or rejected call does not extend the
        // window.
        lastMsgTime = System.currentTimeMillis();

        LogUtil.i("ad-4399","Ad4399NativeAgent  NativeYuansUtil.getYuansWidth() ; "+ NativeYuansUtil.getYuansWidth());

        // Set before the load starts so calls arriving during it get parked.
        canLoadMsg = false;
        loadNativeAd(adParam, NativeYuansUtil.getYuansWidth(), NativeYuansUtil.getYuansWidth(), new LoadCallback() {
            @Override
            public void onResult(boolean canLoad) {
                // false after data arrives keeps later calls parked until closeMsg; true after an
                // error or close lets a pending param load now.
                canLoadMsg = canLoad;
                LogUtil.i("ad-4399","Ad4399NativeAgent canload -- canLoadMsg:"+canLoadMsg);
                ADParam pending = pendingParams.get(adParam.getCode());
                if (canLoad && pending != null) {
                    pendingParams.put(adParam.getCode(), null);
                    loadMsg(pending);
                }
            }
        });
    }
}
