/*
 * Exercises the settings screen reached from the check scene's title bar: the cache row's size and
 * clearing, logout, and the version row's update check. Rows are read by adapter position, so the
 * helpers depend on row 1 being the cache row, row 3 the version row and row 5 logout. Update
 * dialogs are told apart by the upgrade_rv view they hold and by not being the dialog seen before,
 * because the check scene's start-up check opens one of its own first. The download test follows
 * the dialog's button to the install intent and compares the saved file with the server's APK
 * bytes.
 */
package com.cz.meetprint;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.cz.meetprint.new_view.CheckSceneActivity;
import com.cz.meetprint.utils.UserInforUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J12: settings (cache, update check, logout). */
public class SettingActivityTest extends AppTestBase {

    /** Row 1 is the cache row, row 3 the version row, row 5 logout. */
    private static View row(SettingActivity a, int position) {
        // Throws if the row is not laid out yet, because findViewHolderForAdapterPosition then
        // gives null.
        return ((RecyclerView) a.findViewById(R.id.rv)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rightText(SettingActivity a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.rv_item_icon_text_right)).getText().toString();
    }

    private static SettingActivity openFrom(CheckSceneActivity scene) {
        // The intent is checked and then launched by hand, since startActivity under Robolectric
        // only records the intent and does not start the screen.
        scene.findViewById(R.id.widget_title_bar_icn_r2).performClick();
        Intent next = nextStarted();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        return start(SettingActivity.class, next);
    }

    /** Waits for an update dialog (it holds upgrade_rv) other than old. */
    private static Dialog awaitUpdateDialog(Dialog old) {
        // Passing the previous dialog makes the wait skip it, so a repeated check on the same row
        // waits for a new dialog; null accepts the first update dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_rv) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void clearsCacheAndLogsOut() throws Exception {
        // 3 × 1024 = 3072 bytes in the cache dir, so the cache row shows 3.0KB before clearing and
        // 0.0KB after.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        login();
        CheckSceneActivity scene = start(CheckSceneActivity.class);
        SettingActivity setting = openFrom(scene);
        assertEquals("3.0KB", rightText(setting, 1));
        row(setting, 1).performClick();
        assertFalse(cached.exists());
        assertEquals("清除缓存", toast());
        assertEquals("0.0KB", rightText(setting, 1));

        // Logout asks through a common dialog; confirming clears the stored login and finishes
        // both open screens.
        row(setting, 5).findViewById(R.id.rv_item_button_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commom_dialog_confirm).performClick();
        assertNull(UserInforUtils.getCurrentLoginResult());
        assertTrue(setting.isFinishing() && scene.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void newerVersionOpensDialogAndDownloadsApk() throws Exception {
        login();
        CheckSceneActivity scene = start(CheckSceneActivity.class);
        // Waiting for the start-up dialog first keeps it from being taken for the one row 3 opens.
        Dialog startup = awaitUpdateDialog(null);  // the start-up check's (J3)
        SettingActivity setting = openFrom(scene);
        // The version row shows 2.6; currentVersionToasts sets the server to that same value to
        // reach the other branch.
        assertEquals("2.6", rightText(setting, 3));
        row(setting, 3).performClick();
        Dialog dialog = awaitUpdateDialog(startup);
        RecyclerView notes = dialog.findViewById(R.id.upgrade_rv);
        // Three release notes come from the update reply, and the first one is checked by its
        // text.
        assertEquals(3, notes.getAdapter().getItemCount());
        TextView first = notes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_content_tv);
        assertEquals("新增签到记录导出", first.getText().toString());

        // Cancel dismisses the dialog; the second tap on row 3 checks again and must open a new
        // dialog.
        dialog.findViewById(R.id.btn_update_cancel).performClick();
        assertFalse(dialog.isShowing());

        row(setting, 3).performClick();
        TextView sure = awaitUpdateDialog(dialog).findViewById(R.id.btn_update_sure);
        assertEquals("立即升级", sure.getText().toString());
        List<String> shown = new ArrayList<>();
        // The button's text changes while the download runs, and recording every change lets the
        // test see the 100% progress text afterwards.
        sure.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) {
                shown.add(s.toString());
            }
            public void afterTextChanged(Editable s) { }
        });
        sure.performClick();
        // not on Wi-Fi: the library asks first
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The download ends with a VIEW intent of the APK MIME type, whose data ends with the file
        // name in the app's external Downloads dir.
        Intent install = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(shown.contains("下载中 100%"));
        File apk = new File(setting.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "com.cz.meetprint.apk");
        assertTrue(install.getData().toString().endsWith(apk.getName()));
        // The saved file must match the server's APK bytes exactly.
        assertArrayEquals(server.apkBytes(), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void currentVersionToasts() {
        // With the server reporting the same version, the check shows a toast instead of opening a
        // dialog.
        server.data().app.version = "2.6";
        login();
        SettingActivity setting = openFrom(start(CheckSceneActivity.class));
        row(setting, 3).performClick();
        awaitToast("当前已是最新版本!");
    }
}
