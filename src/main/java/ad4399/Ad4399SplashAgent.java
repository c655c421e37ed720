/*
 * Shows a splash ad in a full-screen layout and reports what happens either to an ADParam or, when
 * none is set, through ADParam.splashTrack with the stored code. openSplash places the layout,
 * asks AdUnionSplash to load into splash_container with this object as listener, and starts a
 * 7-second timer. Exposure cancels the timer and marks the ad loaded, while dismissal, click, load
 * failure and timeout each end in cancelSplash, which stops the timer and removes the layout.
 * openSplashForParam sets param and code first; calling openSplash directly keeps whatever param
 * and code are already stored.
 */
package ad4399;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.libAD.ad4399.R;
import com.mob4399.adunion.AdUnionSplash;
import com.mob4399.adunion.listener.OnAuSplashAdListener;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;

public class Ad4399SplashAgent implements OnAuSplashAdListener{
    private String tag = "Ad4399Splash";
    /**
     * Ad holder inside the splash layout; exposure paints it white.
     */
    private ViewGroup splashContainer;
    private CountDownTimer timer;
    /**
     * Set only by openSplashForParam; while null, events go to splashTrack.
     */
    private ADParam adParam = null;
    /**
     * True after exposure; decides whether a dismissal counts as success or failure.
     */
    private boolean loaded = false;
    private String code = "";
    private RelativeLayout splashLayout = null;

    private void cancelSplash()
    {
        if(timer != null){ timer.cancel(); }
        removeSplash();
    }

    /**
     * Replaces any running timer with one that ticks every 100 ms without acting; on finish it
     * reports a timeout, as -15 to the param, and removes the splash.
     */
    private void createTimer(long waitTime)
    {
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(waitTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                LogUtil.i("ad-4399",tag + " Ad4399SplashActivity timeout onFinish");
                if(adParam != null)
                {
                    adParam.openFail("-15", "splash load ad timeout");
                }else{
                    ADParam.splashTrack("ad4399", ADParam.EVENTStatus.LOADFAIL, code);
                }
                cancelSplash();
            }
        };
    }

    public void prepareSplash(ADParam prepareAdPara)
    {

    }

    /**
     * Detaches the layout in a runnable posted to it, so the removal runs on its UI thread after
     * pending work; the close is reported right away.
     */
    private void removeSplash(){
        LogUtil.i("ad-4399",tag + " removeSplash");
        if (splashLayout != null) {
            splashLayout.post(new Runnable() {
                public void run() {
                    // 关闭界面
                    splashLayout.removeAllViews();
                    splashLayout.setVisibility(View.INVISIBLE);
                    if( splashLayout.getParent() !=null ){
                        ((ViewGroup)splashLayout.getParent()).removeView(splashLayout);    //必须先将当前的view对象从其父视图中移除
                    }
                }
            });
        }
        if (adParam != null){
            adParam.setStatusClosed();
        }else{
            ADParam.splashTrack("ad4399",ADParam.EVENTStatus.CLOSE,code);
        }
    }

    public void openSplash(String stCode, ADContainer container)
    {
        LogUtil.i("ad-4399",tag + " openSplash - id = " + stCode);
        Activity act;
        if(container != null) {
            act = container.getActivity();
        }else{
            act = SDKManager.getInstance().getCurrentActivity();
        }
        loaded = false;

        // Reuses a splash layout already in the activity, taken out of its parent first, and
        // inflates one only if none is found.
        splashLayout = act.findViewById(R.id.ad4399_splash_layout);
        if (splashLayout == null) {
            splashLayout = (RelativeLayout) LayoutInflater.from(act).inflate(R.layout.m4399_activity_splash, null);
        } else {
            UIConmentUtil.removeView(splashLayout);
        }
        if(container != null) {
            container.addADView(splashLayout, "splash");
        }else{
            SDKManager.getInstance().getLayout("splash").addView(splashLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Without a param the layout gets the default splash background.
        if(adParam == null) {
            splashLayout.setBackgroundResource(R.drawable.bg_splash_vigame);
        }

        // Looked up after the layout is added, so the activity's view tree already contains it.
        splashContainer=act.findViewById(R.id.splash_container);
        AdUnionSplash adUnionSplash = new AdUnionSplash();
        adUnionSplash.loadSplashAd(act,splashContainer,stCode,this);

        // With no exposure within 7000 ms, the timer ends the splash as failed.
        createTimer(7000L);
        timer.start();
    }

    void openSplashForParam(String stCode, ADParam param, ADContainer container)
    {
        LogUtil.i("ad-4399",tag + " openSplash - code=" + stCode);
        adParam = param;
        code = stCode;
        openSplash(stCode, container);
    }

    public boolean isLoaded(){
        return loaded;
    }

    @Override
    public void onSplashDismissed() {
        LogUtil.i("ad-4399",tag + " Splash ad dismissed");
        // A dismissal before exposure counts as a failed load, -13 for a param.
        if(adParam != null){
            if(loaded){
                adParam.openSuccess();
            }else{
                adParam.openFail("-13", "splash ad load failed");
            }
        }else{
            if(loaded) {
                ADParam.splashTrack("ad4399", ADParam.EVENTStatus.SHOW, code);
            }else{
                ADParam.splashTrack("ad4399", ADParam.EVENTStatus.LOADFAIL, code);
            }
        }
        cancelSplash();
    }

    @Override
    public void onSplashClicked() {
        LogUtil.i("ad-4399",tag + " Splash ad clicked");
        if (adParam != null){
            adParam.onClicked();
            adParam.openSuccess();
        }else{
            ADParam.splashTrack("ad4399",ADParam.EVENTStatus.CLICKED,code);
        }
        cancelSplash();
    }

    @Override
    public void onSplashExposure() {
        LogUtil.i("ad-4399",tag + " Splash ad exposure");
        // Stopping the timeout keeps a shown ad from being cut off.
        if(timer != null) { timer.cancel(); }
        splashContainer.setBackgroundColor(Color.WHITE);
        // An empty click listener makes the container take taps without acting on them.
        splashContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        if (adParam != null) {
            adParam.onDataLoaded();
            adParam.onADShow();
        }else{
            ADParam.splashTrack("ad4399",ADParam.EVENTStatus.SHOW,code);
        }
        loaded = true;
    }

    @Override
    public void onSplashLoadFailed(String msg) {
        LogUtil.i("ad-4399",tag + " Splash ad load failed:"+ msg);
        // Without a param a load failure is only logged here; cancelSplash still records the close
        // through splashTrack.
        if (adParam != null) {
            adParam.openFail("-5", msg);
        }

        cancelSplash();
    }
}
