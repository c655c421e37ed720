/*
 * Tests build agents through agent(), which writes the game key into the app metadata, collects
 * finishes in one list and records each agent so its scheduler is shut down after the test. The
 * pay helper sends the MMC result that lets the poller start a login, then waits for that
 * PayParams to finish. With the default operate center the login succeeds and the recharge is
 * answered unpaid; PaidCenter and RefusingCenter are put into OperateCenter's static instance to
 * change that outcome.
 */
package brilavan.mediation.pay.online4399.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import ad4399.HostSupport;
import cn.m4399.operate.OperateCenter;

import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.pay.manager.PayParams;

import org.junit.After;
import org.junit.Test;

import pay4399.online.sdk.support.core.LoginPoller;
import pay4399.online.sdk.support.core.LoginStatus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Init and pay through Pay4399OnlineAgent as the host's pay manager calls it, then the rules
 * they rest on.
 */
public class Pay4399OnlineAgentTest extends HostSupport {

    /**
     * Every agent made in a test, so stopPolling can shut down each one's scheduler.
     */
    private final List<Pay4399OnlineAgent> agents = new ArrayList<>();
    private final List<PayParams> finished = new ArrayList<>();

    /** A billing service that answers paid; only a test may have one. */
    static class PaidCenter extends OperateCenter {
        @Override
        public void recharge(int price, RechargeListener listener) {
            // The answer is posted to MAIN, so it arrives only when the test runs the main looper.
            MAIN.post(() -> listener.onRechargeFinished(true, ""));
        }
    }

    static class RefusingCenter extends OperateCenter {
        @Override
        public void login(LoginListener listener) {
            // The refused login is also posted, so the waiting pay ends only when the looper runs.
            MAIN.post(() -> listener.onLoginFinished(false, "login refused"));
        }
    }

    @After
    public void stopPolling() throws Exception {
        // The private scheduler field is read by reflection; shutdownNow stops polling so no
        // thread outlives the test.
        Field scheduler = Pay4399OnlineAgent.class.getDeclaredField("scheduler");
        scheduler.setAccessible(true);
        for (Pay4399OnlineAgent agent : agents) {
            ((ExecutorService) scheduler.get(agent)).shutdownNow();
        }
    }

    private Pay4399OnlineAgent agent(String gameKey) {
        Bundle meta = new Bundle();
        // A null key leaves the metadata without it, which makes init return false.
        if (gameKey != null) {
            meta.putString(Pay4399OnlineAgent.GAME_KEY, gameKey);
        }
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = meta;
        Pay4399OnlineAgent agent = new Pay4399OnlineAgent();
        agent.setPayFinishListener(finished::add);
        agents.add(agent);
        return agent;
    }

    private Pay4399OnlineAgent initialized() {
        Pay4399OnlineAgent agent = agent("game-key-1");
        assertTrue(agent.init(activity.getApplication()));
        return agent;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 × 20 ms, five seconds, running the looper each turn so posted answers
        // arrive; the final assertion fails the test on timeout.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private PayParams pay(Pay4399OnlineAgent agent, int id, int price) throws InterruptedException {
        PayParams params = new PayParams(id, price);
        agent.pay(activity, params);
        // The MMC result is sent after pay, so the pay is already waiting when the poller starts
        // the login.
        CoreManager.getInstance().onMMCResult(0);
        await(() -> finished.contains(params));
        return params;
    }

    @Test
    public void initTellsTheHostWhatTheAgentIs() {
        Pay4399OnlineAgent agent = initialized();
        assertTrue(agent.isInited());
        assertEquals(117, agent.getPayType());
        assertEquals(3, agent.getPayAttribute());
        assertEquals("feedata_4399.xml", agent.getFeeInfoFileName());
    }

    @Test
    public void thePollerLogsInOnlyAfterTheMmcResult() throws Exception {
        initialized();
        // Half a second passes with no MMC result, and no login has started.
        Thread.sleep(500);
        idle();
        assertEquals(LoginStatus.NEVER, LoginStatus.getLoginState());
        CoreManager.getInstance().onMMCResult(0);
        await(() -> LoginStatus.getLoginState() == LoginStatus.LOGGED_IN);
    }

    @Test
    public void thePollerStopsAskingOnceLoggedIn() throws Exception {
        LoginPoller poller = new LoginPoller();
        // A FutureTask that never runs serves as the poller's future, so the test can see it
        // cancelled.
        FutureTask<Void> future = new FutureTask<>(() -> null);
        AtomicInteger asked = new AtomicInteger();
        poller.setFuture(future);
        poller.setLoginListener(asked::incrementAndGet);
        poller.setLoginChecked(true);
        // The first run sees no login and asks the listener; after the state becomes LOGGED_IN the
        // second run cancels the future without asking.
        poller.run();
        setStatic(LoginStatus.class, "loginState", LoginStatus.LOGGED_IN);
        poller.run();
        assertEquals(1, asked.get());
        assertTrue(future.isCancelled());
    }

    @Test
    public void aPayWaitsForLoginAndTheBillingServiceAnswersUnpaid() throws Exception {
        PayParams params = pay(initialized(), 1, 600);
        assertEquals(1, params.getPayResult());
        // The default center answers unpaid, giving result 1 and a reason naming the price.
        assertEquals("recharge of 600 not paid", params.getReason());
    }

    @Test
    public void aPaidRechargeGivesResultZero() throws Exception {
        // The paying center is put in place before init so the agent uses it.
        setStatic(OperateCenter.class, "instance", new PaidCenter());
        PayParams params = pay(initialized(), 2, 3000);
        assertEquals(0, params.getPayResult());
        assertEquals("支付成功", params.getReason());
    }

    @Test
    public void aRefusedLoginEndsTheWaitingPayWithResultOne() throws Exception {
        setStatic(OperateCenter.class, "instance", new RefusingCenter());
        PayParams params = pay(initialized(), 1, 600);
        assertEquals(1, params.getPayResult());
        assertEquals("支付前需要登录", params.getPayDesc());
    }

    @Test
    public void initAndPayRefuseWhatTheyCannotServe() {
        assertFalse(agent(null).init(activity.getApplication()));

        PayParams beforeInit = new PayParams(1, 600);
        // These pays are checked without waiting, since each refusal is reported before pay
        // returns.
        agent(null).pay(activity, beforeInit);
        Pay4399OnlineAgent agent = initialized();
        PayParams noActivity = new PayParams(1, 600);
        agent.pay(null, noActivity);
        PayParams noItem = new PayParams(1, 3000);
        agent.pay(activity, noItem);

        assertEquals(-2, beforeInit.getPayResult());
        assertEquals(-2, noActivity.getPayResult());
        // Id 1 at price 3000 is refused with -3, while id 1 at 600 is served in the other tests.
        assertEquals(-3, noItem.getPayResult());
    }
}
