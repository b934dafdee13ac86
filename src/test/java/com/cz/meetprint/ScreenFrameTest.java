package com.cz.meetprint;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import com.cz.meetprint.new_view.CheckSceneActivity;
import com.cz.meetprint.widget.CTitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.TicketService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: the shared screen frame (title bar back, loading dialog). Error toasts: LoginActivityTest, SessionTest. */
public class ScreenFrameTest extends AppTestBase {

    @Test
    public void titleBarBackClosesScreenAndLoadingDialogShowsDuringRequest() throws Exception {
        SettingActivity setting = start(SettingActivity.class);
        View back = setting.findViewById(R.id.widget_title_bar_icn_l);
        assertTrue(back.isShown());
        assertTrue(back.isClickable());
        Thread.sleep(250);  // CTitleBar drops taps within 200 ms of its last tap (or of its class loading)
        back.performClick();
        assertTrue(setting.isFinishing());
        // the fourth icon attribute sets the title icon
        CTitleBar bar = new CTitleBar(setting, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ctb_icn_title, "@drawable/solid_blue_normal").build());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.widget_title_bar_title_icn).getVisibility());

        login();
        CheckSceneActivity scene = start(CheckSceneActivity.class);
        assertTrue(server.awaitRequests(TicketService.CHECK_UPDATE, 1, 20000));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);  // the update dialog, before ours
        scene.findViewById(R.id.activity_tv).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertTrue(loading.isShowing());
        assertEquals("加载中...", shadowOf((ProgressDialog) loading).getMessage().toString());
        waitUntil(() -> !loading.isShowing());
        assertEquals(1, server.requestsTo(TicketService.ACTIVITIES).size());
    }
}
