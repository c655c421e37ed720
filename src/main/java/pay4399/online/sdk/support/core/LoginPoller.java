package pay4399.online.sdk.support.core;

import java.util.concurrent.Future;

/**
 * Run again and again by a scheduler. Does nothing until login has been checked; then, while the
 * player is not logged in, asks its listener for a login, and once logged in cancels its own
 * future so that polling stops.
 */
public class LoginPoller implements Runnable {

    public interface LoginListener {
        void onLoginRequired();
    }

    private volatile Future<?> future;
    private volatile LoginListener loginListener;
    private volatile boolean loginChecked;

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLoginChecked(boolean loginChecked) {
        this.loginChecked = loginChecked;
    }

    @Override
    public void run() {
        if (!loginChecked) {
            return;
        }
        if (LoginStatus.getLoginState() == LoginStatus.LOGGED_IN) {
            if (future != null) {
                future.cancel(false);
            }
            return;
        }
        if (loginListener != null) {
            loginListener.onLoginRequired();
        }
    }
}
