/*
 * Drives the sign-in type screen: its three tiles, the activity-and-term popup behind the first
 * two, and the screens that the third tile, the scan button and the title bar's right icon open.
 * pickTerm taps a tile and works through the popup's nested lists. listed reads the ticket list a
 * PrintActivity shows, and at and next read list rows and the class of the next started screen.
 * The single test runs all of this in order after one login, so later steps see the requests,
 * PrintHolder state and started intents that earlier steps left behind.
 */
package com.cz.meetprint;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cz.meetprint.bean.net.TicketItemBean;
import com.cz.meetprint.constans.PrintHolder;
import com.cz.meetprint.ui.adapter.TicketListAdapter;
import com.cz.meetprint.zxing.capture.MyCaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.camera.CameraStandIn;
import stubs.server.TicketService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: the sign-in type screen. */
public class SelectCheckTypeActivityTest extends AppTestBase {

    /**
     * Works only for rows the RecyclerView has laid out; for an unbound position
     * findViewHolderForAdapterPosition gives null and this throws.
     */
    private static View at(View list, int position) {
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Gives the target class name of the intent nextStarted returns, for comparing with a
     * Class.getName().
     */
    private static String next() {
        return nextStarted().getComponent().getClassName();
    }

    /** Taps a tile, then in the popup the first activity (once its terms are there) and the given term. */
    private static void pickTerm(SelectCheckTypeActivity screen, int tile, int term) {
        at(screen.findViewById(R.id.rv), tile).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView activities = popup.getContentView().findViewById(R.id.activity_rv);
        // The popup's activity list may still be empty when it opens, so this waits for its first
        // row before touching it.
        waitUntil(() -> activities.findViewHolderForAdapterPosition(0) != null);
        View activity = at(activities, 0);
        // Clicks the activity only while its term list is hidden, so a row that is already
        // expanded is left as it is.
        if (activity.findViewById(R.id.items_rv).getVisibility() != View.VISIBLE) {
            activity.performClick();
        }
        // Row 0 is looked up again on each poll, and the wait ends only once the chosen term has a
        // holder in the nested list.
        waitUntil(() -> ((RecyclerView) at(activities, 0).findViewById(R.id.items_rv))
                .findViewHolderForAdapterPosition(term) != null);
        at(at(activities, 0).findViewById(R.id.items_rv), term).performClick();
        // The popup is closed through its cancel view after the term tap.
        popup.getContentView().findViewById(R.id.cancle_select_tv).performClick();
    }

    /** Waits until the PrintActivity lists one ticket and returns the list. */
    private static List<TicketItemBean> listed(PrintActivity print) {
        RecyclerView rows = print.findViewById(R.id.rv);
        // Ends only when exactly one row is listed; a search matching more or fewer rows never
        // satisfies it.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        return ((TicketListAdapter) rows.getAdapter()).getData();
    }

    @Test
    public void tilesOpenTheirScreens() {
        login();
        SelectCheckTypeActivity screen = start(SelectCheckTypeActivity.class);
        String[] titles = screen.getResources().getStringArray(R.array.login_type);
        int[] icons = {R.mipmap.phone_num_sign, R.mipmap.scan_face_icon, R.mipmap.pinter_contact_icon};
        RecyclerView tiles = screen.findViewById(R.id.rv);
        // Three tiles, one per login_type entry, each checked for its title text and the mipmap
        // its icon background was created from.
        assertEquals(3, tiles.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) at(tiles, i).findViewById(R.id.content_tv)).getText().toString());
            assertEquals(icons[i], shadowOf(at(tiles, i).findViewById(R.id.pic_iv).getBackground()).getCreatedFromResId());
        }

        // Tile 1, term 0 still fetches the activity (activityId 1201), but it only toasts
        // please_wait_next_version and starts nothing.
        pickTerm(screen, 1, 0);
        assertEquals("1201", server.lastRequestTo(TicketService.ACTIVITY).field("activityId"));
        awaitToast(screen.getString(R.string.please_wait_next_version));
        assertNull(nextStarted());

        // Tile 0, term 1 starts PrintActivity with the activity id, the term id and the title as
        // extras.
        pickTerm(screen, 0, 1);
        Intent print = nextStarted();
        assertEquals(PrintActivity.class.getName(), print.getComponent().getClassName());
        assertEquals("1201", print.getStringExtra("activityId"));
        assertEquals("3102", print.getStringExtra("termId"));
        assertEquals("分论坛A：数据要素与产业 · 3月15日下午", print.getStringExtra("activityTitle"));
        // PrintHolder got the activity, its seats and the term: the PrintActivity opened lists tickets
        assertEquals("3102", PrintHolder.getInstance().getActivityTerm().getId());
        // The started screen is searched, and the one ticket found must carry the seat title held
        // for that activity.
        PrintActivity shown = start(PrintActivity.class, print);
        search(shown, "王", 1);
        assertEquals("普通席", listed(shown).get(0).getSeat().getTitle());

        // Tile 2 starts ScanConActivity directly, with no popup.
        at(tiles, 2).performClick();
        assertEquals(ScanConActivity.class.getName(), next());
        // the scan button's scanner: a scanned code opens PrintActivity listing that ticket
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.scan_login_rl).performClick();
        Intent scan = nextStarted();
        assertEquals(MyCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The capture screen's result leads to a PrintActivity that lists exactly one ticket,
        // whose holder name is checked.
        CameraStandIn.of(start(MyCaptureActivity.class, scan)).showQrCode("MP2M7SEMP9");
        assertEquals("欧阳明远", listed(start(PrintActivity.class, awaitStarted())).get(0).getName());
        // The second right icon of the title bar opens settings.
        screen.findViewById(R.id.widget_title_bar_icn_r2).performClick();
        assertEquals(SettingActivity.class.getName(), next());
    }
}
