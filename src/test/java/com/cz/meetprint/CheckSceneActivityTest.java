package com.cz.meetprint;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cz.meetprint.constans.PrintHolder;
import com.cz.meetprint.new_view.CheckSceneActivity;
import com.cz.meetprint.service.UploadService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubs.server.TicketService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: choose activity and term. */
public class CheckSceneActivityTest extends AppTestBase {

    static final String ACTIVITY = "2025长三角数字经济峰会";
    static final String TERM = "主论坛 · 3月15日上午";

    @Test
    public void choosesActivityAndTermAndClearsIt() throws Exception {
        CheckSceneActivity scene = chooseTerm();
        TextView activityTv = scene.findViewById(R.id.activity_tv);
        assertEquals(TERM, activityTv.getText().toString());
        assertEquals(ACTIVITY, PrintHolder.getInstance().getActivity().title);
        assertEquals(3, PrintHolder.getInstance().getSeats().size());
        assertEquals("3101", PrintHolder.getInstance().getActivityTerm().getId());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), service.getComponent().getClassName());
        assertEquals("3101", service.getStringExtra("termId"));

        // activity_tv reopens the popup; the chosen term tapped again clears the choice
        int fetches = server.requestsTo(TicketService.ACTIVITIES).size();
        activityTv.performClick();
        PopupWindow popup = awaitPopup();
        assertEquals(fetches + 1, server.requestsTo(TicketService.ACTIVITIES).size());
        tap(popup, R.id.content_tv, TERM);
        assertEquals("选择活动", activityTv.getText().toString());

        // pull to refresh reloads from the first page
        SwipeRefreshLayout swipe = popup.getContentView().findViewById(R.id.swip_refresh);
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals(fetches + 2, server.requestsTo(TicketService.ACTIVITIES).size());
        assertEquals("", server.lastRequestTo(TicketService.ACTIVITIES).field("marker"));
    }

    @Test
    public void onlyOneActivityOpensAndTappingItAgainFoldsIt() throws Exception {
        login();
        start(CheckSceneActivity.class).findViewById(R.id.enter_btn).performClick();
        assertEquals("请选择活动", toast());
        PopupWindow popup = awaitPopup();
        tap(popup, R.id.title_tv, ACTIVITY);
        waitUntil(() -> find(layout(popup.getContentView()), R.id.content_tv, TERM) != null);
        tap(popup, R.id.title_tv, "春季亲子手工市集");
        waitUntil(() -> find(layout(popup.getContentView()), R.id.content_tv, "3月22日 上午场") != null);
        assertEquals(View.INVISIBLE, row(popup, R.id.title_tv, ACTIVITY).findViewById(R.id.items_rv).getVisibility());
        assertEquals("1202", server.lastRequestTo(TicketService.ACTIVITY).field("activityId"));

        int details = server.requestsTo(TicketService.ACTIVITY).size();
        tap(popup, R.id.title_tv, "春季亲子手工市集");
        View folded = row(popup, R.id.title_tv, "春季亲子手工市集");
        assertEquals(View.INVISIBLE, folded.findViewById(R.id.items_rv).getVisibility());
        assertFalse(server.awaitRequests(TicketService.ACTIVITY, details + 1, 1000));
    }

    /** Logs in, opens CheckSceneActivity and picks ACTIVITY / TERM as a user would. */
    static CheckSceneActivity chooseTerm() {
        login();
        CheckSceneActivity scene = start(CheckSceneActivity.class);
        scene.findViewById(R.id.sign_in_scan_btn).performClick();
        assertEquals("请选择活动", toast());
        PopupWindow popup = awaitPopup();
        tap(popup, R.id.title_tv, ACTIVITY);
        waitUntil(() -> find(layout(popup.getContentView()), R.id.content_tv, TERM) != null);
        assertEquals("true", server.lastRequestTo(TicketService.ACTIVITY).field("withTerms"));
        tap(popup, R.id.content_tv, TERM);
        assertFalse(popup.isShowing());
        return scene;
    }

    static PopupWindow awaitPopup() {
        waitUntil(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void tap(PopupWindow popup, int id, String text) {
        assertTrue(row(popup, id, text).performClick());
    }

    /** The list row (RecyclerView item) holding a view with this id and text. */
    static View row(PopupWindow popup, int id, String text) {
        View view = find(layout(popup.getContentView()), id, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    static View find(View view, int id, String text) {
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
