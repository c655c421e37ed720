/*
 * Stand-in for the host framework's pay agent base (com.brilavan.pay.manager.BasePayAgent): reads
 * the fee file that the agent names from the assets, keeps whether init finished, and reports each
 * finished pay to the host's listener.
 */
package com.brilavan.pay.manager;

import android.app.Activity;
import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;

import java.io.InputStream;

public abstract class BasePayAgent {

    public interface PayFinishListener {
        void onPayFinish(PayParams payParams);
    }

    protected FeeInfo mFeeInfo;
    private boolean inited;
    private PayFinishListener payFinishListener;

    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, PayParams payParams);

    public abstract int getPayType();

    public abstract int getPayAttribute();

    public abstract String getFeeInfoFileName();

    public void setPayFinishListener(PayFinishListener payFinishListener) {
        this.payFinishListener = payFinishListener;
    }

    protected boolean initFeeInfo(Context context) {
        try (InputStream in = context.getAssets().open(getFeeInfoFileName())) {
            mFeeInfo = FeeInfo.parse(in);
            return true;
        } catch (Exception e) {
            LogUtil.e("BasePayAgent", "fee info " + getFeeInfoFileName() + " unreadable: " + e);
            return false;
        }
    }

    protected void onInitFinish() {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    protected void onPayFinish(PayParams payParams) {
        LogUtil.i("BasePayAgent", "pay " + payParams.getPayId() + " result=" + payParams.getPayResult()
                + " reason=" + payParams.getReason());
        if (payFinishListener != null) {
            payFinishListener.onPayFinish(payParams);
        }
    }
}
