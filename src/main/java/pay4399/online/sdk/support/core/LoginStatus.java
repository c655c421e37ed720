package pay4399.online.sdk.support.core;

/**
 * The player's 4399 login state: -1 never logged in, 0 a login running, 1 the last login failed,
 * 2 logged in. Read from the poller's thread and written from the main thread.
 */
public class LoginStatus {
    public static final int NEVER = -1;
    public static final int RUNNING = 0;
    public static final int FAILED = 1;
    public static final int LOGGED_IN = 2;

    private static volatile int loginState = NEVER;

    public static int getLoginState() {
        return loginState;
    }

    static void setLoginState(int state) {
        loginState = state;
    }
}
