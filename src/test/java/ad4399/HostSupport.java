/*
 * Base for the Robolectric tests of both adapters. Before each test the singletons are cleared
 * through their static fields by reflection, the login state goes back to NEVER and the splash
 * tracks are emptied, so nothing leaks between tests; then a new activity and container are made.
 * Helpers run the main looper, build ADParams and find views by tag.
 */
package ad4399;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import cn.m4399.operate.OperateCenter;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.kinetic.api.CoreManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pay4399.online.sdk.support.core.LoginStatus;
import pay4399.online.sdk.support.core.SdkManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

/**
 * Plays the host for the tests: a fresh activity handed to SDKManager, and the singletons that the
 * host and the SDKs keep for the life of a process set back before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostSupport {
    protected Activity activity;
    protected ADContainer container;

    @Before
    public void setUpHost() throws Exception {
        // Each listed class must keep its singleton in a static field named exactly "instance";
        // otherwise getDeclaredField throws and setup fails.
        for (Class<?> type : new Class<?>[]{Ad4399Manager.class, Ad4399Init.class, SDKManager.class, CoreManager.class,
                OperateCenter.class, SdkManager.class}) {
            setStatic(type, "instance", null);
        }
        setStatic(LoginStatus.class, "loginState", LoginStatus.NEVER);
        ADParam.splashTracks.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new ADContainer(activity);
        // Set after the reset because SDKManager's instance was just cleared, so this goes to the
        // new one.
        SDKManager.getInstance().setCurrentActivity(activity);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The receiver is null because the field is static.
        field.set(null, value);
    }

    protected static void idle() {
        // Runs only tasks already due; idleFor also moves the virtual clock, letting delayed tasks
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static ADParam param(String type, String code, String... keyValues) {
        HashMap<String, String> values = new HashMap<>();
        values.put("type", type);
        values.put("code", code);
        // keyValues are read in pairs, key then value, so "width", "600" puts width=600; an odd
        // count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        return new ADParam(values);
    }

    protected View find(String tag) {
        // Looks up tags only; a control known only by its id must be found with findViewById.
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }
}
