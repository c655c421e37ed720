/*
 * Wraps one AdUnionRewardVideo for one ADParam, passing each SDK callback to the param's status
 * methods and then to an optional RewardVideoListener. The constructor creates the video object;
 * showVideo plays it only when it reports ready and otherwise fails the open with -16; closeVideo
 * releases it and reports the ad closed. Every callback is ignored while the param is null.
 */
package ad4399;

import android.app.Activity;

import com.mob4399.adunion.AdUnionRewardVideo;
import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;

public class Ad4399VideoAgent {

    /**
     * Each event arrives after the param has been updated; onFailed gets the SDK's message as eid.
     */
    public interface RewardVideoListener
    {
        void onClicked(ADParam adParam);
        void onShow(ADParam adParam);
        void onClosed(ADParam adParam);
        void onComplete(ADParam adParam);
        void onFailed(String eid, ADParam adParam);
        void onLoaded(ADParam adParam);
    }

    private ADParam adParam;
    private RewardVideoListener listener;

    private AdUnionRewardVideo rewardVideo;
    // 0 until the first load callback, then 1
    private int loadState;

    public Ad4399VideoAgent(Activity activity, ADParam adParam, RewardVideoListener listener) {

        this.listener = listener;
        this.adParam = adParam;

        // The param's code selects the ad unit requested.
        this.rewardVideo = new AdUnionRewardVideo(activity, adParam.getCode(), new OnAuRewardVideoAdListener() {
            @Override
            public void onVideoAdLoaded() {
                if (Ad4399VideoAgent.this.adParam!=null) {

                    // Only the first loaded callback is reported, since no code sets loadState
                    // back to 0.
                    if (loadState == 0){

                        LogUtil.i("ad-4399","Ad4399Video onVideoAdLoaded id" + Ad4399VideoAgent.this.adParam.getId());

                        loadState = 1;

                        Ad4399VideoAgent.this.adParam.onDataLoaded();
                        Ad4399VideoAgent.this.adParam.setStatusLoadSuccess();
                        if(Ad4399VideoAgent.this.listener != null){
                            Ad4399VideoAgent.this.listener.onLoaded(Ad4399VideoAgent.this.adParam);
                        }

                    }
                }
            }

            @Override
            public void onVideoAdShow() {
                if (Ad4399VideoAgent.this.adParam!=null) {
                    Ad4399VideoAgent.this.adParam.onADShow();
                    if (Ad4399VideoAgent.this.listener!=null){
                        Ad4399VideoAgent.this.listener.onShow(Ad4399VideoAgent.this.adParam);
                    }
                }
            }

            @Override
            public void onVideoAdComplete() {
                if (Ad4399VideoAgent.this.adParam != null) {
                    if (Ad4399VideoAgent.this.listener != null){
                        Ad4399VideoAgent.this.listener.onComplete(Ad4399VideoAgent.this.adParam);
                    }
                }

            }

            @Override
            public void onVideoAdClosed() {

                if (Ad4399VideoAgent.this.adParam != null) {

                    Ad4399VideoAgent.this.adParam.openSuccess();
                    Ad4399VideoAgent.this.adParam.setStatusClosed();
                    if (Ad4399VideoAgent.this.listener != null){
                        Ad4399VideoAgent.this.listener.onClosed(Ad4399VideoAgent.this.adParam);
                    }
                }
            }

            @Override
            public void onVideoAdFailed(String s) {
                if (Ad4399VideoAgent.this.adParam != null) {
                    // The failure is stored with code -20 and the SDK message.
                    Ad4399VideoAgent.this.adParam.setStatusLoadFail("-20", s,"", s);
                    if (Ad4399VideoAgent.this.listener != null){
                        Ad4399VideoAgent.this.listener.onFailed(s, Ad4399VideoAgent.this.adParam);
                    }
                }
            }

            @Override
            public void onVideoAdClicked() {
                if (Ad4399VideoAgent.this.adParam != null) {
                    Ad4399VideoAgent.this.adParam.onClicked();
                    if (Ad4399VideoAgent.this.listener != null){
                        Ad4399VideoAgent.this.listener.onClicked(Ad4399VideoAgent.this.adParam);
                    }
                }
            }
        });


    }

    /**
     * Reports a failure on the param passed here, which may differ from the one given at
     * construction.
     */
    public boolean showVideo(ADParam adParam)
    {
        if(rewardVideo.isReady())
        {
            rewardVideo.show();

            return true;
        }

        adParam.openFail("-16", "video no ready", "", "");

        return false;
    }

    /**
     * Releases the SDK video before marking the param opened and closed.
     */
    public void closeVideo(ADParam adParam)
    {
        rewardVideo.release();

        adParam.openSuccess();
        adParam.setStatusClosed();
    }

}
