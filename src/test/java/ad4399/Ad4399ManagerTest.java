/*
 * Each test starts from HostSupport's reset, then drives Ad4399Manager and checks the statuses the
 * adapter recorded on each ADParam, in order. Main-looper work runs only at idle or idleFor, so
 * where idle is left out a test checks what happened synchronously. Some timers are waited on with
 * Thread.sleep rather than the virtual clock, so those tests take several real seconds.
 */
package ad4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.nat.NativeMsgView;
import com.libAD.ad4399.R;
import com.mob4399.adunion.PlaceholderAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.Arrays;
import java.util.List;

/**
 * Each ad type through Ad4399Manager as the host calls it, then the rules they rest on.
 */
public class Ad4399ManagerTest extends HostSupport {

    /**
     * The looper runs after init so its posted result has arrived before any load.
     */
    private Ad4399Manager initialized() {
        Ad4399Manager manager = Ad4399Manager.getInstance();
        manager.init(new ADSourceParam("app-1"));
        idle();
        return manager;
    }

    private static List<String> list(String... statuses) {
        return Arrays.asList(statuses);
    }

    /**
     * find returns null when no view carries the tag, so a missing control fails the test with a
     * NullPointerException.
     */
    private void tap(String tag) {
        find(tag).performClick();
        idle();
    }

    private ShadowConnectivityManager connectivity() {
        return shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /** Takes the network away and returns it, to be set back later. */
    private NetworkInfo goOffline() {
        // The current network is read before it is cleared, so the same NetworkInfo can be
        // restored later.
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        connectivity().setActiveNetworkInfo(null);
        return network;
    }

    @Test
    public void initReachesTheAdServiceAndALoadAfterItReachesTheService() {
        Ad4399Manager manager = initialized();
        ADParam plaque = param("plaque", "plaque-1");
        manager.loadAd(plaque);
        idle();
        assertEquals(list("dataLoaded", "loadSuccess"), plaque.getStatuses());
    }

    @Test
    public void loadsAskedForBeforeInitAreLoadedByTheThreeSecondTimerOnceARetriedInitSucceeds() throws Exception {
        NetworkInfo network = goOffline();
        Ad4399Manager manager = Ad4399Manager.getInstance();
        ADParam plaque = param("plaque", "plaque-1");
        manager.loadAd(plaque);
        manager.init(new ADSourceParam("app-1"));
        // The load asked for before init is held, not failed: its status list stays empty
        // throughout the offline part.
        idle();
        Thread.sleep(3300);
        idle();
        connectivity().setActiveNetworkInfo(network);
        // Eighty seconds of virtual time let the init retry run with the network back, yet the
        // held load has still not run.
        idleFor(80_000);
        assertEquals(list(), plaque.getStatuses());
        // Only after another 3.3 s of real time does the held load run, since the timer that runs
        // it is not driven by the virtual clock.
        Thread.sleep(3300);
        idle();
        assertEquals(list("dataLoaded", "loadSuccess"), plaque.getStatuses());
    }

    @Test
    public void coldStartSplashIsReportedBySplashTrack() {
        Ad4399Manager.getInstance().showSplash("splash-1", "app-1", "", "");
        idle();
        assertNotNull(find(PlaceholderAd.AD_TAG));
        assertTrue(Ad4399Manager.getInstance().isSplashReady());
        idleFor(3000);
        // The cold-start splash is recorded as SHOW twice and then CLOSE once, all with its code.
        assertEquals(list("SHOW splash-1", "SHOW splash-1", "CLOSE splash-1"), ADParam.splashTracks);
        // Once closed, the splash layout is no longer in the activity.
        assertNull(activity.findViewById(R.id.ad4399_splash_layout));
    }

    @Test
    public void splashWithAParamShowsAndCloses() {
        ADParam splash = param("splash", "splash-1");
        Ad4399Manager manager = loadAndOpen(splash);
        assertTrue(manager.isSplashReady());
        idleFor(3000);
        // For a splash, loadSuccess comes before dataLoaded, the reverse of the interstitial's
        // order.
        assertEquals(list("loadSuccess", "dataLoaded", "show", "openSuccess", "closed"), splash.getStatuses());
    }

    @Test
    public void aSplashOpenedWhileAnotherShowsTakesOverItsLayout() {
        Ad4399Manager manager = loadAndOpen(param("splash", "splash-1"));
        ADParam second = param("splash", "splash-2");
        manager.openAd(second, container);
        idle();
        // The second splash reports dataLoaded and show but no openSuccess.
        assertEquals(list("dataLoaded", "show"), second.getStatuses());
    }

    /** Inits, then loads and opens the ad as the host does. */
    private Ad4399Manager loadAndOpen(ADParam param) {
        Ad4399Manager manager = initialized();
        manager.loadAd(param);
        idle();
        manager.openAd(param, container);
        idle();
        return manager;
    }

    /** Loads and opens an ad, taps it, presses the named close control, then closes it. */
    private List<String> playThrough(String type, String tapTag, String closeTag) {
        // The code is the type plus "-1", for example "banner-1".
        ADParam param = param(type, type + "-1");
        Ad4399Manager manager = loadAndOpen(param);
        tap(tapTag);
        if (closeTag != null) {
            tap(closeTag);
        }
        manager.closeAd(param);
        // After closeAd the tapped view must be gone from the window.
        assertNull(find(tapTag));
        return param.getStatuses();
    }

    @Test
    public void bannerLoadsOpensTakesAClickAndCloses() {
        assertEquals(list("loadSuccess", "dataLoaded", "show", "openSuccess", "clicked", "closed"),
                playThrough("banner", PlaceholderAd.AD_TAG, null));
    }

    @Test
    public void aBannerOpenedAgainAfterACloseShowsForTheNewParam() {
        ADParam first = param("banner", "banner-1");
        Ad4399Manager manager = loadAndOpen(first);
        manager.closeAd(first);
        ADParam second = param("banner", "banner-1");
        // The second param has the same code and is opened with no loadAd of its own, yet it
        // shows.
        manager.openAd(second, container);
        idle();
        assertEquals(list("dataLoaded", "show", "openSuccess"), second.getStatuses());
        assertNotNull(find(PlaceholderAd.AD_TAG));
    }

    @Test
    public void interstitialLoadsOpensTakesAClickAndCloses() {
        // "closed" appears twice, once from the close control and once from closeAd.
        assertEquals(list("dataLoaded", "loadSuccess", "show", "clicked", "openSuccess", "closed", "closed"),
                playThrough("plaque", PlaceholderAd.AD_TAG, PlaceholderAd.CLOSE_TAG));
    }

    @Test
    public void fullScreenVideoLoadsOpensTakesAClickAndCloses() {
        // Videos report openSuccess and closed a second time after the close control, when closeAd
        // runs.
        assertEquals(list("dataLoaded", "loadSuccess", "show", "clicked", "openSuccess", "closed", "openSuccess", "closed"),
                playThrough("plaqueVideo", PlaceholderAd.AD_TAG, PlaceholderAd.CLOSE_TAG));
    }

    @Test
    public void rewardVideoLoadsOpensTakesAClickAndCloses() {
        assertEquals(list("dataLoaded", "loadSuccess", "show", "clicked", "openSuccess", "closed", "openSuccess", "closed"),
                playThrough("video", PlaceholderAd.AD_TAG, PlaceholderAd.CLOSE_TAG));
    }

    @Test
    public void nativeBannerOpensInItsLayoutAndCloses() {
        assertEquals(list("dataLoaded", "nativeLoadSuccess", "show", "openSuccess", "clicked", "openSuccess", "closed"),
                playThrough("natBanner", "adView", null));
        assertNull(activity.findViewById(R.id.native_ad_container));
    }

    @Test
    public void nativeInterstitialOpensInItsLayoutAndItsCloseButtonCloses() {
        ADParam plaque = param("natPlaque", "nat-1");
        loadAndOpen(plaque);
        // The close button is clicked directly by id and without idle, so the layout is removed
        // synchronously and no closeAd is needed.
        activity.findViewById(R.id.img_close).performClick();
        assertNull(activity.findViewById(R.id.img_close));
        assertEquals(list("dataLoaded", "nativeLoadSuccess", "openSuccess", "closed"), plaque.getStatuses());
    }

    @Test
    public void billboardOpensInTheMsgViewAndItsCloseControlCloses() {
        // The billboard reports no "closed", even after its close control and closeAd.
        assertEquals(list("dataLoaded", "nativeLoadSuccess", "show", "openSuccess", "openSuccess", "clicked"),
                playThrough("yuans", "adView", NativeMsgView.CLOSE_TAG));
    }

    @Test
    public void destroyAdDropsInterstitialAndNativeState() {
        Ad4399Manager manager = initialized();
        ADParam plaque = param("plaque", "plaque-1");
        ADParam natPlaque = param("natPlaque", "nat-1");
        manager.loadAd(plaque);
        manager.loadAd(natPlaque);
        idle();
        manager.destroyAd(plaque);
        manager.destroyAd(natPlaque);
        manager.openAd(plaque, container);
        manager.openAd(natPlaque, container);
        // A status joins the event, a code and a message with single spaces; the code is empty
        // here, giving two spaces, while the video's failure in the next test carries "-20".
        assertEquals("openFail  AdUnionInterstitial is null", last(plaque));
        assertEquals("openFail  natIntersitial unknow error, open failed", last(natPlaque));
    }

    private static String last(ADParam param) {
        List<String> statuses = param.getStatuses();
        return statuses.get(statuses.size() - 1);
    }

    @Test
    public void anEmptyCodeFailsTheLoad() {
        Ad4399Manager manager = initialized();
        ADParam plaque = param("plaque", "");
        ADParam video = param("video", "");
        ADParam natBanner = param("natBanner", "");
        ADParam banner = param("banner", "");
        manager.loadAd(plaque);
        manager.loadAd(video);
        manager.loadAd(natBanner);
        manager.openAd(banner, container);
        idle();
        assertEquals(list("loadFail  ad code is empty"), plaque.getStatuses());
        assertEquals(list("loadFail -20 ad code is empty"), video.getStatuses());
        assertEquals(list("loadFail  ad code is empty"), natBanner.getStatuses());
        assertEquals(list("openFail  ad code is empty"), banner.getStatuses());
    }

    @Test
    public void openBeforeLoadFailsWithOpenFail() {
        Ad4399Manager manager = Ad4399Manager.getInstance();
        // No load happens after initialize, so every type below has nothing to open.
        manager.initialize(activity);
        for (String type : new String[]{"plaque", "plaqueVideo", "video", "natBanner", "natPlaque", "yuans"}) {
            ADParam param = param(type, "code-1");
            manager.openAd(param, container);
            // The type is the assertion message, naming the type whose open did not fail.
            assertTrue(type, last(param).startsWith("openFail"));
        }
    }

    @Test
    public void withoutANetworkInitIsTriedAgainEightySecondsLaterAndOpenBannerFails() {
        NetworkInfo network = goOffline();
        Ad4399Manager manager = Ad4399Manager.getInstance();
        manager.init(new ADSourceParam("app-1"));
        idle();
        ADParam banner = param("banner", "banner-1");
        manager.initialize(activity);
        manager.openAd(banner, container);
        // Offline, openBanner fails at once with the network message instead of waiting.
        assertEquals(list("openFail  openBanner failed, network is not available."), banner.getStatuses());

        connectivity().setActiveNetworkInfo(network);
        // With the network back, 79 s of virtual time are not yet enough: a load right after still
        // records nothing.
        idleFor(79_000);
        ADParam early = param("banner", "banner-1");
        manager.loadAd(early);
        assertEquals(list(), early.getStatuses());
        // One more second, 80 s in all, lets the retried init succeed, and a load then succeeds at
        // once.
        idleFor(1_000);
        ADParam later = param("banner", "banner-1");
        manager.loadAd(later);
        assertEquals(list("loadSuccess"), later.getStatuses());
    }

    @Test
    public void theInterstitialGateQueuesASecondLoadAndTheCloseLoadsIt() throws Exception {
        Ad4399Manager manager = initialized();
        ADParam first = param("plaque", "plaque-1");
        ADParam second = param("plaque", "plaque-1");
        manager.loadAd(first);
        manager.loadAd(second);
        idle();
        // The second interstitial load is held with no status while the first one is loaded.
        assertEquals(list(), second.getStatuses());
        manager.openAd(first, container);
        // More than a second of real time passes between the open and the close tap.
        Thread.sleep(1100);
        tap(PlaceholderAd.CLOSE_TAG);
        // Closing the first interstitial starts the held second load, which then reports the usual
        // two load statuses.
        assertEquals(list("dataLoaded", "loadSuccess"), second.getStatuses());
    }

    @Test
    public void aSecondFullScreenVideoLoadWhileOneIsHeldFails() {
        Ad4399Manager manager = initialized();
        ADParam first = param("plaqueVideo", "video-1");
        ADParam second = param("plaqueVideo", "video-1");
        manager.loadAd(first);
        manager.loadAd(second);
        // Unlike the interstitial, a second full-screen video load is refused at once rather than
        // held.
        assertEquals(list("loadFail  another AdUnionFullScreenVideo is held"), second.getStatuses());
    }

    @Test
    public void rewardVideoOpenedBeforeItIsReadyFailsWithMinusSixteen() {
        Ad4399Manager manager = initialized();
        ADParam video = param("video", "video-1");
        manager.loadAd(video);
        // No idle runs between load and open, so the video is not ready and the open fails with
        // -16.
        manager.openAd(video, container);
        assertEquals(list("openFail -16 video no ready"), video.getStatuses());
    }

    @Test
    public void nativeInterstitialValuesSizeAndPlaceTheAd() {
        // The width, height, x and y values become the layout's width, height, left margin and top
        // margin: 600, 400, 10, 20.
        loadAndOpen(param("natPlaque", "nat-1", "width", "600", "height", "400", "x", "10", "y", "20"));
        // The ad's layout is reached as the parent of its title view.
        View layout = (View) activity.findViewById(R.id.tv_tittle).getParent();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
        assertEquals(Arrays.asList(600, 400, 10, 20), Arrays.asList(lp.width, lp.height, lp.leftMargin, lp.topMargin));
    }

    @Test
    public void aSecondBillboardLoadWaitsAndCloseStartsIt() throws Exception {
        Ad4399Manager manager = initialized();
        ADParam first = param("yuans", "yuans-1");
        ADParam second = param("yuans", "yuans-1");
        manager.loadAd(first);
        idle();
        manager.loadAd(second);
        idle();
        // The second billboard load waits with no status while the first is held.
        assertEquals(list(), second.getStatuses());
        // 600 ms of real time pass before the first billboard is closed.
        Thread.sleep(600);
        manager.closeAd(first);
        idle();
        assertEquals(list("dataLoaded", "nativeLoadSuccess"), second.getStatuses());
    }
}
