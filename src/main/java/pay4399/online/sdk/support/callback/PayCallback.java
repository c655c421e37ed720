package pay4399.online.sdk.support.callback;

import com.brilavan.pay.manager.PayParams;

/**
 * Told the operate center's answer to a recharge, with the params of that pay.
 */
public interface PayCallback {
    void onFail(String errorMsg, PayParams payParams);

    void onSuccess(PayParams payParams);
}
