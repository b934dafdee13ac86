/*
 * Tests of the activity and term picker popup on CheckSceneActivity against the stub
 * TicketService. The first test checks what choosing ACTIVITY and TERM stores in PrintHolder and
 * the UploadService it starts, then clears the choice and refreshes the list. The second test
 * checks that only one activity's term list is expanded at a time and that reopening the picker
 * restarts paging. ACTIVITY and TERM are package-visible because the capture, print and label
 * tests choose the same pair.
 */
package com.cz.meetprint;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cz.meetprint.constans.PrintHolder;
import com.cz.meetprint.new_view.CheckSceneActivity;
import com.cz.meetprint.service.UploadService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubs.server.TicketService;
import stubs.server.TicketServiceData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: choose activity and term. */
public class CheckSceneActivityTest extends AppTestBase {

    /**
     * find and tap match row text exactly, so these strings must equal the stub server's titles
     * character for character.
     */
    static final String ACTIVITY = "2025长三角数字经济峰会";
    static final String TERM = "主论坛 · 3月15日上午";

    @Test
    public void choosesActivityAndTermAndClearsIt() throws Exception {
        // Starting from sign_in_scan_btn with nothing chosen makes the scene refuse with the toast
        // asserted next before the picker opens.
        CheckSceneActivity scene = chooseTerm(R.id.sign_in_scan_btn, ACTIVITY, TERM);
        assertEquals("请选择活动", toast());
        // The detail request asks for the activity's terms, which is what fills the term rows
        // under the activity.
        assertEquals("true", server.lastRequestTo(TicketService.ACTIVITY).field("withTerms"));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        TextView activityTv = scene.findViewById(R.id.activity_tv);
        assertEquals(TERM, activityTv.getText().toString());
        assertEquals(ACTIVITY, PrintHolder.getInstance().getActivity().title);
        // The three seats come from the chosen activity's detail; the choice of term also stores
        // that term in PrintHolder.
        assertEquals(3, PrintHolder.getInstance().getSeats().size());
        assertEquals("3101", PrintHolder.getInstance().getActivityTerm().getId());
        // Choosing a term starts UploadService with that term's id as a String extra.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), service.getComponent().getClassName());
        assertEquals("3101", service.getStringExtra("termId"));

        // activity_tv reopens the popup; the chosen term tapped again clears the choice
        int fetches = server.requestsTo(TicketService.ACTIVITIES).size();
        // The count taken just above lets the +1 show that reopening fetches the list again
        // instead of reusing it.
        activityTv.performClick();
        PopupWindow popup = awaitPopup();
        assertEquals(fetches + 1, server.requestsTo(TicketService.ACTIVITIES).size());
        // Tapping the already chosen term clears the choice, and activity_tv goes back to its
        // placeholder text.
        tap(popup, R.id.content_tv, TERM);
        assertEquals("选择活动", activityTv.getText().toString());

        // pull to refresh reloads from the first page and shows the service's current list
        TicketServiceData.Activity added = new TicketServiceData.Activity();
        // Added to the server data after the popup has loaded, so it can only appear if the
        // refresh fetches again.
        added.id = "1204";
        added.shopId = 88;
        added.title = "新增活动";
        added.state = 2;
        server.data().activities.add(added);
        SwipeRefreshLayout swipe = popup.getContentView().findViewById(R.id.swip_refresh);
        swipe.setRefreshing(true);
        // setRefreshing(true) only shows the spinner and does not call the listener, so the
        // private listener is read by reflection and called the way a user's pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals(fetches + 2, server.requestsTo(TicketService.ACTIVITIES).size());
        // An empty marker means the refresh asked for the first page.
        assertEquals("", server.lastRequestTo(TicketService.ACTIVITIES).field("marker"));
        // The popup is laid out so that its list binds rows before find searches them.
        assertNotNull(find(layout(popup.getContentView()), R.id.title_tv, "新增活动"));
    }

    @Test
    public void onlyOneActivityOpensAndTappingItAgainFoldsIt() throws Exception {
        // Twenty more activities with state 2 and ids "200" to "2019" push the list past one page,
        // so a later request could otherwise ask for a following page.
        for (int i = 0; i < 20; i++) {  // more activities than the first page holds
            TicketServiceData.Activity more = new TicketServiceData.Activity();
            more.id = "20" + i;
            more.shopId = 88;
            more.title = "活动" + i;
            more.state = 2;
            server.data().activities.add(more);
        }
        login();
        CheckSceneActivity scene = start(CheckSceneActivity.class);
        // With no choice made, enter_btn also shows the toast and opens the picker.
        scene.findViewById(R.id.enter_btn).performClick();
        assertEquals("请选择活动", toast());
        PopupWindow popup = awaitPopup();
        tap(popup, R.id.title_tv, ACTIVITY);
        waitUntil(() -> find(layout(popup.getContentView()), R.id.content_tv, TERM) != null);
        tap(popup, R.id.title_tv, "春季亲子手工市集");
        waitUntil(() -> find(layout(popup.getContentView()), R.id.content_tv, "3月22日 上午场") != null);
        // Expanding the second activity folds the first one: its items_rv becomes INVISIBLE, and
        // the latest detail request is for 1202.
        assertEquals(View.INVISIBLE, row(popup, R.id.title_tv, ACTIVITY).findViewById(R.id.items_rv).getVisibility());
        assertEquals("1202", server.lastRequestTo(TicketService.ACTIVITY).field("activityId"));

        int details = server.requestsTo(TicketService.ACTIVITY).size();
        tap(popup, R.id.title_tv, "春季亲子手工市集");
        View folded = row(popup, R.id.title_tv, "春季亲子手工市集");
        assertEquals(View.INVISIBLE, folded.findViewById(R.id.items_rv).getVisibility());
        // Tapping the open activity again folds it without a new detail request; the check waits
        // 1000 ms for a request that must not come.
        assertFalse(server.awaitRequests(TicketService.ACTIVITY, details + 1, 1000));

        // choosing again asks for the first page, not the one after it
        popup.dismiss();
        // Reopening after dismiss must produce a second ACTIVITIES request with an empty marker,
        // even though the first load left a next page available.
        scene.findViewById(R.id.activity_tv).performClick();
        assertTrue(server.awaitRequests(TicketService.ACTIVITIES, 2, 5000));
        assertEquals("", server.lastRequestTo(TicketService.ACTIVITIES).field("marker"));
    }
}
