package com.cz.meetprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cz.meetprint.api.APIService;
import com.cz.meetprint.new_view.CheckSceneActivity;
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

import stubs.printer.PrinterStandIn;
import stubs.server.TicketServiceServer;

import static org.junit.Assert.assertTrue;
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
    /** A test's printer, stopped after the app's ports are closed. */
    protected PrinterStandIn printer;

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
        if (printer != null) {
            printer.stop();
        }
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

    /**
     * Runs the main looper (where replies land) until the condition holds, for up to 30 s (the
     * first request of a run loads and instruments the HTTP stack).
     */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1200; i++) {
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
        fail("condition not met within 30 s");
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

    /** Logs in, opens CheckSceneActivity, taps button and picks activity / term in the popup. */
    protected static CheckSceneActivity chooseTerm(int button, String activity, String term) {
        login();
        CheckSceneActivity scene = start(CheckSceneActivity.class);
        scene.findViewById(button).performClick();
        PopupWindow popup = awaitPopup();
        tap(popup, R.id.title_tv, activity);
        waitUntil(() -> find(layout(popup.getContentView()), R.id.content_tv, term) != null);
        tap(popup, R.id.content_tv, term);
        return scene;
    }

    /** Types key into PrintActivity's search box, presses search and waits for expected tickets. */
    protected static void search(PrintActivity print, String key, int expected) {
        EditText search = print.findViewById(R.id.search_et);
        search.setText(key);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> ((RecyclerView) print.findViewById(R.id.rv)).getAdapter().getItemCount() == expected);
    }

    protected static PopupWindow awaitPopup() {
        waitUntil(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static void tap(PopupWindow popup, int id, String text) {
        assertTrue(row(popup, id, text).performClick());
    }

    /** The list row (RecyclerView item) holding a view with this id and text. */
    protected static View row(PopupWindow popup, int id, String text) {
        View view = find(layout(popup.getContentView()), id, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    protected static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    protected static View find(View view, int id, String text) {
        if (view.getId() == id && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
