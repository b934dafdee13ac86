/*
 * Tests UploadService, which on each 15 s tick reads one term's stored scans from the local
 * entrances table and posts them to the save_entrances endpoint, and tests that table's manager. A
 * round is driven by idling the main looper 15 s and then waiting on the upload thread, so each
 * check sees what that round did. The first test walks through offline, expired session, success
 * and overlapping ticks in that order. The second checks insert ids, filtering by shop and term,
 * newest-first order and deletion.
 */
package com.cz.meetprint;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cz.meetprint.bean.ui.EntrancesBean;
import com.cz.meetprint.db.EntrancesDBManager;
import com.cz.meetprint.observe.login_observe.LoginObserverService;
import com.cz.meetprint.service.UploadService;
import com.cz.meetprint.utils.ThreadPoorTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.TicketService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11 upload scans, and the local scan table it reads. */
public class UploadServiceTest extends AppTestBase {

    private static final String SAVE = "act/activity/save_entrances";

    private static List<EntrancesBean> rows(EntrancesDBManager db, String termId) {
        // Every scan here is stored for shop 88; only the term differs.
        return db.getEntrancesInfo("88", termId);
    }

    /** Lets the 15 s timer fire and waits until the upload thread has read the table. */
    private static void nextRound() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        uploadThreadDone();
    }

    /**
     * Queues a countdown through executeSingle and waits up to 10 s, so it returns once the thread
     * has reached this task.
     */
    private static void uploadThreadDone() throws InterruptedException {
        CountDownLatch read = new CountDownLatch(1);
        ThreadPoorTool.getInstance().executeSingle(read::countDown);
        assertTrue(read.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void storedScansOfTheTermAreUploadedAndKeptAfterFailureOrOffline() throws Exception {
        login();
        Application app = RuntimeEnvironment.getApplication();
        EntrancesDBManager db = EntrancesDBManager.getOpenHelper(app);
        db.insertData(new EntrancesBean(88, 3101, "MPTGYSYYQM", 0, 1000L));
        db.insertData(new EntrancesBean(88, 3102, "MP78C6GRXN", 0, 2000L));
        // Launched for term 3101, so the 3102 row must stay in the table through every round.
        UploadService service = Robolectric.buildService(UploadService.class, UploadService.getLaunchIntent(app, "3101")).create().startCommand(0, 1).get();

        NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Offline, the round posts nothing and the row is kept.
        shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        nextRound();
        assertTrue(server.requestsTo(SAVE).isEmpty());
        assertEquals(1, rows(db, "3101").size());

        shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
        // With the session expired, the one post is refused and a login notice arrives, while the
        // row stays for a later round.
        server.expireAllSessions();
        boolean[] refused = {false};
        LoginObserverService.getInstance().registerObserver((o, type, code) -> refused[0] = true);
        nextRound();
        waitUntil(() -> refused[0]);
        assertEquals(1, server.requestsTo(SAVE).size());
        assertTrue(server.savedEntrances().isEmpty());
        assertEquals(1, rows(db, "3101").size());

        login();
        // A second 3101 row. After the new login the round posts both rows, the one with time 3000
        // before the one with 1000, deletes them and leaves 3102's row.
        db.insertData(new EntrancesBean(88, 3101, "MP78C6GRXN", 1, 3000L));
        nextRound();
        waitUntil(() -> rows(db, "3101").isEmpty());
        List<TicketService.Entrance> saved = server.savedEntrances();
        assertEquals(2, saved.size());
        assertEquals("MP78C6GRXN", saved.get(0).code);
        assertEquals(1, saved.get(0).state);
        assertEquals(3000L, saved.get(0).time);
        assertEquals("MPTGYSYYQM", saved.get(1).code);
        assertEquals(0, saved.get(1).state);
        // Each saved entrance carries shop 88, term 3101 and the term id the service was started
        // with.
        for (TicketService.Entrance e : saved) {
            assertEquals(88, e.shopId);
            assertEquals(3101, e.termId);
            assertEquals("3101", e.postedTermId);
        }
        assertEquals(1, rows(db, "3102").size());

        // a tick while the upload is still out (its reply not yet handled) posts the rows once
        db.insertData(new EntrancesBean(88, 3101, "MPTGYSYYQM", 1, 4000L));
        // The uploadTask field is read by reflection, so two ticks can run back to back without
        // the looper's timer in between.
        Field task = UploadService.class.getDeclaredField("uploadTask");
        task.setAccessible(true);
        Runnable tick = (Runnable) task.get(service);
        tick.run();
        uploadThreadDone();
        tick.run();
        uploadThreadDone();
        waitUntil(() -> rows(db, "3101").isEmpty());
        // Three save requests in all: the refused one, the successful one, and a single one for
        // the two overlapping ticks, which brings the saved total from 2 to 3.
        assertEquals(3, server.requestsTo(SAVE).size());
        assertEquals(3, server.savedEntrances().size());
    }

    @Test
    public void tableKeepsRowsApartByShopAndTermNewestFirst() {
        EntrancesDBManager db = EntrancesDBManager.getOpenHelper(RuntimeEnvironment.getApplication());
        // A null bean gives -1, and an empty list gives null rather than an empty id list.
        assertEquals(-1, db.insertData((EntrancesBean) null));
        long first = db.insertData(new EntrancesBean(88, 3101, "A", 0, 1L));
        assertTrue(first > 0);
        List<Long> ids = db.insertData(Arrays.asList(new EntrancesBean(88, 3101, "B", 1, 2L),
                new EntrancesBean(89, 3101, "C", 0, 3L), new EntrancesBean(88, 3102, "D", 0, 4L)));
        // The ids run on from the single insert, one per bean in list order.
        assertEquals(Arrays.asList(first + 1, first + 2, first + 3), ids);
        assertNull(db.insertData(Collections.<EntrancesBean>emptyList()));

        // Shop 88 with term 3101 matches only A and B; B, with time 2, comes before A, with time
        // 1.
        List<EntrancesBean> rows = db.getEntrancesInfo("88", "3101");
        assertEquals(2, rows.size());
        assertEquals("B", rows.get(0).code);
        assertEquals(first + 1, rows.get(0).id);
        assertEquals("A", rows.get(1).code);
        assertEquals(1L, rows.get(1).time);
        assertEquals("C", db.getEntrancesInfo("89", "3101").get(0).code);

        // Deleting the same id twice removes a row only the first time, giving 1 and then 0.
        assertEquals(1, db.deleteData(String.valueOf(first)));
        assertEquals(0, db.deleteData(String.valueOf(first)));
        assertEquals("B", db.getEntrancesInfo("88", "3101").get(0).code);
        assertEquals(1, db.getEntrancesInfo("88", "3101").size());
        // several rows by their ids
        assertEquals(2, db.deleteData(new String[]{String.valueOf(first + 1), String.valueOf(first + 2)}));
        assertTrue(db.getEntrancesInfo("88", "3101").isEmpty());
        assertEquals("D", db.getEntrancesInfo("88", "3102").get(0).code);
    }
}
