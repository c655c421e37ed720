/*
 * Drives the 4399 ad and pay adapters the way the host game would, inside a Robolectric activity,
 * and prints what each step reports. The main looper is run by hand after each call, because
 * results posted to it arrive only then. Ads come first: init, a cold-start splash, then each ad
 * type loaded, opened, tapped and closed, and the last one destroyed. Pay follows: the game key
 * goes into the app's metadata before the agent's init reads it, and each pay is waited on until
 * its finish listener fires.
 */
import static org.robolectric.Shadows.shadowOf;

import ad4399.Ad4399Manager;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import brilavan.mediation.pay.online4399.agents.Pay4399OnlineAgent;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeMsgView;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.pay.manager.PayParams;
import com.mob4399.adunion.PlaceholderAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the host game's part, and no more, on a Robolectric activity: its ad framework calls
 * Ad4399Manager for every ad type, then its pay manager calls Pay4399OnlineAgent. Each step and
 * what it reported is printed. Run alone: mvn -q test -Dtest=Example4399Host
 */
@RunWith(RobolectricTestRunner.class)
public class Example4399Host {
    /**
     * The activity every ad shows in; it is set at the start of run, so find and press work only
     * after that.
     */
    private Activity activity;

    /**
     * Moves Robolectric's virtual clock forward by millis and runs the main-looper tasks due by
     * then; with 0 only tasks already due run.
     */
    private static void runMainLooper(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The view tagged so (a placeholder ad or its close control), else the view with that id name. */
    private View find(String name) {
        // The tag is searched across the whole decor view, so ads added outside the content view
        // are found too.
        View view = activity.getWindow().getDecorView().findViewWithTag(name);
        if (view == null) {
            // Falls back to a view id resource of that name, which is how the native
            // interstitial's "img_close" control is reached.
            view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        }
        return view;
    }

    private void press(String what, String name) {
        // A null name means this ad type has no control of that kind, such as the splash's close
        // control, and is reported as nothing to press.
        View view = name == null ? null : find(name);
        System.out.println("  " + what + ": " + (view == null ? "nothing shown to press" : "pressed"));
        if (view != null) {
            view.performClick();
            // Click handlers may post work, so the looper runs before the next step reads any
            // state.
            runMainLooper(0);
        }
    }

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so it has a window and
        // decor view for ads to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ad framework takes the activity from SDKManager, so this must happen before any ad
        // call.
        SDKManager.getInstance().setCurrentActivity(activity);
        Ad4399Manager ads = Ad4399Manager.getInstance();

        System.out.println("== ads ==");
        ads.init(new ADSourceParam("4399-app-1"));
        runMainLooper(0);
        System.out.println("init(ADSourceParam) done");

        // Called without an ADParam; a cold-start splash is reported through ADParam.splashTracks
        // rather than a param's statuses.
        ads.showSplash("splash-cold", "4399-app-1", "", "");
        runMainLooper(0);
        // Three seconds of virtual time let the splash close on its own, so splashTracks ends with
        // its CLOSE entry.
        runMainLooper(3000);
        System.out.println("showSplash at cold start, splashTrack: " + ADParam.splashTracks);

        // Each row gives the type and code for the ADParam, then what press looks for to tap and
        // to close; null skips that press.
        String[][] adTypes = {
                // type, code, what a player taps, what closes it
                {"splash", "splash-1", PlaceholderAd.AD_TAG, null},
                {"banner", "banner-1", PlaceholderAd.AD_TAG, PlaceholderAd.CLOSE_TAG},
                {"plaque", "plaque-1", PlaceholderAd.AD_TAG, PlaceholderAd.CLOSE_TAG},
                {"plaqueVideo", "full-video-1", PlaceholderAd.AD_TAG, PlaceholderAd.CLOSE_TAG},
                {"video", "reward-video-1", PlaceholderAd.AD_TAG, PlaceholderAd.CLOSE_TAG},
                {"natBanner", "native-banner-1", "adView", PlaceholderAd.CLOSE_TAG},
                {"natPlaque", "native-plaque-1", null, "img_close"},
                {"yuans", "billboard-1", "adView", NativeMsgView.CLOSE_TAG},
        };
        // One container is reused by every ad type in turn.
        ADContainer container = new ADContainer(activity);
        // Holds the param of the last row so destroyAd is called once after the loop, here for the
        // billboard.
        ADParam last = null;
        for (String[] adType : adTypes) {
            HashMap<String, String> values = new HashMap<>();
            values.put("type", adType[0]);
            values.put("code", adType[1]);
            ADParam param = new ADParam(values);
            System.out.println(adType[0] + " (" + adType[1] + ")");
            ads.loadAd(param);
            // Load results are posted, so the looper runs before openAd, which needs the load to
            // have finished.
            runMainLooper(0);
            ads.openAd(param, container);
            runMainLooper(0);
            press("tap the ad", adType[2]);
            press("close control", adType[3]);
            ads.closeAd(param);
            // After closeAd, three seconds of virtual time let any timed close or reload work run
            // before the statuses are printed.
            runMainLooper(3000);
            // Statuses are recorded on the param in the order the adapter reported them.
            System.out.println("  statuses: " + param.getStatuses());
            last = param;
        }
        ads.destroyAd(last);
        System.out.println("destroyAd(" + last.getType() + ") done");

        System.out.println("== pay ==");
        Bundle meta = new Bundle();
        meta.putString(Pay4399OnlineAgent.GAME_KEY, "4399-game-key-1");
        // The agent reads its game key from the application's metadata, so the key is written into
        // the package info Robolectric keeps before init.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = meta;
        Pay4399OnlineAgent pay = new Pay4399OnlineAgent();
        // A list that allows adding from another thread while the wait loop below reads its size.
        List<PayParams> finished = new CopyOnWriteArrayList<>();
        pay.setPayFinishListener(params -> {
            System.out.println("  onPayFinish id=" + params.getPayId() + " price=" + params.getPayPrice()
                    + " result=" + params.getPayResult() + " reason=" + params.getReason() + " desc=" + params.getPayDesc());
            finished.add(params);
        });
        System.out.println("init(application) = " + pay.init(activity.getApplication()) + ", payType=" + pay.getPayType()
                + ", payAttribute=" + pay.getPayAttribute() + ", feeInfo=" + pay.getFeeInfoFileName());
        // Each row is a pay id and a price passed to PayParams.
        int[][] items = {{1, 600}, {2, 3000}, {9, 100}};
        for (int[] item : items) {
            System.out.println("pay(id=" + item[0] + ", price=" + item[1] + ")");
            pay.pay(activity, new PayParams(item[0], item[1]));
            // An empty list means no pay has finished, so the first pay is waiting for login; the
            // MMC result lets the login poller start. Later pays find a finished pay and skip
            // this.
            if (finished.isEmpty()) {
                System.out.println("  waits for login; the host's MMC result arrives");
                CoreManager.getInstance().onMMCResult(0);
            }
            int before = finished.size();
            // Waits up to 250 × 20 ms, five seconds of real time, for one more finish, running the
            // looper each turn so posted answers are delivered.
            for (int i = 0; i < 250 && finished.size() == before; i++) {
                Thread.sleep(20);
                runMainLooper(0);
            }
        }
        // The count is lower than items.length when a pay did not finish within its wait.
        System.out.println("pays finished: " + finished.size() + " of " + items.length);
    }
}
