/*
 * Connects the 4399 ad union SDK to the ADParam status callbacks for banners, interstitials,
 * full-screen videos, reward videos and splash. A load call creates an SDK object and stores it in
 * a SparseArray keyed by the param id. The matching open call looks it up by that id, and close
 * calls release it and remove the entry. Flags such as canLoadVideo, canShowInterstitial,
 * bannerLoading and bannerAdded limit how many loads of a kind run at once, and the SDK listener
 * callbacks reset them. Splash work is handed to Ad4399SplashAgent.
 */
package ad4399;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.AdUnionFullScreenVideo;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.listener.OnAuBannerAdListener;
import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class Ad4399Agent {
    /**
     * Created by the first openBanner and reused by every later banner open, so only one SDK
     * banner listener exists.
     */
    private AdUnionBanner bannerAd;
    /**
     * Last view delivered by onBannerLoaded, whether or not it was added. closeBanner removes it
     * from its parent.
     */
    private View bannerView;
    private int bannerViewHash;
    /**
     * Set true by openBanner and false by closeBanner. A view that loads while this is false is
     * kept in bannerView but not added to the container.
     */
    private boolean bannerVisible = true;
    /**
     * True once a loaded view has been added. While it is true, openBanner does not call loadAd
     * again.
     */
    private boolean bannerAdded = false;
    /**
     * True from loadAd until onBannerLoaded or onBannerFailed.
     */
    private boolean bannerLoading = false;
    /**
     * Param and container of the most recent openBanner. The banner listener reads them when each
     * callback fires.
     */
    private ADParam bannerParam;
    private ADContainer bannerContainer;
    /**
     * Interstitial taken out of interstitialAds by openInterstitial. It is held until
     * closeInterstitial destroys it or the closed callback clears it.
     */
    private AdUnionInterstitial interstitialAd;
    /**
     * Reward video agents keyed by param id. An entry lives from loadVideo until closeVideo or a
     * load failure.
     */
    private SparseArray<Ad4399VideoAgent> videoAgents = new SparseArray<>();
    /**
     * Interstitials that are loaded or loading but not yet opened, keyed by param id.
     */
    private SparseArray<AdUnionInterstitial> interstitialAds = new SparseArray<>();
    /**
     * Params whose full-screen video has shown; the close callback empties it. Click and close
     * report to its entry only when it holds exactly one.
     */
    private List<ADParam> openedParams = new ArrayList<>();
    private boolean canLoadVideo = true;
    /**
     * False from an accepted loadInterstitial until the load fails, the ad closes, or
     * openInterstitial finds nothing for its id.
     */
    private boolean canShowInterstitial = true;
    /**
     * Time in milliseconds of the last accepted interstitial load. It feeds the 1000 ms gap check.
     */
    private long lastInterstitialTime = 0;
    /**
     * Param of the latest openInterstitial. The closed and clicked callbacks report to it, not to
     * the param that did the load.
     */
    private ADParam currentParam;
    private Ad4399SplashAgent splashAgent;
    /**
     * Interstitial loads turned away by the gate. They wait here for the current interstitial to
     * close or fail.
     */
    private List<ADParam> pendingParams = new ArrayList<ADParam>();
    private SparseArray<AdUnionFullScreenVideo> fullScreenVideos = new SparseArray<>();

    /**
     * The SDK video is built with the current activity's orientation. Load results go to adParam.
     * Show, close and click go to the shown param when openedParams holds exactly one, or else to
     * adParam.
     */
    public void loadFullScreenVideo(final ADParam adParam) {
        LogUtil.i("ad-4399", "Ad4399Agent FullScreenVideo load,id" + adParam.getId());
        // Only one full-screen video object is held at a time. A load while one is held fails.
        // The entry is removed on load failure or by closeFullScreenVideo, which allows the next
        // load.
        if (fullScreenVideos.size()==0){
            LogUtil.i("Ad4399Agent", "FullScreenVideo load AdUnionFullScreenVideo,id" + adParam.getId());
            final AdUnionFullScreenVideo fullScreenVideo = new AdUnionFullScreenVideo(SDKManager.getInstance().getCurrentActivity(), adParam.getCode(), SDKManager.getInstance().getCurrentActivity().getResources().getConfiguration().orientation, new OnAuFullScreenVideoAdListener() {
                @Override
                public void onAdVideoBarClick() {
                    LogUtil.i("ad-4399", "Ad4399Agent FullScreenVideo onAdVideoBarClick,id" + adParam.getId());
                    if (openedParams.size()==1 && openedParams.get(0)!=null){
                        openedParams.get(0).onClicked();
                    }else {
                        adParam.onClicked();
                    }

                }

                @Override
                public void onVideoAdClosed() {
                    LogUtil.i("ad-4399", "Ad4399Agent FullScreenVideo onVideoAdClosed,id" + adParam.getId());
                    // The close is reported, then openedParams is emptied for the next show. The
                    // fullScreenVideos entry stays until closeFullScreenVideo, so a new load still
                    // fails until then.
                    if (openedParams.size()==1 && openedParams.get(0)!=null){
                        openedParams.get(0).openSuccess();
                        openedParams.get(0).setStatusClosed();
                    }else {
                        adParam.openSuccess();
                        adParam.setStatusClosed();
                    }
                    openedParams.clear();

                }

                @Override
                public void onVideoAdComplete(boolean b) {
                    LogUtil.i("ad-4399", "Ad4399Agent FullScreenVideo onVideoAdComplete,id" + adParam.getId());
                }

                @Override
                public void onVideoAdFailed(String s) {
                    LogUtil.e("ad-4399", "Ad4399Agent FullScreenVideo load failed:" + s + ",id" + adParam.getId());
                    // On failure the entry is dropped, so the next loadFullScreenVideo can create
                    // a fresh object.
                    adParam.setStatusLoadFail("", s);
                    fullScreenVideos.remove(adParam.getId());

                }

                @Override
                public void onVideoAdLoaded() {
                    LogUtil.i("ad-4399", "Ad4399Agent FullScreenVideo onVideoAdLoaded,id" + adParam.getId());
                    adParam.onDataLoaded();
                    adParam.setStatusLoadSuccess();

                }

                @Override
                public void onVideoAdShow() {
                    LogUtil.i("ad-4399", "Ad4399Agent FullScreenVideo onVideoAdShow,id" + adParam.getId());
                    adParam.onADShow();
                    // Records the shown param so that the click and close callbacks can report to
                    // it.
                    openedParams.add(adParam);

                }
            });
            fullScreenVideos.put(adParam.getId(), fullScreenVideo);
        }else {
            LogUtil.i("ad-4399", "Ad4399Agent FullScreenVideo add to list. id" + adParam.getId());
            // Fails at once instead of queueing, so the caller must load again after the held
            // video is closed.
            adParam.setStatusLoadFail("", "another AdUnionFullScreenVideo is held");
        }
    }

    /**
     * Returns true only for a non-null context whose active network exists and reports itself
     * available. A null context or no active network gives false.
     */
    private static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = mgr.getActiveNetworkInfo();
            if (ni != null) {
                return ni.isAvailable();
            }
        }
        return false;
    }

    /**
     * Reports success without any SDK request. The splash is fetched and shown in openSplash.
     */
    public void loadSplash(ADParam adParam) {
        // Do nothing on 4399 SDK.
        adParam.setStatusLoadSuccess();
    }

    /**
     * Releases the SDK object if there is one. It then reports open success and closed to adParam
     * even when no object existed, and removes the entry so that loadFullScreenVideo can create
     * another.
     */
    public void closeFullScreenVideo(ADParam adParam) {
        AdUnionFullScreenVideo fullScreenVideo = fullScreenVideos.get(adParam.getId());
        if (fullScreenVideo != null) {
            fullScreenVideo.release();
        }
        adParam.openSuccess();
        adParam.setStatusClosed();
        fullScreenVideos.remove(adParam.getId());
    }

    /**
     * The video agent is stored by id right away, before any load callback, so openVideo can find
     * it. onFailed removes it, while after onClosed it stays until closeVideo.
     */
    public void loadVideo(ADParam adParam) {
        // Only one reward video load runs at a time. The flag is cleared here and set again only
        // by onFailed or onClosed. A load before either callback fails.
        if (!canLoadVideo) {
            LogUtil.i("ad-4399", "Ad4399Agent loadVideo id=" + adParam.getId() + " -- canLoadVideo=" + canLoadVideo);
            adParam.setStatusLoadFail("", "video is already loading");
            return;
        }
        canLoadVideo = false;
        // This listener only logs, resets canLoadVideo and, on failure, drops the agent from
        // videoAgents.
        Ad4399VideoAgent videoAgent = new Ad4399VideoAgent(SDKManager.getInstance().getCurrentActivity(), adParam, new Ad4399VideoAgent.RewardVideoListener() {
            @Override
            public void onLoaded(ADParam adParam) {
                LogUtil.i("ad-4399", "Ad4399Agent loadVideo id=" + adParam.getId() + " -- onVideoAdLoaded");
            }

            @Override
            public void onFailed(String s, ADParam adParam) {
                canLoadVideo = true;
                videoAgents.remove(adParam.getId());
                LogUtil.i("ad-4399", "Ad4399Agent loadVideo id=" + adParam.getId() + " -- onVideoAdFailed:" + s);
            }

            @Override
            public void onComplete(ADParam adParam) {
                LogUtil.i("ad-4399", "Ad4399Agent loadVideo id=" + adParam.getId() + " -- onVideoAdComplete");
            }

            @Override
            public void onClosed(ADParam adParam) {
                canLoadVideo = true;
                LogUtil.i("ad-4399", "Ad4399Agent loadVideo id=" + adParam.getId() + " -- onVideoAdClosed");
            }

            @Override
            public void onClicked(ADParam adParam) {
                LogUtil.i("ad-4399", "Ad4399Agent loadVideo id=" + adParam.getId() + " -- onVideoAdClicked");
            }

            @Override
            public void onShow(ADParam adParam) {
                LogUtil.i("ad-4399", "Ad4399Agent loadVideo id=" + adParam.getId() + " -- onVideoAdShow");
            }
        });
        videoAgents.put(adParam.getId(), videoAgent);
    }

    /**
     * The interstitial is removed from interstitialAds on open, so each loaded one can be opened
     * once. It is kept in interstitialAd so that closeInterstitial can destroy it.
     */
    public void openInterstitial(ADParam adParam) {
        LogUtil.i("ad-4399", "Ad4399Agent openIntersitial");
        currentParam = adParam;
        interstitialAd = interstitialAds.get(adParam.getId());
        interstitialAds.remove(adParam.getId());
        if (interstitialAd != null) {
            LogUtil.i("ad-4399", "Ad4399Agent openIntersitial success");
            adParam.onADShow();
            interstitialAd.show();
        } else {
            // With nothing loaded for this id, the gate is reopened and every queued load is
            // failed, so that later loads are not held back and queued params get an answer.
            canShowInterstitial = true;
            if (pendingParams.size() > 0) {
                for (int i=0;i<pendingParams.size();i++){
                    pendingParams.get(i).setStatusLoadFail("", "AdUnionInterstitial is null");
                }
                pendingParams.clear();
            }
            adParam.openFail("", "AdUnionInterstitial is null");
        }
    }


    /**
     * Shows only when an object exists for the id and the SDK reports it ready. Otherwise it fails
     * at once. Show and close results arrive through the listener set up in loadFullScreenVideo.
     */
    public void openFullScreenVideo(ADParam adParam) {
        LogUtil.i("ad-4399", "Ad4399Agent open FullScreenVideo,id" + adParam.getId());
        AdUnionFullScreenVideo fullScreenVideo = fullScreenVideos.get(adParam.getId());
        if (fullScreenVideo != null && fullScreenVideo.isReady()) {
            fullScreenVideo.show();
        } else {
            adParam.openFail("", "AdUnionFullScreenVideo is null");
        }

    }

    /**
     * Works only with an agent stored by loadVideo under the same id.
     */
    public void openVideo(ADParam adParam) {
        Ad4399VideoAgent videoAgent = videoAgents.get(adParam.getId());
        if (videoAgent != null) {
            LogUtil.i("ad-4399", "Ad4399Agent openVideo  " + adParam.getId());
            videoAgent.showVideo(adParam);
        } else {
            LogUtil.i("ad-4399", "Ad4399Agent openVideo:Please load the Ad first");
            adParam.openFail("", "Please load the Ad first");
        }
    }

    /**
     * Passes the param to the splash agent's prepareSplash whatever its type. It then destroys and
     * removes any interstitial still waiting to be opened under that id. An interstitial already
     * opened lives in interstitialAd and is not touched here.
     */
    public void destroyAd(ADParam adParam) {
        if (splashAgent != null) {
            splashAgent.prepareSplash(adParam);
        }
        if (interstitialAds.get(adParam.getId()) != null) {
            interstitialAds.get(adParam.getId()).onDestroy();
            interstitialAds.remove(adParam.getId());
        }
    }

    public void openBanner(final ADParam adParam, final ADContainer adContainer) {
        bannerVisible = true;
        // The network check comes first. On failure, openFail is reported and no banner state
        // other than bannerVisible is changed.
        if (!isNetworkAvailable(SDKManager.getInstance().getCurrentActivity())) {
            LogUtil.i("ad-4399", "Ad4399Agent openBanner,network is not available.");
            adParam.openFail("", "openBanner failed, network is not available.");
            return;
        }
        LogUtil.i("ad-4399", "Ad4399Agent openBanner,id=" + adParam.getId());
        // One AdUnionBanner is created and reused. Its listener reports to the param and container
        // of the latest openBanner.
        bannerParam = adParam;
        bannerContainer = adContainer;
        if (bannerAd == null) {
            // The listener reads bannerParam and bannerContainer when each callback fires, so it
            // always reports to the latest openBanner and not to the one that created it.
            bannerAd = new AdUnionBanner(SDKManager.getInstance().getCurrentActivity(), adParam.getCode(), new OnAuBannerAdListener() {
                @Override
                public void onBannerLoaded(View view) {
                    bannerView = view;
                    bannerLoading = false;
                    // Sets the pivot for scaling and rotation to the view's top edge.
                    view.setPivotY(0);
                    // A view with the same hashCode as the last one handled returns here. No
                    // layout is rebuilt and no show callbacks are sent again. closeBanner clears
                    // the hash, so a view shown again after a close is added again.
                    if (bannerViewHash == view.hashCode()) {
                        return;
                    }
                    bannerViewHash = view.hashCode();
                    LogUtil.i("ad-4399", "Ad4399Agent banner onBannerLoaded,id=" + bannerParam.getId());
                    // The view is detached from any former parent first, because Android's addView
                    // throws for a view that already has a parent.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    if (bannerVisible) {
                        bannerAdded = true;
                        // The height is 50 dp, plus 5 dp for a UnifiedBannerView. At a density of
                        // 2.0 that is about 100 px, or about 110 px.
                        int height = DipUtils.dip2px(SDKManager.getInstance().getApplication(), 50f);
                        if (view instanceof UnifiedBannerView) {
                            height += DipUtils.dip2px(SDKManager.getInstance().getApplication(), 5f);
                        }
                        // The ad view is centred inside its wrapper. The wrapper itself sits at
                        // the bottom centre of the container.
                        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
                        lp.gravity = Gravity.CENTER;
                        FrameLayout bannerAdLayout = new FrameLayout(bannerContainer.getActivity());
                        bannerAdLayout.addView(view, lp);

                        LayoutParams btnlp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
                        btnlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        bannerAdLayout.setLayoutParams(btnlp);
                        bannerContainer.addADView(bannerAdLayout, "banner");
                        bannerParam.onDataLoaded();
                        bannerParam.onADShow();
                        bannerParam.openSuccess();
                    }
                }

                @Override
                public void onBannerFailed(String s) {
                    LogUtil.e("ad-4399", "Ad4399Agent banner,id=" + bannerParam.getId() + ",  onBannerFailed" + s);
                    // Failure goes to the latest param. bannerAdded stays false, so the next
                    // openBanner starts a new load.
                    bannerParam.openFail("", s);
                    bannerLoading = false;
                }

                @Override
                public void onBannerClicked() {
                    LogUtil.i("ad-4399", "Ad4399Agent banner onBannerClicked,id=" + bannerParam.getId());
                    bannerParam.onClicked();
                }

                @Override
                public void onBannerClosed() {
                    LogUtil.i("ad-4399", "Ad4399Agent banner onBannerClosed,id=" + bannerParam.getId());
                    // An SDK-side close goes through closeBanner, so the flags reset the same way
                    // as for a caller-side close.
                    closeBanner(bannerParam);
                }
            });
        }
        // A second openBanner while a load is running or a view is shown starts no new load. It
        // only updates bannerParam, bannerContainer and bannerVisible.
        if (!bannerLoading && !bannerAdded) {
            bannerLoading = true;
            bannerAd.loadAd();
        }
    }

    /**
     * A new splash agent replaces the old one on every call. isSplashReady and destroyAd use only
     * the latest one.
     */
    public void openSplash(String code, ADParam adParam, ADContainer adContainer) {
        LogUtil.i("ad-4399", "Ad4399Agent openSplash  code:" + code);
        splashAgent = new Ad4399SplashAgent();
        splashAgent.openSplashForParam(code, adParam, adContainer);
    }

    public boolean isSplashReady() {
        if (splashAgent != null) {
            return splashAgent.isLoaded();
        }
        return false;
    }


    /**
     * Resets the flags and hash so that the next openBanner loads and adds again. bannerAd is kept
     * for reuse. A load that finishes after this is not added, because bannerVisible is false.
     */
    public void closeBanner(ADParam adParam) {
        bannerVisible = false;

        bannerAdded = false;
        bannerViewHash = 0;
        if (bannerView != null) {
            UIConmentUtil.removeView(bannerView);
        }
        adParam.setStatusClosed();
    }

    /**
     * Destroys the interstitial taken by openInterstitial. canShowInterstitial is reset by the
     * closed callback, not here.
     */
    public void closeInterstitial(ADParam adParam) {
        adParam.setStatusClosed();
        if (interstitialAd != null) {
            interstitialAd.onDestroy();
            interstitialAd = null;
        }
        LogUtil.i("ad-4399", "Ad4399Agent closeIntersitial");
    }

    /**
     * The entry is removed even when no agent exists, so a later openVideo fails until loadVideo
     * runs again.
     */
    public void closeVideo(ADParam adParam) {
        Ad4399VideoAgent videoAgent = videoAgents.get(adParam.getId());
        if (videoAgent != null) {
            LogUtil.i("ad-4399", "Ad4399Agent closeVideo  " + adParam.getId());
            videoAgent.closeVideo(adParam);
        } else {
            LogUtil.i("ad-4399", "Ad4399Agent closeVideo:Please load the Ad first");
        }
        videoAgents.remove(adParam.getId());
    }

    /**
     * Reports success without an SDK request. The banner is requested in openBanner.
     */
    public void loadBanner(ADParam adParam) {
        LogUtil.i("ad-4399", "Ad4399Agent loadBanner  adParam.getId:" + adParam.getId());
        adParam.setStatusLoadSuccess();
    }

    /**
     * The SDK object is stored under the param id as soon as it is created, and openInterstitial
     * takes it from there. Its listener reports load results to adParam, and close and click to
     * currentParam.
     */
    public void loadInterstitial(final ADParam adParam) {
        LogUtil.i("ad-4399", "Ad4399Agent loadIntersitial adParam.getId:" + adParam.getId());
        LogUtil.i("ad-4399", "Ad4399Agent loadIntersitial canload="+canShowInterstitial);
        // Loads are gated by canShowInterstitial and by a gap of more than 1000 ms since the last
        // accepted load. A call 800 ms after it is queued in pendingParams, and hears back when
        // the current interstitial closes or fails.
        if (canShowInterstitial && System.currentTimeMillis() - lastInterstitialTime > 1000) {
            lastInterstitialTime = System.currentTimeMillis();
            canShowInterstitial = false;
            OnAuInterstitialAdListener listener = new OnAuInterstitialAdListener() {
                @Override
                public void onInterstitialLoaded() {

                    LogUtil.i("ad-4399", "Ad4399Agent Intertitial load success插屏加载成功,id=" + adParam.getId());
                    adParam.onDataLoaded();
                    adParam.setStatusLoadSuccess();
                }

                @Override
                public void onInterstitialLoadFailed(String s) {
                    adParam.setStatusLoadFail("", s);
                    LogUtil.e("ad-4399", "Ad4399Agent onInterstitialLoadFailed " + s);
                    // Drops the failed object, reopens the gate and fails every queued load with
                    // the same message.
                    interstitialAds.remove(adParam.getId());
                    canShowInterstitial = true;
                    if (pendingParams.size() > 0) {
                        for (int i=0;i<pendingParams.size();i++){
                            pendingParams.get(i).setStatusLoadFail("", s);
                        }
                        pendingParams.clear();
                    }

                }

                @Override
                public void onInterstitialClosed() {
                    LogUtil.i("ad-4399", "Ad4399Agent Intertitial closed,id=" + adParam.getId());
                    // Close is reported to the param that opened the ad, which can differ from the
                    // one that loaded it.
                    currentParam.openSuccess();
                    currentParam.setStatusClosed();
                    interstitialAd = null;
                    canShowInterstitial = true;

                    if (pendingParams.size() > 0) {
                        // Only the most recently queued param is loaded again, and then the queue
                        // is emptied. For a queue of A, B, C, only C is passed to
                        // loadInterstitial, and A and B get no further status from here.
                        loadInterstitial(pendingParams.get(pendingParams.size()-1));
                        pendingParams.clear();
                    }
                }

                @Override
                public void onInterstitialClicked() {
                    LogUtil.i("ad-4399", "Ad4399Agent Intertitial clicked");
                    currentParam.onClicked();
                }
            };
            AdUnionInterstitial adUnionInterstitial = new AdUnionInterstitial(SDKManager.getInstance().getCurrentActivity(), adParam.getCode(), listener);
            interstitialAds.put(adParam.getId(), adUnionInterstitial);
        } else {
            LogUtil.i("ad-4399", "Ad4399Agent loadIntersitial pendingParams.add:" + adParam.getId());
            pendingParams.add(adParam);
        }
    }
}
