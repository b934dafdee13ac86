/*
 * Robolectric tests that drive the scanner from the scene screen against the stub server.
 * sceneWithTerm logs in and fixes term 3101. scanner then taps one scene button, checks the Intent
 * that button started and starts MyCaptureActivity from that same Intent. Decoded codes are fed in
 * through CameraStandIn. The sign-in test follows a code into PrintActivity and its tickets
 * request. The entry/exit test reads the stored rows back through EntrancesDBManager for shop "88"
 * and term "3101". awaitStarted, start, chooseTerm, waitUntil and server are inherited from
 * AppTestBase.
 */
package com.cz.meetprint;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cz.meetprint.bean.ui.EntrancesBean;
import com.cz.meetprint.db.EntrancesDBManager;
import com.cz.meetprint.new_view.CheckSceneActivity;
import com.cz.meetprint.zxing.capture.MyCaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.camera.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 scan to sign in, J10 scan entry / exit. */
public class CaptureTest extends AppTestBase {

    /** Logs in, grants the camera and chooses activity 1201, term 3101 on CheckSceneActivity. */
    private static CheckSceneActivity sceneWithTerm() {
        // The permission is granted on the application before any screen starts, so every activity
        // started later in the test sees the camera as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The termId 3101 that scanner asserts on the scanner Intent comes from this choice of
        // activity and term.
        return chooseTerm(R.id.activity_tv, CheckSceneActivityTest.ACTIVITY, CheckSceneActivityTest.TERM);
    }

    /** Taps button on the scene and starts the scanner it opened. */
    private static MyCaptureActivity scanner(CheckSceneActivity scene, int button, int state) {
        // Callers pass state 2 with sign_in_scan_btn, 0 with enter_btn and 1 with leave_btn; each
        // button must put its own state into the Intent.
        scene.findViewById(button).performClick();
        Intent intent = awaitStarted();
        assertEquals(MyCaptureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(state, intent.getIntExtra("state", -1));
        // The scanner receives termId as an int extra, while PrintActivity later receives it as
        // the String "3101".
        assertEquals(3101, intent.getIntExtra("termId", 0));
        // The scanner is built from the very Intent the scene produced, so its behaviour depends
        // on those extras.
        return start(MyCaptureActivity.class, intent);
    }

    @Test
    public void signInScanOpensPrintWithTheTicketsOfTheCode() {
        MyCaptureActivity capture = scanner(sceneWithTerm(), R.id.sign_in_scan_btn, 2);
        CameraStandIn.of(capture).showQrCode("MPTGYSYYQM");
        // Decoding a code in sign-in mode hands off to PrintActivity, passing the code as
        // valueDecode and the term as a String, and the scanner finishes itself.
        Intent print = awaitStarted();
        assertEquals(PrintActivity.class.getName(), print.getComponent().getClassName());
        assertEquals("MPTGYSYYQM", print.getStringExtra("valueDecode"));
        assertEquals("3101", print.getStringExtra("termId"));
        assertTrue(capture.isFinishing());
        PrintActivity printActivity = start(PrintActivity.class, print);
        RecyclerView rv = printActivity.findViewById(R.id.rv);
        // The tickets request is asynchronous, so the server-side assertions only hold once the
        // adapter has bound a row.
        waitUntil(() -> rv.getChildCount() > 0);
        assertEquals("MPTGYSYYQM", server.lastRequestTo("act/activity/tickets").field("scode"));
        assertEquals("3101", server.lastRequestTo("act/activity/tickets").field("termId"));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("王伟", ((TextView) rv.getChildAt(0).findViewById(R.id.user_name_tv)).getText().toString());
    }

    @Test
    public void entryAndExitScansAreStoredAndScanningResumes() {
        // A single scene serves both passes, so rows stored in pass 0 are still present in pass 1
        // and the expected counts add up.
        CheckSceneActivity scene = sceneWithTerm();
        for (int state = 0; state <= 1; state++) {
            MyCaptureActivity capture = scanner(scene, state == 0 ? R.id.enter_btn : R.id.leave_btn, state);
            CameraStandIn camera = CameraStandIn.of(capture);
            View banner = capture.findViewById(R.id.sign_success_rl);
            // Captured before the scan so that the range check on row.time brackets the moment the
            // row is stored.
            long before = System.currentTimeMillis();
            camera.showQrCode("MPTGYSYYQM");
            waitUntil(() -> banner.getVisibility() == View.VISIBLE);
            List<EntrancesBean> rows = EntrancesDBManager.getOpenHelper(capture).getEntrancesInfo("88", "3101");
            // Each pass stores two rows, so after the first scan of a pass the total is 2*state+1:
            // 1 in pass 0 and 3 in pass 1. The row at index 0 is the newest.
            assertEquals(2 * state + 1, rows.size());
            EntrancesBean row = rows.get(0);
            assertEquals(88, row.shopId);
            assertEquals(3101, row.termId);
            assertEquals("MPTGYSYYQM", row.code);
            assertEquals(state, row.state);
            assertTrue(row.time >= before && row.time <= System.currentTimeMillis());
            // Paused: a frame before the banner hides is not stored.
            camera.showQrCode("MP78C6GRXN");
            // The banner holds for 2000 ms. At 1900 ms it is still visible and scanning is paused;
            // the next 100 ms hide it.
            shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
            assertEquals(View.VISIBLE, banner.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            assertEquals(View.GONE, banner.getVisibility());
            // The same code shown after the banner hides is stored again and becomes row 0.
            camera.showQrCode("MP78C6GRXN");
            waitUntil(() -> banner.getVisibility() == View.VISIBLE);
            assertEquals("MP78C6GRXN", EntrancesDBManager.getOpenHelper(capture).getEntrancesInfo("88", "3101").get(0).code);
            assertEquals(2 * state + 2, EntrancesDBManager.getOpenHelper(capture).getEntrancesInfo("88", "3101").size());
            // Two seconds let the banner hide, so the empty code below is handled instead of being
            // dropped by the pause.
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
            // Empty decoded text shows scan_faied_iv and stores nothing, so the count stays at
            // 2*state+2.
            camera.showQrCode("");
            waitUntil(() -> capture.findViewById(R.id.scan_faied_iv).getVisibility() == View.VISIBLE);
            assertEquals(2 * state + 2, EntrancesDBManager.getOpenHelper(capture).getEntrancesInfo("88", "3101").size());
            // The scanner is finished so that the next pass starts a fresh one from the same
            // scene.
            capture.finish();
        }
    }
}
