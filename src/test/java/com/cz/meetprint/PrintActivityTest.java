/*
 * Tests of PrintActivity's ticket list for term 3101 against the stub TicketService, covering
 * search, paging, history, sign-in and avatars. open goes through CheckSceneActivity and keeps the
 * launch Intent, so later steps can start the screen again and read the stored search history.
 * refresh simulates a pull and checks that it asked for the first page. row lays out the window
 * before reading the holder at an adapter position; text and count read from those rows and the
 * adapter.
 */
package com.cz.meetprint;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.cz.meetprint.widget.FlowLayout;
import com.cz.meetprint.widget.dialog.CommomDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubs.server.TicketService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: search and list tickets; J6: sign a ticket in. */
public class PrintActivityTest extends AppTestBase {

    /**
     * Set by open; tests that restart the screen must call open first, or they would start it from
     * a null Intent.
     */
    private Intent launch;

    @Test
    public void searchesByNameOrNumberKeepsHistoryAndPages() throws Exception {
        PrintActivity print = open();
        EditText search = print.findViewById(R.id.search_et);
        // An empty search only shows a toast and sends no request.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(print.getString(R.string.please_input_search_hint), toast());

        search(print, "王", 3);
        // Text with letters is sent as name. The digits search below goes as mobile with name sent
        // empty.
        assertEquals("王", server.lastRequestTo(TicketService.TICKETS).field("name"));
        assertEquals("王伟", text(print, 0, R.id.user_name_tv));
        // each row shows its own ticket's seat
        assertEquals("坐席：VIP嘉宾席", text(print, 0, R.id.location_tv));
        assertEquals("坐席：普通席", text(print, 1, R.id.location_tv));
        search(print, "1391234", 3);
        assertEquals("1391234", server.lastRequestTo(TicketService.TICKETS).field("mobile"));
        assertEquals("", server.lastRequestTo(TicketService.TICKETS).field("name"));
        search(print, "不存在", 0);
        awaitToast("暂未搜索到信息，请检查后重试");
        // A search with no hits shows both the toast and no_data_iv.
        assertEquals(View.VISIBLE, print.findViewById(R.id.no_data_iv).getVisibility());

        // pull to refresh lists the whole term; scrolling to the end loads the next page
        search.setText("");
        // With the search cleared, a pull lists the whole term: 30 tickets on the first page.
        assertEquals(30, refresh(print));
        RecyclerView rv = print.findViewById(R.id.rv);
        // Scrolling to the last row, row 29, and laying out triggers the next-page request, which
        // adds 5 rows for 35 in all.
        rv.scrollToPosition(29);
        layout(print.getWindow().getDecorView());
        waitUntil(() -> rv.getAdapter().getItemCount() == 35);
        assertEquals("880130", server.lastRequestTo(TicketService.TICKETS).field("marker"));
        // the last page ends loading: the end of the list asks for nothing more
        int fetches = server.requestsTo(TicketService.TICKETS).size();
        // After the last page, reaching row 34 must send nothing; the check waits 1000 ms.
        rv.scrollToPosition(34);
        layout(print.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.awaitRequests(TicketService.TICKETS, fetches + 1, 1000));

        // history: shown when the screen opens again; a tag re-runs its search; 清除 clears them
        print = start(PrintActivity.class, launch);
        // Restarting with the same Intent shows the history of the three searches in order: "王",
        // "1391234" and "不存在". Tapping the second tag repeats its mobile search.
        FlowLayout tags = print.findViewById(R.id.fl_tag);
        assertEquals(3, tags.getChildCount());
        assertEquals("1391234", ((TextView) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(1).performClick();
        // A final copy is needed for the lambda because print is reassigned.
        PrintActivity shown = print;
        waitUntil(() -> count(shown) == 3);
        assertEquals("1391234", server.lastRequestTo(TicketService.TICKETS).field("mobile"));
        // del_tv empties the tags now, and the empty history persists across the restart below.
        print.findViewById(R.id.del_tv).performClick();
        assertEquals(0, tags.getChildCount());
        print = start(PrintActivity.class, launch);
        assertEquals(0, ((FlowLayout) print.findViewById(R.id.fl_tag)).getChildCount());
    }

    @Test
    public void signsTicketsIn() throws Exception {
        PrintActivity print = open();
        refresh(print);
        // row 0: 880101 paid, unused
        row(print, 0).findViewById(R.id.sign_in_btn).performClick();
        // Signing in sends PRINT_TICKET for 880101 and switches the row's type_btn to the used
        // text.
        awaitToast("签到成功");
        assertEquals("880101", server.lastRequestTo(TicketService.PRINT_TICKET).field("ticketId"));
        assertEquals(print.getString(R.string.used_ticket), text(print, 0, R.id.type_btn));
        // A second tap is refused locally with a toast, so PRINT_TICKET is still counted once.
        row(print, 0).findViewById(R.id.sign_in_btn).performClick();
        assertEquals("已签到,请勿重复签到", toast());
        assertEquals(1, server.requestsTo(TicketService.PRINT_TICKET).size());

        // row 3: 880104 unpaid; the dialog's confirm reloads the list
        row(print, 3).findViewById(R.id.sign_in_btn).performClick();
        // An unpaid ticket opens CommomDialog instead of sending PRINT_TICKET.
        CommomDialog dialog = (CommomDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int fetches = server.requestsTo(TicketService.TICKETS).size();
        dialog.findViewById(R.id.commom_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Confirming reloads the list, so the test waits for both the extra TICKETS request and
        // the full 30 rows.
        waitUntil(() -> server.requestsTo(TicketService.TICKETS).size() == fetches + 1 && count(print) == 30);
        assertEquals(1, server.requestsTo(TicketService.PRINT_TICKET).size());
        assertEquals("王伟", text(print, 0, R.id.user_name_tv));
    }

    @Test
    public void newSearchStartsFromFirstPageAndHistoryKeepsTen() throws Exception {
        PrintActivity print = open();
        assertEquals(30, refresh(print));
        // both a second pull and a typed search start again from the first page
        assertEquals(30, refresh(print));
        // refresh already checks the empty marker of the second pull; this line checks that a
        // typed search also starts from the first page.
        search(print, "王", 3);
        assertEquals("", server.lastRequestTo(TicketService.TICKETS).field("marker"));
        // a row rebound to a ticket without avatar drops the one it showed
        ImageView avatar = row(print, 0).findViewById(R.id.avater_iv);
        // The avatar's tag holds the Glide request. Waiting until it stops running keeps a
        // finishing load from replacing the drawable set below.
        waitUntil(() -> !((Request) avatar.getTag()).isRunning());
        avatar.setImageDrawable(new ColorDrawable(Color.RED));  // as if 王伟's avatar had loaded
        search(print, "胡桂英", 1);
        // 胡桂英's ticket has no avatar, so rebinding row 0 must clear the red drawable rather than
        // keep it.
        assertNull(((ImageView) row(print, 0).findViewById(R.id.avater_iv)).getDrawable());

        EditText search = print.findViewById(R.id.search_et);
        // This test ran "王", "胡桂英" and then key1 to key11, 13 searches in all. Only the last ten
        // are kept, oldest first: key2 to key11.
        for (int i = 1; i <= 11; i++) {
            search.setText("key" + i);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        FlowLayout tags = start(PrintActivity.class, launch).findViewById(R.id.fl_tag);
        assertEquals(10, tags.getChildCount());
        assertEquals("key2", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("key11", ((TextView) tags.getChildAt(9)).getText().toString());
    }

    /** J4's flow, then onSignInByPhoneNum. */
    private PrintActivity open() {
        // sign_in_phone_btn starts PrintActivity with the chosen term's id under
        // PrintActivity.TERMID.
        chooseTerm(R.id.activity_tv, CheckSceneActivityTest.ACTIVITY, CheckSceneActivityTest.TERM).findViewById(R.id.sign_in_phone_btn).performClick();
        launch = nextStarted();
        assertEquals("3101", launch.getStringExtra(PrintActivity.TERMID));
        return start(PrintActivity.class, launch);
    }

    /** Pulls the list down as a user would: the spinner shows and the listener runs. */
    private static int refresh(PrintActivity print) throws Exception {
        // Counted first so that exactly one new TICKETS request can be asserted after the pull.
        int fetches = server.requestsTo(TicketService.TICKETS).size();
        SwipeRefreshLayout swipe = print.findViewById(R.id.swip_refresh);
        swipe.setRefreshing(true);
        // setRefreshing(true) does not call the listener, so it is read by reflection and called
        // as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals("", server.lastRequestTo(TicketService.TICKETS).field("marker"));
        assertEquals(fetches + 1, server.requestsTo(TicketService.TICKETS).size());
        return count(print);
    }

    private static int count(PrintActivity print) {
        return ((RecyclerView) print.findViewById(R.id.rv)).getAdapter().getItemCount();
    }

    private static View row(PrintActivity print, int position) {
        // Without a layout pass the position may have no holder, and
        // findViewHolderForAdapterPosition would return null.
        layout(print.getWindow().getDecorView());
        return ((RecyclerView) print.findViewById(R.id.rv)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(PrintActivity print, int position, int id) {
        return ((TextView) row(print, position).findViewById(id)).getText().toString();
    }
}
