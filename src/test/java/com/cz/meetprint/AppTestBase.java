package com.cz.meetprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cz.meetprint.api.APIService;
import com.cz.meetprint.resp.LoginResp;
import com.cz.meetprint.utils.UserInforUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.TicketServiceServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the ticket-service stand-in (one per JVM, its data reset before each
 * test) and resets the app's process-wide singletons, which outlive Robolectric's per-test
 * Application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static TicketServiceServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new TicketServiceServer().start(0);
            System.setProperty("meetprint.api.url", server.url());
        }
        server.reset();
    }

    @After
    public void resetSingletons() throws Exception {
        DeviceConnFactoryManager.closeAllPort();
        for (String[] holder : new String[][]{
                {"com.cz.meetprint.constans.PrintHolder", "mInstance"},
                {"com.cz.meetprint.app.ActivityContainers", "instance"},
                {"com.cz.meetprint.observe.login_observe.LoginObserverService", "instance"},
                {"com.cz.meetprint.db.EntrancesDBManager", "manager"},
                {"com.cz.meetprint.db.MPSQLHelper", "mInstance"},
                {"com.cz.meetprint.utils.AppUpgradeUtil", "instance"},
                {"update.UpdateAppUtils", "instance"}}) {
            Field field = Class.forName(holder[0]).getDeclaredField(holder[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Logs in through the app's own API call and stores the result as LoginActivity does. */
    protected static LoginResp login(String user, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", user);
        params.put("password", password);
        LoginResp resp = APIService.postLogin(params).toBlocking().first();
        UserInforUtils.storeChangedUserInformation(resp.getResult());
        return resp;
    }

    protected static LoginResp login() {
        return login("zhangwei", "meet2025");
    }

    /** Runs the main looper (where replies land) until the condition holds, for up to 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met within 10 s");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity and returns its intent. */
    protected static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void awaitToast(String text) {
        waitUntil(() -> text.equals(toast()));
    }
}
