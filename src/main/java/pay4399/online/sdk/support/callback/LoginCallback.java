package pay4399.online.sdk.support.callback;

/**
 * Told once how the login that a pay waits for ended.
 */
public interface LoginCallback {
    void onLoginSuccess();

    void onFail(String msg);
}
